// Stand-in for the app's web hosts: points, prizes and exchange, and the app wall.
// Kept in the store, seeded from data/<name>.json: "points_config" (rule, description, the offer
// walls in "third"), "points_balance" (the points the offer walls' provider has credited:
// "default" for any device, "udids" by device id, each {jifen, waps: tasks done}; the provider, or
// a test, credits a device there), "points_items" (the prizes), "points_apps" (the app wall:
// "apps", "focus"). The store also keeps what exchanges spent per udid ("points_spent"), each
// account's exchanged items ("points_myitems", bid -> list, newest first) and the exchange tokens
// already used ("points_tokens").
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PointsRoutes {
    /** The exchange token's salt and the history token's tail, as the app signs them. */
    static final String EXCHANGE_SALT = "YOUR_SIGN_SALT";
    static final String HISTORY_TAIL = "%privetixApp#do5%d#SIGN_KEY_PLACEHOLDER";
    static final int HISTORY_ROWS = 10;
    static final int APPS_ROWS = 10;

    static void register(StubServer s) {
        s.register("*", "^/mobile/apps/jifen_action-.*", JIFEN);
        s.register("m.videosite.example", "/mobile/apps/jifen.php", EXCHANGE);
        s.register("m.videoportal.example", "/mobile/apps/jifen.php", MY_ITEMS);
        s.register("www.gamevideo.example", "^/api/privetixApp\\.php$", APPS);
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    static int num(Object v) {
        return v == null ? 0 : Integer.parseInt(String.valueOf(v));
    }

    /** The udid's credited points and finished wall tasks, less what its exchanges spent. */
    @SuppressWarnings("unchecked")
    static int[] points(String udid) {
        Map<String, Object> data = Data.map("points_balance");
        Map<String, Object> udids = (Map<String, Object>) data.get("udids");
        Map<String, Object> own = udids == null ? null : (Map<String, Object>) udids.get(udid);
        if (own == null) own = (Map<String, Object>) data.get("default");
        return new int[] {num(own.get("jifen")) - num(Data.map("points_spent").get(udid)), num(own.get("waps"))};
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> item(String itemId) {
        for (Object o : Data.list("points_items")) {
            if (String.valueOf(((Map<String, Object>) o).get("itemId")).equals(itemId)) return (Map<String, Object>) o;
        }
        return null;
    }

    static Map<String, Object> result(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    // jifen_action-getConfig_..., jifen_action-get_..._udid-X (points, over TLS only), jifen_action-getItems_..._page-N_rows-M
    // (prizes; the app counts pages from 0).
    static final Route JIFEN = new Route() {
        @SuppressWarnings("unchecked")
        public Reply handle(Request req) {
            String action = req.param("action");
            if ("getConfig".equals(action)) return Reply.json(Data.map("points_config"));
            if ("get".equals(action)) {
                if (!req.secure) return Reply.text("https only").status(403);
                int[] p = points(req.param("udid"));
                Map<String, Object> r = result(0, "");
                r.put("jifen", p[0]);
                r.put("waps", p[1]);
                return Reply.json(r);
            }
            if ("getItems".equals(action)) {
                List<Object> all = Data.list("points_items");
                Map<String, Object> r = result(0, "");
                r.put("items", Data.page(all, req.intParam("page", 0) + 1, req.intParam("rows", 30)));
                return Reply.json(r);
            }
            return Reply.json(result(1, "未知操作"));
        }
    };

    // Signed exchange of one prize by a logged-in account ("at" cookie of login.php for the bid);
    // deducts the points from the udid once per token and answers the card.
    static final Route EXCHANGE = new Route() {
        @SuppressWarnings("unchecked")
        public Reply handle(Request req) throws Exception {
            if (!"jifenExchange".equals(req.param("action"))) return Reply.json(result(1, "未知操作"));
            String bid = req.param("bid");
            String udid = req.param("udid");
            String token = md5("action#jifenExchange%appId#" + req.param("appId") + "%appType#" + req.param("appType")
                    + "%appver#" + req.param("appver") + "%bid#" + bid + "%itemid#" + req.param("itemid")
                    + "%time#" + req.param("time") + "%udid#" + udid + "%" + EXCHANGE_SALT);
            if (!token.equals(req.param("token"))) return Reply.json(result(23000, "签名错误"));
            String at = req.cookies.get("at");
            if (bid == null || at == null || !bid.equals(Data.map("account_sessions").get(at))) {
                return Reply.json(result(26, "请先登录"));
            }
            Map<String, Object> used = Data.map("points_tokens");
            if (used.containsKey(token)) return Reply.json(result(27, "请勿重复兑换"));
            Map<String, Object> item = item(req.param("itemid"));
            if (item == null) return Reply.json(result(23001, "奖品不存在"));
            int credits = num(item.get("credits"));
            if (points(udid)[0] < credits) return Reply.json(result(23003, "积分不足"));
            used.put(token, bid);
            Map<String, Object> spent = Data.map("points_spent");
            spent.put(udid, num(spent.get(udid)) + credits);

            Map<String, Object> mine = Data.map("points_myitems");
            if (!mine.containsKey(bid)) mine.put(bid, new ArrayList<Object>());
            List<Object> list = (List<Object>) mine.get(bid);
            Map<String, Object> card = new LinkedHashMap<String, Object>();
            card.put("id", bid + "-" + (used.size()));
            card.put("type", item.get("type"));
            card.put("name", item.get("name"));
            if ("2".equals(item.get("type"))) {
                card.put("content", item.get("description") + "，已充入账号 " + bid);
            } else {
                card.put("key", "PX" + item.get("itemId") + String.format("%06d", used.size()));
                card.put("pass", md5(token).substring(0, 8));
                card.put("tip", item.get("tip"));
                card.put("url", item.get("url"));
                card.put("canClick", item.get("canClick"));
            }
            card.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            list.add(0, card);
            Map<String, Object> r = result(0, "兑换成功，消耗" + credits + "积分");
            if (card.containsKey("key")) r.put("data", card);
            return Reply.json(r);
        }
    };

    // Signed, paged list of the account's exchanged items, newest first; page 0 is page 1.
    static final Route MY_ITEMS = new Route() {
        @SuppressWarnings("unchecked")
        public Reply handle(Request req) throws Exception {
            if (!"getMyItems".equals(req.param("action"))) return Reply.json(result(1, "未知操作"));
            String bid = req.param("bid");
            String token = md5("action#getMyItems%appId#" + req.param("appId") + "%appType#" + req.param("appType")
                    + "%appver#" + req.param("appver") + "%bid#" + bid + "%time#" + req.param("time")
                    + "%udid#" + req.param("udid") + HISTORY_TAIL);
            if (!token.equals(req.param("token"))) return Reply.json(result(23000, "签名错误"));
            List<Object> list = (List<Object>) Data.map("points_myitems").get(bid);
            Map<String, Object> r = result(0, "");
            r.put("myItems", Data.page(list == null ? new ArrayList<Object>() : list, req.intParam("page", 1), HISTORY_ROWS));
            return Reply.json(r);
        }
    };

    // The app wall: a page of "apps" (page from 1) and the "focus" banner.
    static final Route APPS = new Route() {
        @SuppressWarnings("unchecked")
        public Reply handle(Request req) {
            if (!"recommendApp".equals(req.param("action"))) return Reply.json(result(1, "未知操作"));
            Map<String, Object> data = Data.map("points_apps");
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("apps", Data.page((List<Object>) data.get("apps"), req.intParam("page", 1), APPS_ROWS));
            r.put("focus", data.get("focus"));
            return Reply.json(r);
        }
    };
}
