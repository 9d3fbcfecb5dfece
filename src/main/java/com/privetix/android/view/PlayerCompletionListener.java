package com.privetix.android.view;

import android.media.MediaPlayer;

/**
 * At the end: back to the start, paused.
 */
class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final TextureViewPlayer view;

	PlayerCompletionListener(TextureViewPlayer view) {
		this.view = view;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Seeking to 0 first means the next start() plays from the beginning.
		view.player.seekTo(0);
		view.player.state = 4;
	}
}
