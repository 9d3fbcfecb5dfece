// Stand-in for the app's web hosts: the players' subtitle files (<sub time stay color text/> under a
// root, from data/players_subtitles.json by video id, "*" for any other id) and the second video
// source (api.letvcloud.com/gpc.php: checks the request's signature, answers the stream url of the
// video from data/players_letv.json).
package stubserver;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

class PlayerRoutes {
    /** The key LetvUrlSigner signs with. */
    static final String LETV_KEY = "LETV_KEY_PLACEHOLDER";

    static void register(StubServer s) {
        s.register("*", "^/subtitle/[^/]+\\.xml$", SUBTITLES);
        s.register("api.letvcloud.com", "/gpc.php", LETV);
    }

    private static final Route SUBTITLES = new Route() {
        @SuppressWarnings("unchecked")
        public Reply handle(Request req) throws Exception {
            String id = req.path.substring(req.path.lastIndexOf('/') + 1).replaceFirst("\\.xml$", "");
            Map<String, Object> all = Data.map("players_subtitles");
            List<Object> subs = (List<Object>) (all.containsKey(id) ? all.get(id) : all.get("*"));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<subs video=\"")
                    .append(escape(id)).append("\">\n");
            for (Object o : subs) {
                Map<String, Object> sub = (Map<String, Object>) o;
                xml.append("  <sub time=\"").append(sub.get("time")).append("\" stay=\"").append(sub.get("stay"))
                        .append("\" color=\"").append(escape(String.valueOf(sub.get("color"))))
                        .append("\" text=\"").append(escape(String.valueOf(sub.get("text")))).append("\"/>\n");
            }
            xml.append("</subs>\n");
            return Reply.bytes(xml.toString().getBytes("UTF-8"), "text/xml; charset=utf-8");
        }
    };

    private static final Route LETV = new Route() {
        public Reply handle(Request req) throws Exception {
            String vu = req.param("vu"), st = req.param("st"), q = req.param("q"), ts = req.param("ts");
            String sign = req.param("sign");
            if (vu == null || st == null || q == null || ts == null || sign == null
                    || !sign.equals(md5(vu + st + q + ts + LETV_KEY))) {
                return Reply.json("{\"code\":403,\"msg\":\"sign error\"}");
            }
            Object url = Data.map("players_letv").get(vu);
            if (url == null) {
                return Reply.json("{\"code\":404,\"msg\":\"no such video\"}");
            }
            return Reply.json("{\"code\":0,\"url\":" + Json.write(url + "?q=" + q + "&st=" + st) + "}");
        }
    };

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
