package com.privetix.android.activity;

import android.media.MediaPlayer;

import com.privetix.android.config.AppLog;

/**
 * Called once the stream is ready: reports the load time, sizes the surface, then plays, or
 * stays paused when the screen went to the background meanwhile.
 */
class LiveShowPreparedListener implements MediaPlayer.OnPreparedListener {
	final LiveShowActivity2 activity;

	LiveShowPreparedListener(LiveShowActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		AppLog.log("VideoDetailActivity2", "OnPreparedListener");
		// The load time runs from loadStartTime, which is set when prepareAsync is called.
		activity.reportLoadTime(System.currentTimeMillis() - activity.loadStartTime);
		activity.player.state = 2;
		activity.adjustVideoSize(activity.player.getVideoWidth(), activity.player.getVideoHeight(),
				activity.videoLayout, activity.videoSurface);
		// While playerPrepared is false, the stream stays prepared but idle. In the background,
		// the buttons are updated instead of playing.
		if (activity.playerPrepared) {
			if (!activity.inBackground) {
				activity.startPlayback();
			} else {
				activity.hideProgress();
				activity.updatePlayButtons(true);
			}
		}
	}
}
