/*
 * Runs when the extra user-info request answers. Code 0 stores the "data" object; any other code
 * stores a UserExtraInfo built from an empty object, so after any reply that parses, the field is
 * non-null. In both cases the app is marked logged in and firstLaunch is set to true. Network
 * failures are only logged.
 */
package com.privetix.android.base;

import android.util.Log;

import com.privetix.android.config.AppLog;
import com.privetix.android.entity.UserExtraInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the extra user info from the response in PrivetixApplication.userExtraInfo.
 */
class UserExtraInfoHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final PrivetixApplication app;

    UserExtraInfoHandler(PrivetixApplication app) {
        this.app = app;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        super.onSuccess(statusCode, headers, content);
        AppLog.log("PrivetixApplication", content);
        JSONObject result;
        try {
            result = new JSONObject(content);
            // optInt returns 0 when "code" is missing, so a reply without a code is treated as
            // success.
            if (result.optInt("code") == 0) {
                PrivetixApplication.userExtraInfo = new UserExtraInfo(result.optJSONObject("data"));
            } else {
                PrivetixApplication.userExtraInfo = new UserExtraInfo(new JSONObject());
            }
            PrivetixApplication.setLoggedIn(true);
            PrivetixApplication.firstLaunch = true;
        } catch (JSONException e) {
            // A body that is not JSON skips every update, the logged-in flag included.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        Log.e("PrivetixApplication", "requestUserExtraInfo failed");
    }
}
