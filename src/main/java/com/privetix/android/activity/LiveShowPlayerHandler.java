/*
 * Rebinds the player on the live screen when a message arrives. Each of the six listeners stored
 * at construction is set on activity.player, the display is pointed at this screen's video
 * surface, and msg.arg1 then decides whether playback starts, pauses or stays as it is.
 */
package com.privetix.android.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

/**
 * Back from full screen (arg1: the player state it returned): takes the shared player back,
 * with this screen's listeners and surface, and plays on or stays paused.
 */
class LiveShowPlayerHandler extends Handler {
	final LiveShowActivity2 activity;
	final MediaPlayer.OnPreparedListener preparedListener;
	final MediaPlayer.OnBufferingUpdateListener bufferingListener;
	final MediaPlayer.OnErrorListener errorListener;
	final MediaPlayer.OnCompletionListener completionListener;
	final MediaPlayer.OnInfoListener infoListener;
	final MediaPlayer.OnSeekCompleteListener seekCompleteListener;

	/**
	 * The listeners are only stored here; none reaches the player until a message is handled.
	 */
	LiveShowPlayerHandler(LiveShowActivity2 activity, MediaPlayer.OnPreparedListener preparedListener,
			MediaPlayer.OnBufferingUpdateListener bufferingListener, MediaPlayer.OnErrorListener errorListener,
			MediaPlayer.OnCompletionListener completionListener, MediaPlayer.OnInfoListener infoListener,
			MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
		this.activity = activity;
		this.preparedListener = preparedListener;
		this.bufferingListener = bufferingListener;
		this.errorListener = errorListener;
		this.completionListener = completionListener;
		this.infoListener = infoListener;
		this.seekCompleteListener = seekCompleteListener;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every listener is set before arg1 is checked, so they are in place whichever branch
		// follows.
		activity.player.setOnPreparedListener(preparedListener);
		activity.player.setOnBufferingUpdateListener(bufferingListener);
		activity.player.setOnErrorListener(errorListener);
		activity.player.setOnCompletionListener(completionListener);
		activity.player.setOnInfoListener(infoListener);
		activity.player.setOnSeekCompleteListener(seekCompleteListener);
		// Video output goes to this screen's surface holder; without this, frames would keep going
		// to whatever display the player had before.
		activity.player.setDisplay(activity.videoSurface.getHolder());
		// An arg1 of 3 starts playback and 4 pauses it; any other value rebinds the listeners and
		// surface only.
		if (msg.arg1 == 3) {
			activity.startPlayback();
		} else if (msg.arg1 == 4) {
			activity.pausePlayback();
		}
	}
}
