/*
 * Handles the login HTTP response by reading a numeric code from the JSON body. Any non-zero code
 * shows an error toast. On code 0 it stores the account, clears the inputs, saves cookies, builds
 * the global UserInfo and VIP level, loads home data and marks the app logged in. A network
 * failure hides the progress view and shows a request-failed toast.
 */
package com.privetix.android.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.SignUtil;
import com.privetix.android.entity.UserInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the login request's response: onSuccess(int, Header[], String) on success,
 * onFailure(Throwable, String) on failure.
 */
class LoginResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	final LoginActivity activity;
	final Context context;
	final String username;
	final String password;
	
	LoginResponseHandler(LoginActivity activity, Context context, String username, String password) {
		this.activity = activity;
		this.context = context;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		super.onSuccess(statusCode, headers, response);
		AppLog.log("LoginActivity", response);
		// A null or empty body returns at once without a toast.
		if (TextUtils.isEmpty(response)) {
			return;
		}
		
		try {
			final JSONObject json = new JSONObject(response);
			boolean isOk = false;
			String message = null;
			
			int code;
			// A missing or JSON-null code becomes -1 and takes the generic failure path.
			if (json.isNull("code")) {
				code = -1;
			} else {
				code = json.getInt("code");
			}
			
			if (code == 0) {
			    isOk = true;
				message = null;
			} else if (code == 25) {
				activity.showProgress(false);
				message = activity.getString(R.string.slidingmenu_login_fail_times);
			} else {
				activity.showProgress(false);
				message = json.isNull("msg") ? "登录失败" : json.getString("msg");
			}
			
			// message is null only after code 0, so this condition separates failure from success.
			if (!isOk || message != null) {
			    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			} else {
				// The stored credential is SignUtil.encode of the raw password bytes in the
				// platform default charset.
				activity.recordAccount(context, username, SignUtil.encode(password.getBytes()));
				activity.accountInput.setText("");
				activity.passwordInput.setText("");
				activity.saveCookies(context, "videosite.example");
				
				// getJSONObject throws if user is missing. The catch then only prints the error,
				// after the account and cookies were already saved and before the logged-in flag
				// is set.
				PrivetixApplication.userInfo = new UserInfo(json.getJSONObject("user"));
				PrivetixApplication.vipLevel = activity.getWvpValue(activity);
				activity.loadHomeData(context, PrivetixApplication.userInfo.nickName, PrivetixApplication.userInfo.bid, PrivetixApplication.vipLevel);
				
				// The logged-in flag is set last, only after userInfo and vipLevel are filled.
				PrivetixApplication.setLoggedIn(true);
				PrivetixApplication.firstLaunch = false;
			}
		} catch (JSONException e) {
			// A malformed body also ends here, with no toast.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		activity.showProgress(false);
		Toast.makeText(context, activity.getString(R.string.slidingmenu_login_request_fail) , Toast.LENGTH_SHORT).show();
	}

}
