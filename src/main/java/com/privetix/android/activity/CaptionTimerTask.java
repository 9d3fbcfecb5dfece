package com.privetix.android.activity;

import java.util.TimerTask;

/**
 * Every 200 ms: picks the caption for the current position.
 */
class CaptionTimerTask extends TimerTask {
	final FullScreenVideoPlayActivity activity;

	CaptionTimerTask(FullScreenVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// This runs on the Timer's own thread, not the UI thread.
		activity.displayCurrentCaption();
	}
}
