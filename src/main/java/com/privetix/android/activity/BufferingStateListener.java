/*
 * Switches VideoPlayActivity between its buffering look and its normal look as the player reports
 * that buffering starts or ends.
 */
package com.privetix.android.activity;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The spinner takes the central button's place while the player buffers.
 */
class BufferingStateListener implements MediaPlayer.OnInfoListener {
	final VideoPlayActivity activity;

	BufferingStateListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			activity.showLoading();
			activity.centralButtonLayout.setVisibility(View.GONE);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			// Buffering end only hides the spinner and does not bring the central button back.
			activity.hideLoading();
		}
		return false;
	}
}
