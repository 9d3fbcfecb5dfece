package com.privetix.android.activity;

/**
 * Hides the live screen's controls when the 2 s countdown ends.
 */
class LiveShowHideControlsTask implements Runnable {
	/**
	 * A pending post keeps this activity reachable until it runs or is removed.
	 */
	final LiveShowActivity2 activity;

	LiveShowHideControlsTask(LiveShowActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideControls();
	}
}
