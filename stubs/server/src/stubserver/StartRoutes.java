// Stand-in for the app's web hosts: what the start and the main screen's tabs call.
// The start-up config (appInit_appid-<id>[_lite-1].html) is built from data/start_config.json: ads,
// menu rows and the tabs, each tab's url naming its type and category (list_type-<t>_cid-<c>_..._appver-x);
// the lite config keeps the type 1 tabs. The tab lists (list_type-..._page-N.html) page through
// data/start_lists.json: type 1 and 6 videos of the category with its focus banners and information
// lines on page 1, 2 stars ("user"), 3 ganhuo and 7 heroes ("data"), 4 live shows ("zhibo"),
// 5 an HTML news page. guide.txt is the CDN switch. Both files are kept in the store under their names.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StartRoutes {
    static final int VIDEO_PAGE_SIZE = 12;
    static final int PAGE_SIZE = 8;

    static void register(StubServer s) {
        s.register("m.gamevideo.example", "^/mobile/apps/appInit_appid-.*\\.html$", CONFIG);
        s.register("m.gamevideo.example", "^/mobile/apps/list_type-.*\\.html$", LIST);
        s.register("so.videosite.example", "/guide.txt", GUIDE);
    }

    static Map<String, Object> config() {
        return Data.map("start_config");
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(String name) {
        return (List<Object>) Data.map("start_lists").get(name);
    }

    /** The items whose "cid" is cid. */
    @SuppressWarnings("unchecked")
    static List<Object> ofCategory(List<Object> items, String cid) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : items) {
            if (cid.equals(((Map<String, Object>) o).get("cid"))) out.add(o);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static final Route CONFIG = new Route() {
        public Reply handle(Request req) {
            String appId = req.param("appid");
            if (appId == null || appId.isEmpty()) return Reply.text("Not found").status(404);
            boolean lite = "1".equals(req.param("lite"));
            Map<String, Object> c = config();
            List<Object> tabs = new ArrayList<Object>();
            for (Object o : (List<Object>) c.get("tabs")) {
                Map<String, Object> tab = new LinkedHashMap<String, Object>((Map<String, Object>) o);
                if (lite && !"1".equals(tab.get("type"))) continue;
                tab.put("url", "http://m.gamevideo.example/mobile/apps/list_type-" + tab.get("type") + "_cid-"
                        + tab.get("cid") + "_appid-" + appId + "_appver-x.html");
                tabs.add(tab);
            }
            Map<String, Object> menu = new LinkedHashMap<String, Object>();
            menu.put("tab", tabs);
            menu.put("chouti", c.get("chouti"));
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("unionad", c.get("unionad"));
            r.put("initad", c.get("initad"));
            r.put("wapsBanner", c.get("wapsBanner"));
            r.put("menu", menu);
            r.put("config", c.get("config"));
            return Reply.json(r);
        }
    };

    static final Route LIST = new Route() {
        public Reply handle(Request req) {
            String type = req.param("type");
            String cid = req.param("cid") == null ? "" : req.param("cid");
            int page = req.intParam("page", 1);
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            if ("1".equals(type) || "6".equals(type)) {
                r.put("video", Data.page(ofCategory(list("videos"), cid), page, VIDEO_PAGE_SIZE));
                r.put("focus", page == 1 ? ofCategory(list("focus"), cid) : new ArrayList<Object>());
                r.put("stick", page == 1 ? ofCategory(list("stick"), cid) : new ArrayList<Object>());
            } else if ("2".equals(type)) {
                r.put("user", Data.page(list("stars"), page, PAGE_SIZE));
            } else if ("3".equals(type)) {
                r.put("data", Data.page(list("ganhuo"), page, PAGE_SIZE));
            } else if ("4".equals(type)) {
                r.put("zhibo", Data.page(list("zhibo"), page, PAGE_SIZE));
            } else if ("7".equals(type)) {
                r.put("data", Data.page(list("heroes"), page, PAGE_SIZE));
            } else if ("5".equals(type)) {
                return Reply.html(newsPage());
            } else {
                return Reply.text("Not found").status(404);
            }
            return Reply.json(r);
        }
    };

    @SuppressWarnings("unchecked")
    static String newsPage() {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        for (Object o : list("news")) {
            Map<String, Object> n = (Map<String, Object>) o;
            b.append("<h3>").append(n.get("title")).append("</h3><p>").append(n.get("text")).append("</p>");
        }
        return b.append("</body></html>").toString();
    }

    static final Route GUIDE = new Route() {
        public Reply handle(Request req) {
            return Reply.text(String.valueOf(config().get("cdn")));
        }
    };
}
