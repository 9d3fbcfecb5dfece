package com.privetix.android.activity;

/**
 * Hides the player's controls when the 2 s countdown ends.
 */
class VideoPlayHideBarRunnable implements Runnable {
	final VideoPlayActivity activity;

	VideoPlayHideBarRunnable(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Keeps no state; each run just calls hideControls on the play screen.
		activity.hideControls();
	}
}
