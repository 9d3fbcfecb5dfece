package com.privetix.android.activity;

import android.os.CountDownTimer;

/**
 * A video paused before full screen is started just long enough to draw a frame on the new
 * surface; when this timer ends it is paused again at the same place.
 */
class ProgressTimer extends CountDownTimer {
	final FullScreenSurfaceCallback callback;

	ProgressTimer(FullScreenSurfaceCallback callback, long millisInFuture, long interval) {
		super(millisInFuture, interval);
		this.callback = callback;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		FullScreenVideoPlayActivity activity = callback.activity;
		// Pausing here leaves the drawn frame on screen. State 4 marks paused.
		activity.player.pause();
		activity.player.state = 4;
		// Progress is redrawn once, from the paused position.
		activity.updateProgress(activity.player.getCurrentPosition(), activity.player.getDuration());
	}
}
