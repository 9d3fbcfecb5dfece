// Stand-in for the app's web hosts: the video detail screens' endpoints. Comments (list paged by
// "page", by cid and type; post), related videos ("video"), follows (/apps/subscribe.php), play stats,
// the load-time report and the uploader's card page. Videos come from data/video_videos.json, the first
// comments from data/video_comments.json; posted comments live under "video_comments", follows under
// "video_follows" ("user bid>followed bid"), stats under "video_play_stats" and "video_load_times".
// The poster is the user of the login cookie "at", or of the "atoken" parameter (account_sessions).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VideoRoutes {
    static final int PAGE_SIZE = 10;
    static final String[] HOSTS = {"www.videoportal.example", "www.videosite.example"};

    static void register(StubServer s) {
        for (String host : HOSTS) {
            s.register(host, "^/api/(app|videoApp|mobileApp|portalApp)\\.php$", COMMENTS);
            s.register(host, "^/api/(app|portalApp)_action-(xifenAssetRelative|relativeVideo)_.*\\.html$", RELATED);
            s.register(host, "/bus/comment/insert.php", StubServer.tls(POST));
            s.register(host, "/apps/subscribe.php", StubServer.tls(SUBSCRIBE));
        }
        s.register("www.api.example", "/apps/subscribe.php", StubServer.tls(SUBSCRIBE));
        s.register("stats.videoportal.example", "/app/www/apps/InfoForPlaySet.php", PLAY_STATS);
        s.register("stats.videosite.example", "/app/www/apps/InfoForPlaySet.php", PLAY_STATS);
        s.register("127.0.0.1", "/loadtime.shtml", LOAD_TIME);
        s.register("m.videoportal.example", "^/mobile/home_action-card_bid-\\d+\\.html$", CARD_PAGE);
    }

    static Map<String, Object> result(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("code", code);
        if (msg != null) r.put("msg", msg);
        return r;
    }

    /** The logged-in user's bid, from the "at" cookie or the "atoken" parameter; null when neither is a session. */
    static String userBid(Request req) {
        Map<String, Object> sessions = Data.map("account_sessions");
        Object bid = sessions.get(req.cookies.get("at"));
        if (bid == null) bid = sessions.get(req.param("atoken"));
        return bid == null ? null : String.valueOf(bid);
    }

    @SuppressWarnings("unchecked")
    static List<Object> videos() {
        return (List<Object>) Data.load("video_videos.json");
    }

    // getComment: the page of the comments filed under cid and type, newest first.
    private static final Route COMMENTS = new Route() {
        @SuppressWarnings("unchecked")
        public Reply handle(Request req) {
            if (!"getComment".equals(req.param("action"))) return Reply.json(result(1, "未知操作"));
            String cid = req.param("cid");
            if (cid == null || cid.isEmpty()) return Reply.json(result(1, "缺少参数cid")).status(400);
            List<Object> matching = new ArrayList<Object>();
            for (Object o : Data.list("video_comments")) {
                Map<String, Object> c = (Map<String, Object>) o;
                if (String.valueOf(c.get("cid")).equals(cid) && String.valueOf(c.get("type")).equals(req.param("type"))) {
                    matching.add(c);
                }
            }
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("list", Data.page(matching, req.intParam("page", 1), PAGE_SIZE));
            return Reply.json(r);
        }
    };

    // xifenAssetRelative (cid, gameid): the game's other videos; relativeVideo (gameid): all of them.
    private static final Route RELATED = new Route() {
        @SuppressWarnings("unchecked")
        public Reply handle(Request req) {
            List<Object> related = new ArrayList<Object>();
            for (Object o : videos()) {
                Map<String, Object> v = (Map<String, Object>) o;
                if (String.valueOf(v.get("gameId")).equals(req.param("gameid")) && !String.valueOf(v.get("id")).equals(req.param("cid"))) {
                    related.add(v);
                }
            }
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("video", related);
            return Reply.json(r);
        }
    };

    // metadata {cid, type, comment, replyID ...}: the comment is filed under cid and type by the logged-in user.
    private static final Route POST = new Route() {
        public Reply handle(Request req) {
            String bid = userBid(req);
            if (bid == null) return Reply.json(result(4, "请先登录"));
            Map<String, Object> m = AccountRoutes.metadata(req);
            String content = AccountRoutes.str(m, "comment");
            if (content.length() < 4 || content.length() > 500) return Reply.json(result(2, "评论字数应在4到500之间"));
            Map<String, Object> user = AccountRoutes.findUser("bid", bid);
            List<Object> comments = Data.list("video_comments");
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("id", String.valueOf(10000 + comments.size()));
            c.put("cid", AccountRoutes.str(m, "cid"));
            c.put("type", AccountRoutes.str(m, "type"));
            c.put("nickname", user == null ? AccountRoutes.str(m, "nick") : AccountRoutes.str(user, "nickName"));
            c.put("userPic", "http://www.videosite.example/head/" + bid + ".png");
            c.put("commentTime", String.valueOf(System.currentTimeMillis() / 1000));
            c.put("content", content);
            c.put("replyID", AccountRoutes.str(m, "replyID"));
            comments.add(0, c);
            Map<String, Object> r = result(0, null);
            r.put("data", c);
            return Reply.json(r);
        }
    };

    // addSubscribe bid: 0 the first time a user follows bid, 8401 after that.
    private static final Route SUBSCRIBE = new Route() {
        public Reply handle(Request req) {
            String user = userBid(req);
            if (user == null) return Reply.json(result(4, "请先登录"));
            if (!"addSubscribe".equals(req.param("action")) || req.param("bid") == null) return Reply.json(result(1, "缺少参数"));
            List<Object> follows = Data.list("video_follows");
            String follow = user + ">" + req.param("bid");
            if (follows.contains(follow)) return Reply.json(result(8401, "已经关注过了"));
            follows.add(follow);
            return Reply.json(result(0, null));
        }
    };

    private static final Route PLAY_STATS = new Route() {
        public Reply handle(Request req) {
            if (req.param("metadata") == null) return Reply.json(result(1, "缺少参数"));
            Data.list("video_play_stats").add(Json.parse(req.param("metadata")));
            return Reply.json(result(0, null));
        }
    };

    private static final Route LOAD_TIME = new Route() {
        public Reply handle(Request req) {
            Map<String, Object> report = new LinkedHashMap<String, Object>();
            report.put("lt", req.param("lt"));
            report.put("st", req.param("st"));
            Data.list("video_load_times").add(report);
            return Reply.text("ok");
        }
    };

    // The uploader's page: name and video titles.
    private static final Route CARD_PAGE = new Route() {
        @SuppressWarnings("unchecked")
        public Reply handle(Request req) {
            StringBuilder items = new StringBuilder();
            String name = "";
            for (Object o : videos()) {
                Map<String, Object> v = (Map<String, Object>) o;
                if (String.valueOf(v.get("bid")).equals(req.param("bid"))) {
                    name = String.valueOf(v.get("authorName"));
                    items.append("<li>").append(v.get("title")).append("</li>");
                }
            }
            String html = "<html><body><h1>" + name + "</h1><ul>" + items + "</ul></body></html>";
            return Reply.html(html);
        }
    };
}
