/*
 * Called by MediaPlayer when a seekTo completes; it touches only the spinner and the handler's
 * queue, not the player state or buttons.
 */
package com.privetix.android.adapter;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

/**
 * After a seek: drops the spinner and hides the controls 2 s later.
 */
class VideoSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final VideoListAdapter adapter;
    final VideoListHolder holder;
    final Handler handler;
    final Runnable hideRunnable;

    VideoSeekCompleteListener(VideoListAdapter adapter, VideoListHolder holder, Handler handler, Runnable hideRunnable) {
        this.adapter = adapter;
        this.holder = holder;
        this.handler = handler;
        this.hideRunnable = hideRunnable;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        holder.loadingBar.setVisibility(View.GONE);
        // Removing first leaves a single pending hide; otherwise an earlier seek's run could fire
        // less than 2000 ms after the last seek.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2000);
    }
}
