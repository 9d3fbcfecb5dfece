/*
 * Re-attaches seven listeners, given at construction, to VideoListAdapter's shared player whenever
 * any message arrives; the message itself is ignored. Each player setter replaces the listener of
 * that kind the player held, so after the message every kind of player event reaches this row's
 * listeners again. Because the set is fixed when the handler is built, the same handler always
 * restores the same listeners.
 */
package com.privetix.android.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * Puts this row's listeners back on the shared player, which the full-screen player had taken.
 */
class SurfaceHandler extends Handler {
    final VideoListAdapter adapter;
    final VideoPreparedListener preparedListener;
    final VideoCompletionListener completionListener;
    final VideoErrorListener errorListener;
    final VideoSeekCompleteListener seekCompleteListener;
    final VideoBufferingListener bufferingListener;
    final VideoInfoListener infoListener;
    final VideoSizeChangedListener sizeChangedListener;

    SurfaceHandler(VideoListAdapter adapter, VideoPreparedListener preparedListener, VideoCompletionListener completionListener,
            VideoErrorListener errorListener, VideoSeekCompleteListener seekCompleteListener, VideoBufferingListener bufferingListener,
            VideoInfoListener infoListener, VideoSizeChangedListener sizeChangedListener) {
        this.adapter = adapter;
        this.preparedListener = preparedListener;
        this.completionListener = completionListener;
        this.errorListener = errorListener;
        this.seekCompleteListener = seekCompleteListener;
        this.bufferingListener = bufferingListener;
        this.infoListener = infoListener;
        this.sizeChangedListener = sizeChangedListener;
    }

    @Override
    public void handleMessage(Message msg) {
        // All seven are set together; a kind left out would keep whatever listener the full-screen
        // player had put there.
        adapter.mediaPlayer.setOnPreparedListener(preparedListener);
        adapter.mediaPlayer.setOnCompletionListener(completionListener);
        adapter.mediaPlayer.setOnErrorListener(errorListener);
        adapter.mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        adapter.mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        adapter.mediaPlayer.setOnInfoListener(infoListener);
        adapter.mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
    }
}
