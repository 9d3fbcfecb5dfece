// Stand-in for the app's web hosts: the update host. /api/2/apps/<package>?format=json lists the
// package's versions from data/update_versions.json (version, shortversion, notes; newest first);
// format=apk sends the newest version's package: a small file of its "size" bytes.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UpdateRoutes {
    static void register(StubServer s) {
        s.register("update.gamesite.example", "/api/2/apps/", StubServer.tls(APPS));
    }

    @SuppressWarnings("unchecked")
    static final Route APPS = new Route() {
        public Reply handle(Request req) {
            String pkg = req.path.substring("/api/2/apps/".length());
            List<Object> versions = (List<Object>) ((Map<String, Object>) Data.load("update_versions.json")).get(pkg);
            if (versions == null) return Reply.text("Not found").status(404);
            if ("apk".equals(req.param("format"))) {
                Map<String, Object> newest = (Map<String, Object>) versions.get(0);
                byte[] apk = new byte[((Number) newest.get("size")).intValue()];
                // a zip's local-header magic, then the version code
                apk[0] = 'P';
                apk[1] = 'K';
                apk[2] = 3;
                apk[3] = 4;
                apk[4] = (byte) ((Number) newest.get("version")).intValue();
                return Reply.bytes(apk, "application/vnd.android.package-archive");
            }
            List<Object> out = new ArrayList<Object>();
            for (Object o : versions) {
                Map<String, Object> v = new LinkedHashMap<String, Object>((Map<String, Object>) o);
                v.remove("size");
                out.add(v);
            }
            return Reply.json(out);
        }
    };
}
