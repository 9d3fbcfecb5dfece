/*
 * Logs the error's what and extra codes under the view's tag, then clears the view's prepared flag
 * and sets its player's state field.
 */
package com.privetix.android.view;

import android.media.MediaPlayer;

import com.privetix.android.config.AppLog;

/**
 * An error leaves the player unprepared, in state 8, until retry.
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	final TextureViewPlayer view;

	PlayerErrorListener(TextureViewPlayer view) {
		this.view = view;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		AppLog.log(view.tag, "onError(" + what + ", " + extra + ")");
		view.prepared = false;
		view.player.state = 8;
		// True marks the error as handled, so the MediaPlayer does not go on to call its
		// completion listener.
		return true;
	}
}
