// Stand-in for the analytics SDK's buffered item: the base of events (e), sessions (h) and
// error traces (m), each written to JSON when the buffer is stored.
package com.umeng.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class d {
    public abstract JSONObject toJson() throws JSONException;
}
