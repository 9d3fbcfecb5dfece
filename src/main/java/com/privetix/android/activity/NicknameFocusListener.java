/*
 * Checks the nickname when the field loses focus: a blank value is ignored, a trimmed value over 8
 * characters is marked as a length error locally, and anything else goes to checkNickname for the
 * server check. Gaining focus resets the background and hides the error label.
 */
package com.privetix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.privetix.android.R;

class NicknameFocusListener implements View.OnFocusChangeListener {
	final RegisterActivity activity;

	NicknameFocusListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String nickname = activity.nicknameInput.getText().toString().trim();
			if (!TextUtils.isEmpty(nickname)) {
				// Example: a 9-character nickname fails here, while an 8-character one is sent to
				// the server.
				if (nickname.length() > 8) {
					activity.nicknameInput.setBackgroundResource(R.drawable.register_error_edittext_shape);
					activity.nicknameError.setText(activity.getString(R.string.register_activity_wrong_nickname_length));
					activity.nicknameError.setVisibility(View.VISIBLE);
				} else {
					activity.checkNickname(nickname);
				}
			}
		} else {
			activity.nicknameInput.setBackgroundResource(R.drawable.register_normal_edittext_shape);
			activity.nicknameError.setText("");
			activity.nicknameError.setVisibility(View.GONE);
		}
	}
}
