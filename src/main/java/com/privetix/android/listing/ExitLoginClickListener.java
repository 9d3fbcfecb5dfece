/*
 * Sends a tap on the log-out button to MenuFragment.showExitDialog, so logging out waits for the
 * confirmation dialog instead of happening here.
 */
package com.privetix.android.listing;

import android.view.View;

/**
 * The menu's log-out button: asks first.
 */
class ExitLoginClickListener implements View.OnClickListener {
	final MenuFragment fragment;

	ExitLoginClickListener(MenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showExitDialog();
	}
}
