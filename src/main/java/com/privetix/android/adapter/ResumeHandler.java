/*
 * Restarts VideoListAdapter's shared player when any message arrives, ignoring the message's
 * contents, then shows the pause button and reschedules hiding the controls on the handler it was
 * given.
 */
package com.privetix.android.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Plays on after the screen comes back, and hides the controls 2 s later.
 */
class ResumeHandler extends Handler {
    final VideoListAdapter adapter;
    final VideoListHolder holder;
    final Handler handler;
    final Runnable hideRunnable;

    ResumeHandler(VideoListAdapter adapter, VideoListHolder holder, Handler handler, Runnable hideRunnable) {
        this.adapter = adapter;
        this.holder = holder;
        this.handler = handler;
        this.hideRunnable = hideRunnable;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only a prepared player (2 prepared, 3 playing, 4 paused) can start.
        int state = adapter.mediaPlayer.state;
        if (state == 2 || state == 3 || state == 4) {
            adapter.mediaPlayer.start();
            adapter.mediaPlayer.state = 3;
            holder.loadingBar.setVisibility(View.GONE);
            holder.playView.setVisibility(View.GONE);
            holder.pauseView.setVisibility(View.VISIBLE);
            // Removing first leaves a single pending hide, so the controls hide 2000 ms after the
            // latest resume rather than an earlier one.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 2000);
        }
    }
}
