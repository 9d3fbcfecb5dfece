/*
 * Logs each buffering percentage the MediaPlayer reports under the player view's tag, and leaves
 * playback state and the UI untouched.
 */
package com.privetix.android.view;

import android.media.MediaPlayer;

import com.privetix.android.config.AppLog;

/**
 * Buffering is only logged.
 */
class PlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final TextureViewPlayer view;

	PlayerBufferingListener(TextureViewPlayer view) {
		this.view = view;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		AppLog.log(view.tag, "buffered " + percent + "%");
	}
}
