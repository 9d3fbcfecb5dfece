/*
 * Writes the activity's current points into its total text view, so it must run on the UI thread.
 */
package com.privetix.android.activity;

/**
 * Shows the activity's points total.
 */
class CreditsUiRunnable implements Runnable {
	final CreditsTaskActivity activity;

	CreditsUiRunnable(CreditsTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.totalText.setText(String.valueOf(activity.points));
	}
}
