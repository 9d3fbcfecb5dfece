/*
 * Runs when async preparation ends: marks the view prepared, reports the time since loading began,
 * and starts playback at once.
 */
package com.privetix.android.view;

import android.media.MediaPlayer;

/**
 * Ready: reports the load time and plays.
 */
class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final TextureViewPlayer view;

	PlayerPreparedListener(TextureViewPlayer view) {
		this.view = view;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		view.prepared = true;
		view.player.state = 2;
		// loadStartTime is set where prepareAsync is called, by the surface listener or the retry
		// click.
		view.reportLoadTime(System.currentTimeMillis() - view.loadStartTime);
		view.player.start();
		view.player.state = 3;
	}
}
