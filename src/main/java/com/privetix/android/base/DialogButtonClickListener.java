/*
 * Handles both exit-dialog buttons: each dismisses the dialog, and confirm then calls
 * BaseActivity.exitAll to finish every registered screen.
 */
package com.privetix.android.base;

import android.view.View;

class DialogButtonClickListener implements View.OnClickListener
{
	final BaseActivity activity;

	DialogButtonClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.confirmButton) {
			activity.exitDialog.dismiss();
			BaseActivity.exitAll();
		} else if (v == activity.cancelButton) {
			activity.exitDialog.dismiss();
		}
	}
}
