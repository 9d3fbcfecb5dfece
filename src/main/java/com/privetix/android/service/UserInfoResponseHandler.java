package com.privetix.android.service;

import android.util.Log;

import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppLog;
import com.privetix.android.entity.UserExtraInfo;
import com.c.a.a.f;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class UserInfoResponseHandler extends f {
    final LoginService service;

    UserInfoResponseHandler(final LoginService loginservice) {
        service = loginservice;
    }
    
    @Override
    public void a(Throwable throwable, String content) {
        super.a(throwable, content);
        Log.e(service.tag, "requestUserExtraInfo failed");
    }

    @Override
    public void a(int statusCode, Header[] headers, String content) {
        super.a(statusCode, headers, content);
        AppLog.log(service.tag, content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            int resultCode = jsonObject.optInt("code");
            if (resultCode == 0) {
            	UserExtraInfo userextrainfo = new UserExtraInfo(jsonObject.optJSONObject("data"));
                PrivetixApplication.userExtraInfo = userextrainfo;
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
