package com.privetix.android.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the sign-up screen; its result 103 comes back to LoginActivity.onActivityResult.
 */
class RegisterClickListener implements View.OnClickListener {
	final LoginActivity activity;

	RegisterClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Request code 202 is what tells this launch apart in onActivityResult.
		activity.startActivityForResult(new Intent(activity, RegisterActivity.class), 202);
	}
}
