package com.privetix.android.activity;

/**
 * Shows the points total (the activity's currentIndex).
 */
class CreditsUiRunnable implements Runnable {
	final CreditsTaskActivity activity;

	CreditsUiRunnable(CreditsTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.totalText.setText(String.valueOf(activity.currentIndex));
	}
}
