package com.privetix.android.activity;

import android.view.View;

/** The update screen's close and cancel: cancels the download and closes the screen. */
class CloseClickListener implements View.OnClickListener {
	final UpdateActivityHor activity;

	CloseClickListener(UpdateActivityHor activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so either one ends the update the same way.
		activity.cancelUpdate();
	}
}
