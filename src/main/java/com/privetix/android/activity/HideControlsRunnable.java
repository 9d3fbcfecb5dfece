package com.privetix.android.activity;

/**
 * Hides the full-screen controls when the 2 s countdown ends.
 */
class HideControlsRunnable implements Runnable {
	/**
	 * Held by reference, so the activity stays reachable while this runnable is posted.
	 */
	final FullScreenVideoPlayActivity activity;

	HideControlsRunnable(FullScreenVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideControls();
	}
}
