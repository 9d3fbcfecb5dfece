package com.privetix.android.activity;

import android.media.MediaPlayer;

import com.privetix.android.config.AppLog;

/**
 * Called when the player was prepared again after an error: fits the surface and plays. Ten
 * seconds later playHandler checks that a letv source really plays, else it switches to the
 * backup url.
 */
class FullScreenPreparedListener implements MediaPlayer.OnPreparedListener {
	final FullScreenVideoPlayActivity activity;

	FullScreenPreparedListener(FullScreenVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		AppLog.log("FullScreenVideoPlayActivity", "onPrepared");
		// state goes from 2 (prepared) to 3 (playing) around start(). The progress and caption
		// timers update only at 3.
		activity.player.state = 2;
		activity.fitVideoSize(activity.player.getVideoWidth(), activity.player.getVideoHeight(),
				activity.videoLayout, activity.surfaceView);
		activity.player.start();
		activity.player.state = 3;
		activity.hideLoading();
		activity.updatePlayButtons(false);
		activity.showControls();
		activity.playHandler.sendEmptyMessageDelayed(8888, 10000);
	}
}
