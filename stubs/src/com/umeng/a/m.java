// Stand-in for the analytics SDK's storage: the JSON of the buffered items, kept in the app's
// preferences file "analytics_<appkey>" under the key "items".
package com.umeng.a;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class m {
    private static SharedPreferences prefs(Context context, String appkey) {
        return context.getSharedPreferences("analytics_" + appkey, Context.MODE_PRIVATE);
    }

    // The stored items, or null when nothing is stored.
    public static JSONObject load(Context context, String appkey) {
        String stored = prefs(context, appkey).getString("items", null);
        if (stored == null) {
            return null;
        }
        try {
            return new JSONObject(stored);
        } catch (JSONException e) {
            com.umeng.b.a_2.error("MobclickAgent", "Stored items are not JSON", e);
            return null;
        }
    }

    // Replaces the stored items with these.
    public static void save(Context context, com.umeng.a.a.i items, String appkey) {
        JSONObject json = new JSONObject();
        try {
            items.writeTo(json);
        } catch (JSONException e) {
            com.umeng.b.a_2.error("MobclickAgent", "Items could not be written", e);
            return;
        }
        prefs(context, appkey).edit().putString("items", json.toString()).commit();
    }
}
