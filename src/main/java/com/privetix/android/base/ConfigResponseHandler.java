/*
 * Runs when the configuration request answers and copies its "android" section into static fields
 * of PrivetixApplication and the AdController singleton. Success marks the app initialized before
 * any parsing, so a null, malformed or partial body still counts as initialized. A missing "rule"
 * or "description" becomes the literal string "null", and so does an empty rule, so both fields
 * always end up as non-null strings. Failures are only printed.
 */
package com.privetix.android.base;

import android.util.Log;

import com.privetix.android.ads.AdController;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the app configuration response and stores the results in static fields of
 * PrivetixApplication.
 */
class ConfigResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
    final PrivetixApplication app;

    ConfigResponseHandler(PrivetixApplication app) {
        this.app = app;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content)
    {
        super.onSuccess(statusCode, headers, content);
        PrivetixApplication.initialized = true;
        if (content != null) {
            try
            {
                JSONObject json = new JSONObject(content);
                Log.i("PrivetixApplication", "obj == " + json);
                JSONObject android = null;
                if (!json.isNull("android")) {
                    android = json.optJSONObject("android");
                }
                if (android != null) {
                    PrivetixApplication.pointsRule = android.isNull("rule") ? "null" : android.optString("rule");
                    if ("".equals(PrivetixApplication.pointsRule)) {
                        PrivetixApplication.pointsRule = "null";
                    }
                    PrivetixApplication.pointsDescription = android.isNull("description") ? "null" : android.optString("description");
                    Log.i("PrivetixApplication", "rule == " + PrivetixApplication.pointsRule);
                    Log.i("PrivetixApplication", "description == " + PrivetixApplication.pointsDescription);
                    JSONArray third = null;
                    if (!android.isNull("third")) {
                        third = android.optJSONArray("third");
                    }
                    Log.e("PrivetixApplication", "third == " + third);
                    // wallNames is replaced, and wallConfigLoaded set, only when "third" has at least
                    // one entry.
                    if (third != null && third.length() > 0) {
                        PrivetixApplication.wallNames = new ArrayList();
                        for (int i = 0; i < third.length(); i++) {
                            JSONObject adObject = third.optJSONObject(i);
                            // Only entries whose "adname" is "waps" are used; each one is handed
                            // to the ad controller and its index is stored as points, so with
                            // several matches the last index wins. For example, third = [other,
                            // waps] gives points 1 and wallNames ["waps"]. If nothing matches,
                            // wallNames ends up empty but wallConfigLoaded is still set.
                            if (adObject != null && !adObject.isNull("adname") && "waps".equals(adObject.optString("adname"))) {
                                AdController.getInstance().parseUserInfo(adObject);
                                AdController.getInstance().points = i;
                                PrivetixApplication.wallNames.add("waps");
                            }
                        }
                        PrivetixApplication.wallConfigLoaded = true;
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable error, String content)
    {
        super.onFailure(error, content);
        error.printStackTrace();
    }
}
