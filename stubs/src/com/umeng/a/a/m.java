// Stand-in for the analytics SDK's trace item: an error report (a stack trace or message) and
// when it was made.
package com.umeng.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class m extends d {
    public final String text;
    public final long time;

    public m(String text, long time) {
        this.text = text;
        this.time = time;
    }

    m(JSONObject json) {
        this(json.optString("text"), json.optLong("time"));
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("text", text);
        json.put("time", time);
        return json;
    }
}
