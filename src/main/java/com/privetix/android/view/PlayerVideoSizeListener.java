package com.privetix.android.view;

import android.media.MediaPlayer;

import com.privetix.android.config.AppLog;

/**
 * The video size is only logged; the TextureView fills the view.
 */
class PlayerVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final TextureViewPlayer view;

	PlayerVideoSizeListener(TextureViewPlayer view) {
		this.view = view;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// The size is only logged in pixels; no layout change follows.
		AppLog.log(view.tag, "video size " + width + "x" + height);
	}
}
