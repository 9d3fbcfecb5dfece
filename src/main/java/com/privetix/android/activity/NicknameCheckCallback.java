/*
 * Handles the server's reply to the register screen's nickname check. A JSON code of 6014 or 6011
 * gives the nickname field the error background and shows the server's own msg text. Other codes,
 * an empty reply or unparsable JSON change nothing.
 */
package com.privetix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.privetix.android.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class NicknameCheckCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
	final RegisterActivity activity;

	NicknameCheckCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		super.onSuccess(statusCode, headers, content);
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				int code = jsonObject.optInt("code", 0);
				// optString returns an empty string for a missing msg, so the label can become
				// visible with no text.
				String msg = jsonObject.optString("msg");
				if (code == 6014 || code == 6011) {
					activity.nicknameInput.setBackgroundResource(R.drawable.register_error_edittext_shape);
					activity.nicknameError.setText(msg);
					activity.nicknameError.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
