// Stand-in for the push SDK's message: read from the JSON a push carries. Keys: msg_id,
// display_type ("notification" or "custom"), title, text, custom, builder_id, after_open
// ("go_app", "go_url", "go_activity", "go_custom"), url, activity, extra (an object of strings).
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UMessage {
    private final JSONObject raw;
    public String msgId;
    public String displayType;
    public String title;
    public String text;
    // The custom content.
    public String custom;
    public int builderId;
    // The extra key/values.
    public Map extra;
    public String afterOpen;
    public String url;
    public String activity;

    public UMessage(JSONObject json) {
        raw = json;
        msgId = json.optString("msg_id");
        displayType = json.optString("display_type", "notification");
        title = json.optString("title");
        text = json.optString("text");
        custom = json.optString("custom");
        builderId = json.optInt("builder_id");
        afterOpen = json.optString("after_open", "go_app");
        url = json.optString("url");
        activity = json.optString("activity");
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new HashMap();
            Iterator keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                extra.put(key, extraJson.optString(key));
            }
        }
    }

    // The JSON the message was read from.
    public JSONObject getRaw() {
        return raw;
    }
}
