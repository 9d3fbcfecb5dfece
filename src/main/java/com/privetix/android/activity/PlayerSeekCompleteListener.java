package com.privetix.android.activity;

import android.media.MediaPlayer;

/**
 * After a seek: drops the spinner and shows the controls, which hide again after 2 s.
 */
class PlayerSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final VideoPlayActivity activity;

	PlayerSeekCompleteListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// The seek's spinner is dropped first, then the controls come back up.
		activity.hideLoading();
		activity.showControls();
	}
}
