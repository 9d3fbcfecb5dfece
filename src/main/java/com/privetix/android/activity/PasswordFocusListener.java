/*
 * Checks only the password's length, with no server call: the check runs when the field loses
 * focus, and the error is cleared when it gains focus.
 */
package com.privetix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.privetix.android.R;

class PasswordFocusListener implements View.OnFocusChangeListener {
	final RegisterActivity activity;

	PasswordFocusListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String password = activity.passwordInput.getText().toString().trim();
			if (!TextUtils.isEmpty(password)) {
				// The accepted range is 6 to 32 characters after trimming, both ends included.
				// Five or 33 characters mark the field, and a blank value is left unmarked.
				if (password.length() < 6 || password.length() > 32) {
					activity.passwordInput.setBackgroundResource(R.drawable.register_error_edittext_shape);
					activity.passwordError.setText(activity.getString(R.string.register_activity_wrong_password_length));
					activity.passwordError.setVisibility(View.VISIBLE);
				}
			}
		} else {
			activity.passwordInput.setBackgroundResource(R.drawable.register_normal_edittext_shape);
			activity.passwordError.setText("");
			activity.passwordError.setVisibility(View.GONE);
		}
	}
}
