/*
 * Handles a player error on VideoPlayActivity: logs the codes, shows the network toast, then puts
 * the loading and control views in their stopped state.
 */
package com.privetix.android.activity;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;

/**
 * A playback error: the network toast, and the controls in their stopped look.
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	final VideoPlayActivity activity;

	PlayerErrorListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		AppLog.log("VideoPlayActivity", "onError(" + what + ", " + extra + ")");
		Toast.makeText(activity, activity.getString(R.string.network_unconnected), Toast.LENGTH_LONG).show();
		activity.hideLoading();
		activity.showPlayState(true);
		activity.showControls();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}
}
