package com.privetix.android.activity;

import android.media.MediaPlayer;

/**
 * The spinner shows while the player buffers.
 */
class FullScreenInfoListener implements MediaPlayer.OnInfoListener {
	final FullScreenVideoPlayActivity activity;

	FullScreenInfoListener(FullScreenVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			activity.showLoading();
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			activity.hideLoading();
		}
		return false;
	}
}
