package com.privetix.android.activity;

import android.media.MediaPlayer;

/**
 * After a seek: drops the spinner and restarts the 2 s hide countdown.
 */
class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final FullScreenVideoPlayActivity activity;

	SeekCompleteListener(FullScreenVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// The spinner is dropped first, then showControls restarts the countdown.
		activity.hideLoading();
		activity.showControls();
	}
}
