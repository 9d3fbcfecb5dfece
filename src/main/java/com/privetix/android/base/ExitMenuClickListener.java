/*
 * Click handler for the exit menu button: it hides the button, then opens the activity's exit
 * dialog.
 */
package com.privetix.android.base;

import android.view.View;

class ExitMenuClickListener implements View.OnClickListener
{
	final BaseActivity activity;

	ExitMenuClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitMenuButton.setVisibility(View.GONE);
		activity.exitDialog.show();
	}
}
