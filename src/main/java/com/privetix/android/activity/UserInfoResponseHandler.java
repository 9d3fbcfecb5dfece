package com.privetix.android.activity;

import android.content.Intent;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppLog;
import com.privetix.android.entity.UserExtraInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads extra profile data after login, then closes LoginActivity with result 101.
 */
class UserInfoResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	final LoginActivity activity;
	
	UserInfoResponseHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		super.onSuccess(statusCode, headers, response);
		AppLog.log("LoginActivity", response);
		try {
			// A null or malformed body throws JSONException and is handled as a failed request.
			final JSONObject json = new JSONObject(response);
			// optInt defaults to 0, so a response with no code is treated as success.
			if (json.optInt("code") == 0) {
				// optJSONObject returns null when "data" is missing, and that null goes to
				// UserExtraInfo.
				PrivetixApplication.userExtraInfo = new UserExtraInfo(json.optJSONObject("data"));
			} else {
				// On error codes an empty object is used so userExtraInfo is never left unset.
				PrivetixApplication.userExtraInfo = new UserExtraInfo(new JSONObject());
			}

			activity.showProgress(false);
			Toast.makeText(
					activity,
					activity.getString(R.string.login_activity_success),
					Toast.LENGTH_SHORT).show();
			
			PrivetixApplication.setLoggedIn(true);
			PrivetixApplication.firstLaunch = true;
			
			Intent data = new Intent();
	        data.putExtra("code", 0);
	        // The caller checks result 101 and the extra code 0 to detect a completed login.
	        activity.setResult(101, data);
			activity.finish();
		} catch (JSONException e) {
			e.printStackTrace();
			onFailure(e, response);
		}
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		activity.showProgress(false);
		Toast.makeText(activity, activity.getString(R.string.login_activity_load_user_info_fail) , Toast.LENGTH_SHORT).show();
	}

}
