// Stand-in for the analytics SDK's session item: opened on resume, closed on pause with its
// duration.
package com.umeng.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class h extends d {
    public final long start;
    public long end;

    public h(long start) {
        this.start = start;
    }

    h(JSONObject json) {
        this(json.optLong("start"));
        end = json.optLong("end");
    }

    public void end(long time) {
        end = time;
    }

    public long duration() {
        return end - start;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("start", start);
        json.put("end", end);
        json.put("duration", duration());
        return json;
    }
}
