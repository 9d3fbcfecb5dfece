package com.privetix.android.activity;

import android.media.MediaPlayer;

/**
 * When the stream ends: back to the start, paused, with the controls shown.
 */
class LiveShowCompletionListener implements MediaPlayer.OnCompletionListener {
	final LiveShowActivity2 activity;

	LiveShowCompletionListener(LiveShowActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Player, seek bar and time label all go back to zero, so they agree while paused.
		activity.player.seekTo(0);
		activity.seekBar.setProgress(0);
		activity.currentTimeView.setText(activity.formatTime(0L));
		activity.pausePlayback();
	}
}
