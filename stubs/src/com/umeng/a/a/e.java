// Stand-in for the analytics SDK's event item: an event id with its value, the screen it came
// from, its count and its time (-1 when the caller gave none).
package com.umeng.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class e extends d {
    public final String key;
    public final String value;
    public final String viewController;
    public final int count;
    public final long time;

    public e(String key, String value, String viewController, int count, long time) {
        this.key = key;
        this.value = value;
        this.viewController = viewController;
        this.count = count;
        this.time = time;
    }

    e(JSONObject json) {
        this(json.optString("id"), json.has("value") ? json.optString("value") : null,
                json.has("page") ? json.optString("page") : null, json.optInt("count", 1), json.optLong("time", -1));
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", key);
        if (value != null)
            json.put("value", value);
        if (viewController != null)
            json.put("page", viewController);
        json.put("count", count);
        json.put("time", time);
        return json;
    }
}
