// Stand-in for the app's web hosts: search, keywords, channels and the ganhuo and hero pages.
// Videos come from data/search_videos.json (VideoInfo keys, each with its gameId), channel focus
// banners from data/search_focus.json (FocusInfo keys plus the gameId they belong to), the search
// keywords from data/search_keywords.json. Pages hold PAGE_SIZE items; the page is the "page"
// parameter (query or the url's "_page-N"), from 1. The menu rows of the start-up config point at
// top.php; the ganhuo and hero items of the tab lists at ganhuo_id-N_... and hero_id-N_... pages;
// a channel's focus banner opens focus_id-<its id>_... (the videos of the banner's game); the guide
// row opens the page /mobile/gonglue_gameId-<game>.html (the game's video titles).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SearchRoutes {
    static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.register("www.videosite.example", "/api/privetixApp.php", KEYWORDS);
        s.register("so.videoportal.example", "/api/search.php", SEARCH);
        s.register("www.video.example", "/api/top.php", TOP);
        s.register("m.gamevideo.example", "^/mobile/apps/(ganhuo|hero)_id-.*\\.html$", ITEM_VIDEOS);
        s.register("m.gamevideo.example", "^/mobile/apps/focus_id-.*\\.html$", FOCUS_VIDEOS);
        s.register("m.gamevideo.example", "^/mobile/gonglue_gameId-\\d+\\.html$", GUIDE_PAGE);
    }

    /** The videos whose field key equals value (all when value is null). */
    @SuppressWarnings("unchecked")
    static List<Object> videos(String key, String value) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : Data.list("search_videos")) {
            if (value == null || value.equals(((Map<String, Object>) o).get(key))) out.add(o);
        }
        return out;
    }

    /** A channel page: the page's videos under "video", the channel's focus banners on page 1 under "focus". */
    @SuppressWarnings("unchecked")
    static Map<String, Object> channelPage(String gameId, int page) {
        List<Object> focus = new ArrayList<Object>();
        if (page == 1) {
            for (Object o : Data.list("search_focus")) {
                if (gameId == null || gameId.equals(((Map<String, Object>) o).get("gameId"))) focus.add(o);
            }
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("video", Data.page(videos("gameId", gameId), page, PAGE_SIZE));
        r.put("focus", focus);
        return r;
    }

    // The keyword cloud: a JSON array of {"key": word}.
    static final Route KEYWORDS = new Route() {
        public Reply handle(Request req) {
            if (!"keywords".equals(req.param("action"))) return Reply.text("Not found").status(404);
            return Reply.json(Data.list("search_keywords"));
        }
    };

    // Videos whose title, game or author contains the keyword (any case): {total, data}.
    @SuppressWarnings("unchecked")
    static final Route SEARCH = new Route() {
        public Reply handle(Request req) {
            String key = req.param("key") == null ? "" : req.param("key").trim().toLowerCase();
            List<Object> found = new ArrayList<Object>();
            if (!key.isEmpty()) {
                for (Object o : Data.list("search_videos")) {
                    Map<String, Object> v = (Map<String, Object>) o;
                    String text = (v.get("title") + " " + v.get("gameName") + " " + v.get("authorName")).toLowerCase();
                    if (text.contains(key)) found.add(v);
                }
            }
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("total", String.valueOf(found.size()));
            r.put("data", Data.page(found, req.intParam("page", 1), PAGE_SIZE));
            return Reply.json(r);
        }
    };

    // A game's channel (a menu row, a push or the idol page): its videos and focus banners.
    static final Route TOP = new Route() {
        public Reply handle(Request req) {
            return Reply.json(channelPage(req.param("gameId"), req.intParam("page", 1)));
        }
    };

    // A game's guide page: the titles of the game's videos.
    @SuppressWarnings("unchecked")
    static final Route GUIDE_PAGE = new Route() {
        public Reply handle(Request req) {
            StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
            for (Object o : videos("gameId", req.param("gameId"))) {
                b.append("<p>").append(((Map<String, Object>) o).get("title")).append("</p>");
            }
            return Reply.html(b.append("</body></html>").toString());
        }
    };

    // A focus banner's videos (a JSON array): those of the game it belongs to; none for an unknown id.
    @SuppressWarnings("unchecked")
    static final Route FOCUS_VIDEOS = new Route() {
        public Reply handle(Request req) {
            for (Object o : Data.list("search_focus")) {
                Map<String, Object> focus = (Map<String, Object>) o;
                if (focus.get("id").equals(req.param("id"))) {
                    return Reply.json(Data.page(videos("gameId", (String) focus.get("gameId")), req.intParam("page", 1), PAGE_SIZE));
                }
            }
            return Reply.json(new ArrayList<Object>());
        }
    };

    // A ganhuo or hero item's videos (a JSON array): the game 1063 videos, starting at the item's id.
    static final Route ITEM_VIDEOS = new Route() {
        public Reply handle(Request req) {
            List<Object> all = videos("gameId", "1063");
            int from = Math.floorMod(req.intParam("id", 1) - 1, all.size());
            List<Object> rotated = new ArrayList<Object>(all.subList(from, all.size()));
            rotated.addAll(all.subList(0, from));
            return Reply.json(Data.page(rotated, req.intParam("page", 1), PAGE_SIZE));
        }
    };
}
