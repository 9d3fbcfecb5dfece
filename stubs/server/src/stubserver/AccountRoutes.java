// Stand-in for the app's web hosts: accounts: register, checks, login and cookies, the user's head
// picture, and the "points not given" complaint.
// Users live in the store under "account_users" (seeded from data/account_users.json: login,
// password as MD5 hex, nickName, bid, vip). A login puts its "at" cookie in
// "account_sessions" (at -> bid), so other endpoints can tell who is logged in.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountRoutes {
    /** Wrong passwords in a row after which login answers code 25. */
    static final int MAX_FAILURES = 3;

    static void register(StubServer s) {
        s.register("m.videosite.example", "/login.php", StubServer.tls(LOGIN));
        s.register("www.videoportal.example", "/api/mobile.php", SIGNUP);
        s.register("www.videoportal.example", "/bus/urs/usercheck.php", CHECK);
        s.register("www.videosite.example", "^/mobile/apps/home_action-numdata_.*", NUMDATA);
        s.register("m.video.example", "/mobile/apps/jifen.php", COMPLAINT);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> findUser(String key, String value) {
        for (Object o : Data.list("account_users")) {
            Map<String, Object> user = (Map<String, Object>) o;
            if (value != null && value.equalsIgnoreCase(String.valueOf(user.get(key)))) return user;
        }
        return null;
    }

    static Map<String, Object> result(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("code", code);
        if (msg != null) r.put("msg", msg);
        return r;
    }

    /** The nickname's fault as {code, msg}, or null when it can be used. */
    static Map<String, Object> nicknameFault(String nickname) {
        if (!nickname.matches("[\\p{L}\\p{N}_]+")) return result(6014, "昵称只能包含中文、字母、数字和下划线");
        if (findUser("nickName", nickname) != null) return result(6011, "该昵称已被使用");
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> metadata(Request req) {
        String m = req.param("metadata");
        return m == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) Json.parse(m);
    }

    static String str(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v == null ? "" : String.valueOf(v).trim();
    }

    // The account is the e-mail or the numeric bid; the password comes MD5-hashed.
    static final Route LOGIN = new Route() {
        public Reply handle(Request req) {
            if (!"login".equals(req.param("action"))) return Reply.json(result(1, "未知操作"));
            String account = req.param("user");
            Map<String, Object> user = findUser(account != null && account.matches("\\d+") ? "bid" : "login", account);
            if (user == null) return Reply.json(result(1, "账号不存在"));
            Map<String, Object> failures = Data.map("account_failures");
            String bid = str(user, "bid");
            int failed = failures.containsKey(bid) ? (Integer) failures.get(bid) : 0;
            if (failed >= MAX_FAILURES) return Reply.json(result(25, "登录失败次数过多"));
            if (!str(user, "password").equalsIgnoreCase(req.param("password"))) {
                failures.put(bid, failed + 1);
                return Reply.json(result(1, "密码错误"));
            }
            failures.remove(bid);
            String token = Integer.toHexString((bid + System.nanoTime()).hashCode());
            Data.map("account_sessions").put(token, bid);
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("bid", bid);
            info.put("account", str(user, "login"));
            info.put("nickName", str(user, "nickName"));
            info.put("sid", token);
            info.put("avatarUrl", "http://www.videosite.example/head/" + bid + ".png");
            info.put("lastUpdateTime", String.valueOf(System.currentTimeMillis()));
            info.put("udid", "");
            Map<String, Object> r = result(0, null);
            r.put("user", info);
            String domain = ".videosite.example";
            return Reply.json(r).cookie("b", bid, domain, "/").cookie("at", token, domain, "/")
                    .cookie("t", String.valueOf(System.currentTimeMillis() / 1000), domain, "/")
                    .cookie("wvp", "v" + (user.get("vip") == null ? "0" : str(user, "vip")), domain, "/");
        }
    };

    // GET with a metadata JSON {type, nickname, password (MD5 hex), login, key}.
    static final Route SIGNUP = new Route() {
        public Reply handle(Request req) {
            if (!"signup".equals(req.param("action"))) return Reply.json(result(1, "未知操作"));
            Map<String, Object> m = metadata(req);
            String login = str(m, "login");
            String password = str(m, "password");
            String nickname = str(m, "nickname");
            if (login.isEmpty() || password.isEmpty() || nickname.isEmpty()) return Reply.json(result(1, "注册信息不完整"));
            if (findUser("login", login) != null) return Reply.json(result(6002, "该邮箱已被注册"));
            Map<String, Object> fault = nicknameFault(nickname);
            if (fault != null) return Reply.json(fault);
            List<Object> users = Data.list("account_users");
            Map<String, Object> user = new LinkedHashMap<String, Object>();
            user.put("login", login);
            user.put("password", password);
            user.put("nickName", nickname);
            user.put("bid", String.valueOf(10001 + users.size()));
            user.put("vip", "0");
            users.add(user);
            Map<String, Object> r = result(0, null);
            r.put("bid", user.get("bid"));
            return Reply.json(r);
        }
    };

    // metadata {"email": ...} or {"nickname": ...}: code 0 when free.
    static final Route CHECK = new Route() {
        public Reply handle(Request req) {
            Map<String, Object> m = metadata(req);
            if (m.containsKey("email")) {
                return Reply.json(findUser("login", str(m, "email")) != null ? result(6002, "该邮箱已被注册") : result(0, null));
            }
            if (m.containsKey("nickname")) {
                Map<String, Object> fault = nicknameFault(str(m, "nickname"));
                return Reply.json(fault != null ? fault : result(0, null));
            }
            return Reply.json(result(1, "缺少参数"));
        }
    };

    static final Route NUMDATA = new Route() {
        public Reply handle(Request req) {
            Map<String, Object> user = findUser("bid", req.param("bid"));
            if (user == null) return Reply.json(result(1, "用户不存在"));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("headUrl", "http://www.videosite.example/head/" + str(user, "bid") + ".png");
            Map<String, Object> r = result(0, null);
            r.put("data", data);
            return Reply.json(r);
        }
    };

    // POST appType, appId, udid, content, third: kept under "account_complaints".
    static final Route COMPLAINT = new Route() {
        public Reply handle(Request req) {
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            if (!"complaint".equals(req.param("action"))) {
                r.put("resultCode", "0");
                return Reply.json(r);
            }
            String content = req.param("content");
            String third = req.param("third");
            String udid = req.param("udid");
            if (content == null || content.trim().isEmpty() || third == null || third.trim().isEmpty() || udid == null || udid.isEmpty()) {
                r.put("resultCode", "0");
                return Reply.json(r);
            }
            Map<String, Object> complaint = new LinkedHashMap<String, Object>();
            for (String key : new String[] {"appType", "appId", "udid", "content", "third"}) complaint.put(key, req.param(key));
            Data.list("account_complaints").add(complaint);
            r.put("resultCode", "1");
            return Reply.json(r);
        }
    };
}
