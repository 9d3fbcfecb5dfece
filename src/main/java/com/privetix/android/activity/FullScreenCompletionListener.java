package com.privetix.android.activity;

import android.media.MediaPlayer;

/**
 * At the end: rewinds to the start and shows the controls with the play button.
 */
class FullScreenCompletionListener implements MediaPlayer.OnCompletionListener {
	final FullScreenVideoPlayActivity activity;

	FullScreenCompletionListener(FullScreenVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The bar and time are reset by hand, so they show 0 at once instead of waiting for a
		// progress tick.
		activity.player.seekTo(0);
		activity.seekBar.setProgress(0);
		activity.currentTimeText.setText(activity.formatTime(0L));
		activity.updatePlayButtons(true);
		activity.showControls();
	}
}
