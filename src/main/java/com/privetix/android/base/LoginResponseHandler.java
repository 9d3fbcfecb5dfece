/*
 * Handles the login reply. An empty body is ignored; a JSON reply with code 0 logs the user in,
 * while any other code, bad JSON or a network failure only logs "login failed". On success it
 * syncs cookies, builds the user from the "user" object, derives the VIP level, requests the extra
 * user info with account, bid and level, marks the app logged in and records the account. username
 * and password are kept only for recordAccount.
 */
package com.privetix.android.base;

import android.text.TextUtils;
import android.util.Log;

import com.privetix.android.entity.UserInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
	final PrivetixApplication app;
	final String username;
	final String password;

	LoginResponseHandler(PrivetixApplication app, String username, String password) {
		this.app = app;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		Log.e("PrivetixApplication", "content == " + content);
		super.onSuccess(statusCode, headers, content);
		Log.d("PrivetixApplication", "content == " + content);
		if (TextUtils.isEmpty(content)) {
			return;
		}
		try {
			JSONObject result = new JSONObject(content);
			// A missing code maps to -1, which lands in the failure branch.
			int code = result.isNull("code") ? -1 : result.getInt("code");
			if (code == 0) {
				app.syncCookies(app, "videosite.example");
				// getJSONObject throws if "user" is absent; that reaches the catch after cookies
				// were already synced.
				PrivetixApplication.userInfo = new UserInfo(result.getJSONObject("user"));
				PrivetixApplication.vipLevel = app.getVipLevel(app);
				app.requestUserExtraInfo(app, PrivetixApplication.userInfo.account, PrivetixApplication.userInfo.bid, PrivetixApplication.vipLevel);
				PrivetixApplication.setLoggedIn(true);
				PrivetixApplication.firstLaunch = false;
				app.recordAccount(app, username, password);
			} else if (code == 25) {
				Log.e("PrivetixApplication", "login failed");
			} else {
				Log.e("PrivetixApplication", "login failed");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("PrivetixApplication", "login failed");
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		Log.e("PrivetixApplication", "login failed");
	}
}
