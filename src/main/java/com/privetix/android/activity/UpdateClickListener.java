package com.privetix.android.activity;

import android.view.View;

/** The update screen's OK: starts the download. */
class UpdateClickListener implements View.OnClickListener {
	final UpdateActivityHor activity;

	UpdateClickListener(UpdateActivityHor activity) {
		this.activity = activity;
	}

	/**
	 * Each tap goes straight to startUpdate; this listener keeps no state.
	 */
	@Override
	public void onClick(View v) {
		activity.startUpdate();
	}
}
