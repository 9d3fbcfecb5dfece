package com.privetix.android.activity;

import android.os.Looper;

import java.util.TimerTask;

/**
 * Every 200 ms on the timer thread: hands itself to the UI thread, which moves the seek bar and
 * times to the playing position.
 */
class LiveShowProgressTask extends TimerTask {
	final LiveShowActivity2 activity;

	LiveShowProgressTask(LiveShowActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A TimerTask runs on the Timer's own thread, and views may only be touched on the main
		// thread, so the task posts itself there and returns.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.uiHandler.post(this);
			return;
		}
		// 3: playing
		if (activity.player.state == 3) {
			int position = activity.player.getCurrentPosition();
			int duration = activity.player.getDuration();
			activity.currentTimeView.setText(activity.formatTime(position));
			activity.totalTimeView.setText(activity.formatTime(duration));
			if (duration > 0) {
				// Float math avoids int overflow. For example, 30000 ms of 60000 ms with a max of
				// 1000 gives 500.
				activity.seekBar.setProgress((int) ((float) position / duration * activity.seekBar.getMax()));
			}
		}
	}
}
