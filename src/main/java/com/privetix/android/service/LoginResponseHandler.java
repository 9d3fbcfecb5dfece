/*
 * Handles the login HTTP reply for LoginService. For a non-empty body it reads "code", treating a
 * missing code as -1, and only code 0 counts as success. On success it saves the cookie, builds
 * UserInfo from the "user" object and stores it with the VIP level in the application's static
 * fields. It then persists the login info, marks the user logged in, clears the first-launch flag
 * and saves the account and password given to the constructor. Every other code, a parse error or
 * a transport failure is only logged.
 */
package com.privetix.android.service;

import android.text.TextUtils;
import android.util.Log;

import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.entity.UserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler extends AsyncHttpResponseHandler {
    final LoginService service;
    final String account;
    final String password;

    /**
     * account and password are kept only so that a successful reply can persist them through
     * saveAccount.
     */
    LoginResponseHandler(final LoginService service, String account, String password) {
        this.service = service;
        this.account = account;
        this.password = password;
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        Log.e(service.tag, "content == " + content);
        super.onSuccess(statusCode, headers, content);
        int code;
        Log.d(service.tag, "content == " + content);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.isNull("code")) {
                    code = -1;
                } else {
                    code = jsonObject.getInt("code");
                }
                // 登陆返回成功
                if (code == 0) {
                    // 管理cookie值
                    service.saveCookie(service, "videosite.example");
                    UserInfo userInfo = new UserInfo(jsonObject.getJSONObject("user"));
                    PrivetixApplication.userInfo = userInfo;
                    // The VIP level is stored in the application before saveLoginInfo runs, and
                    // saveLoginInfo receives that stored value.
                    PrivetixApplication.vipLevel = service.getVipLevel(service);
                    service.saveLoginInfo(service, userInfo.lastUpdateTime, userInfo.udid, PrivetixApplication.vipLevel);
                    // 用户已经登陆成功
                    PrivetixApplication.setLoggedIn(true);
                    PrivetixApplication.firstLaunch = false;
                    service.saveAccount(service, account, password);
                } else if (code == 25) {
                	Log.e(service.tag, "login failed");
                } else {
                	Log.e(service.tag, "login failed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(service.tag, "login failed");
            }
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        Log.e(service.tag, "login failed");
    }

}
