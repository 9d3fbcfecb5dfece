// Stand-in for the push SDK's message: read from the JSON a push carries. Keys: msg_id,
// display_type ("notification" or "custom"), title, text, custom, builder_id, after_open
// ("go_app", "go_url", "go_activity", "go_custom"), url, activity, extra (an object of strings).
package com.umeng.message.a;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class a {
    private final JSONObject raw;
    public String msgId;
    public String displayType;
    public String e;   // title
    public String f;   // text
    public String l;   // custom content
    public int r;      // builder id
    public Map s;      // extra key/values
    public String afterOpen;
    public String url;
    public String activity;

    public a(JSONObject json) {
        raw = json;
        msgId = json.optString("msg_id");
        displayType = json.optString("display_type", "notification");
        e = json.optString("title");
        f = json.optString("text");
        l = json.optString("custom");
        r = json.optInt("builder_id");
        afterOpen = json.optString("after_open", "go_app");
        url = json.optString("url");
        activity = json.optString("activity");
        JSONObject extra = json.optJSONObject("extra");
        if (extra != null) {
            s = new HashMap();
            Iterator keys = extra.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                s.put(key, extra.optString(key));
            }
        }
    }

    // The JSON the message was read from.
    public JSONObject a() {
        return raw;
    }
}
