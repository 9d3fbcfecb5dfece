/*
 * Handles the reply to a registration request. It keeps the email and password the request was
 * sent with, so a successful sign-up can return them to the caller. Code 0 shows a success toast
 * and finishes the register screen with result 103 and both values as extras. Code 6002 shows the
 * account-in-use message, and any other code or unparsable JSON shows the generic failure toast.
 * An empty reply and onFailure show nothing.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.privetix.android.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
	final RegisterActivity activity;
	final String email;
	final String password;

	RegisterCallback(RegisterActivity activity, String email, String password) {
		this.activity = activity;
		this.email = email;
		this.password = password;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		super.onSuccess(statusCode, headers, content);
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// The default of -1 makes a reply without a code count as a failure, since 0 means
				// success.
				int code = jsonObject.optInt("code", -1);
				if (code == 0) {
					Toast.makeText(activity, activity.getString(R.string.register_activity_register_success),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("email", email);
					// The key is spelled "passWord", and the receiving screen must read it with
					// the same casing.
					intent.putExtra("passWord", password);
					activity.setResult(103, intent);
					activity.finish();
				} else if (code == 6002) {
					Toast.makeText(activity, activity.getString(R.string.register_activity_account_already_used),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, activity.getString(R.string.register_activity_register_fail),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, activity.getString(R.string.register_activity_register_fail),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
	}
}
