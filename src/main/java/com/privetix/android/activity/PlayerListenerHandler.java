/*
 * Rebinds the player on VideoDetailActivity2 when a message arrives. All six stored listeners are
 * set on activity.player, the size-changed listener is cleared, and a msg.what of 4 marks the
 * video as paused. Unlike the live screen's handler, this one neither touches the display nor
 * starts or pauses playback; it only sets a flag for later code to read.
 */
package com.privetix.android.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

/**
 * Back from full screen (msg.what is the state the video had there): the shared player gets this
 * screen's listeners again. A video that was paused there (4) stays paused once prepared again.
 */
class PlayerListenerHandler extends Handler {
    final VideoDetailActivity2 activity;
    final MediaPlayer.OnPreparedListener preparedListener;
    final MediaPlayer.OnBufferingUpdateListener bufferingListener;
    final MediaPlayer.OnErrorListener errorListener;
    final MediaPlayer.OnCompletionListener completionListener;
    final MediaPlayer.OnInfoListener infoListener;
    final MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    /**
     * The listeners are only stored here; none reaches the player until a message is handled.
     */
    PlayerListenerHandler(VideoDetailActivity2 activity, MediaPlayer.OnPreparedListener preparedListener,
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
        // Listeners are set before msg.what is checked, so they are rebound whatever value
        // arrives.
        activity.player.setOnPreparedListener(preparedListener);
        activity.player.setOnBufferingUpdateListener(bufferingListener);
        activity.player.setOnErrorListener(errorListener);
        activity.player.setOnCompletionListener(completionListener);
        activity.player.setOnInfoListener(infoListener);
        activity.player.setOnSeekCompleteListener(seekCompleteListener);
        // Passing null leaves no callback for video size changes on this player.
        activity.player.setOnVideoSizeChangedListener(null);
        // Only 4 sets isPaused; any other value leaves the flag unchanged, so a flag already true
        // stays true.
        if (msg.what == 4) {
            activity.isPaused = true;
        }
    }
}
