// Stand-in for the app's web hosts: the web screens' endpoints. Cards by id on every host and api
// name the app uses (…/api/<name>_action-getCardById_…_cid-<id>.html: a JSON array whose element 0
// is the video, empty for an unknown id), and the videos of a user's idols
// (/mobile/apps/video_action-idolVideo_user-<login or bid>, paged by "page": {"list": [...]}): the
// uploaders the user follows ("video_follows", written by /apps/subscribe.php). Videos come from
// data/web_videos.json and the video detail screens' data/video_videos.json.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WebRoutes {
    static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.register("*", "^/api/\\w+_action-getCardById_.*\\.html$", CARD);
        s.register("m.videosite.example", "^/mobile/apps/video_action-idolVideo_user-[^/]+$", IDOL_VIDEOS);
    }

    @SuppressWarnings("unchecked")
    static List<Object> videos() {
        List<Object> all = new ArrayList<Object>((List<Object>) Data.load("web_videos.json"));
        all.addAll(VideoRoutes.videos());
        return all;
    }

    private static final Route CARD = new Route() {
        @SuppressWarnings("unchecked")
        public Reply handle(Request req) {
            List<Object> card = new ArrayList<Object>();
            for (Object o : videos()) {
                if (String.valueOf(((Map<String, Object>) o).get("id")).equals(req.param("cid"))) {
                    card.add(o);
                    break;
                }
            }
            return Reply.json(card);
        }
    };

    // The videos whose uploader the user follows, in data order.
    private static final Route IDOL_VIDEOS = new Route() {
        @SuppressWarnings("unchecked")
        public Reply handle(Request req) {
            Map<String, Object> account = AccountRoutes.findUser("login", req.param("user"));
            String user = account == null ? req.param("user") : String.valueOf(account.get("bid"));
            List<Object> follows = Data.list("video_follows");
            List<Object> feed = new ArrayList<Object>();
            for (Object o : videos()) {
                if (follows.contains(user + ">" + ((Map<String, Object>) o).get("bid"))) {
                    feed.add(o);
                }
            }
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("list", Data.page(feed, req.intParam("page", 1), PAGE_SIZE));
            return Reply.json(r);
        }
    };
}
