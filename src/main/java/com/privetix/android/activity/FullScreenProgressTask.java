package com.privetix.android.activity;

import android.os.Looper;

import java.util.TimerTask;

/**
 * Every 200 ms on the timer thread: hands itself to the UI thread, which moves the seek bar and
 * times to the playing position.
 */
class FullScreenProgressTask extends TimerTask {
	final FullScreenVideoPlayActivity activity;

	FullScreenProgressTask(FullScreenVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The timer thread cannot touch views, so the task posts itself to the UI handler and does
		// its work on that second run.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.handler.post(this);
			return;
		}
		// 3: playing
		if (activity.player.state == 3) {
			activity.updateProgress(activity.player.getCurrentPosition(),
					activity.player.getDuration());
		}
	}
}
