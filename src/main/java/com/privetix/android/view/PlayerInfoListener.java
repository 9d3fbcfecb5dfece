/*
 * Logs each info event's what and extra codes under the owning view's tag and changes no state on
 * the view or player.
 */
package com.privetix.android.view;

import android.media.MediaPlayer;

import com.privetix.android.config.AppLog;

/**
 * Player info is only logged.
 */
class PlayerInfoListener implements MediaPlayer.OnInfoListener {
	final TextureViewPlayer view;

	PlayerInfoListener(TextureViewPlayer view) {
		this.view = view;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		AppLog.log(view.tag, "onInfo(" + what + ", " + extra + ")");
		// False reports the info as not handled.
		return false;
	}
}
