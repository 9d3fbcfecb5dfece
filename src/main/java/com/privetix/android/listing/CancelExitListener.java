/*
 * Closes the log-out confirmation dialog it was built with. Dismissing it is the whole action, so
 * no log-out step runs on cancel.
 */
package com.privetix.android.listing;

import android.app.Dialog;
import android.view.View;

/**
 * The log-out dialog's cancel button.
 */
class CancelExitListener implements View.OnClickListener {
	final MenuFragment fragment;
	/**
	 * This is the dialog the cancel button belongs to, and the click dismisses it.
	 */
	final Dialog dialog;

	CancelExitListener(MenuFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
