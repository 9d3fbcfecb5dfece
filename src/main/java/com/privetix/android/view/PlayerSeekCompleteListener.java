/*
 * Logs the end of each seek under the owning view's tag; nothing else in the view reacts to it.
 */
package com.privetix.android.view;

import android.media.MediaPlayer;

import com.privetix.android.config.AppLog;

/**
 * Seeks are only logged.
 */
class PlayerSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final TextureViewPlayer view;

	PlayerSeekCompleteListener(TextureViewPlayer view) {
		this.view = view;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		AppLog.log(view.tag, "onSeekComplete");
	}
}
