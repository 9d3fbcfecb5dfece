/*
 * Handles the server's reply to the register screen's email check. Only a reply whose JSON code is
 * 6002 marks the email field, with the error background, the already-registered message and a
 * visible error label. Any other code, an empty reply or unparsable JSON leaves the field
 * unchanged.
 */
package com.privetix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.privetix.android.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class EmailCheckCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
	final RegisterActivity activity;

	EmailCheckCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		super.onSuccess(statusCode, headers, content);
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				int code = jsonObject.optInt("code", 0);
				if (code == 6002) {
					activity.emailInput.setBackgroundResource(R.drawable.register_error_edittext_shape);
					activity.emailError.setText(activity.getString(R.string.register_activity_email_already_register));
					activity.emailError.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
