package com.privetix.android.activity;

import android.media.MediaPlayer;

/**
 * Refits the surface to the video's size whenever that size changes.
 */
class VideoSizeListener implements android.media.MediaPlayer.OnVideoSizeChangedListener {

	VideoSizeListener(FullScreenVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		int videoWidth = activity.player.getVideoWidth();
		int videoHeight = activity.player.getVideoHeight();
		activity.fitVideoSize(videoWidth, videoHeight, activity.videoLayout, activity.surfaceView);
	}

	final FullScreenVideoPlayActivity activity;
}
