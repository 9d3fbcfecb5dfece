/*
 * Handles the reply to LoginService's extra-user-info request. When "code" is 0, which optInt also
 * returns if the key is absent, UserExtraInfo is built from "data"; for any other code it is built
 * from an empty JSON object, so a parsed reply always replaces the application field. Either way
 * the user is then marked logged in and the first-launch flag is set to true. A JSONException
 * leaves both flags unchanged.
 */
package com.privetix.android.service;

import android.util.Log;

import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppLog;
import com.privetix.android.entity.UserExtraInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class UserInfoResponseHandler extends AsyncHttpResponseHandler {
    final LoginService service;

    UserInfoResponseHandler(final LoginService service) {
        this.service = service;
    }
    
    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        Log.e(service.tag, "requestUserExtraInfo failed");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        super.onSuccess(statusCode, headers, content);
        AppLog.log(service.tag, content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            int resultCode = jsonObject.optInt("code");
            if (resultCode == 0) {
                PrivetixApplication.userExtraInfo = new UserExtraInfo(jsonObject.optJSONObject("data"));
            } else {
                PrivetixApplication.userExtraInfo = new UserExtraInfo(new JSONObject());
            }
            PrivetixApplication.setLoggedIn(true);
            PrivetixApplication.firstLaunch = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
