package com.privetix.android.activity;

import android.media.MediaPlayer;

/**
 * The player is ready: reports how long it took, frees the seek bar and plays. After a
 * lifecycle pause (the surface came back) it waits for a tap on play instead.
 */
class ConnectOkListener implements MediaPlayer.OnPreparedListener {
	final VideoPlayActivity activity;

	ConnectOkListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.hideLoading();
		// The seek bar is enabled only once the player is prepared.
		activity.seekBar.setEnabled(true);
		activity.totalTimeView.setText(activity.formatTime(activity.playerView.getDuration()));
		// The load time is reported only for an automatic start, so a return after a lifecycle
		// pause is not counted.
		if (activity.paused) {
			activity.showPlayState(true);
		} else {
			activity.reportLoadTime(System.currentTimeMillis() - activity.loadStartMillis);
			activity.playerView.start();
			activity.showPlayState(false);
		}
		activity.showControls();
	}
}
