/*
 * Validates the email field when it loses focus and clears its error when it gains focus. A blank
 * value is skipped, a value that fails AccountValidator's format check is marked at once, and only
 * a well-formed address goes to checkEmail for the server check. Regaining focus restores the
 * normal background and hides the label, so each edit starts without an error.
 */
package com.privetix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.privetix.android.R;
import com.privetix.android.config.AccountValidator;

class EmailFocusListener implements View.OnFocusChangeListener {
	final RegisterActivity activity;

	EmailFocusListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String email = activity.emailInput.getText().toString().trim();
			if (!TextUtils.isEmpty(email)) {
				if (!AccountValidator.isValidEmail(email)) {
					activity.emailInput.setBackgroundResource(R.drawable.register_error_edittext_shape);
					activity.emailError.setText(activity.getString(R.string.register_activity_wrong_email_format));
					activity.emailError.setVisibility(View.VISIBLE);
				} else {
					activity.checkEmail(email);
				}
			}
		} else {
			activity.emailInput.setBackgroundResource(R.drawable.register_normal_edittext_shape);
			activity.emailError.setText("");
			activity.emailError.setVisibility(View.GONE);
		}
	}
}
