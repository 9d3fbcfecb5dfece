/*
 * After pausing, sets the shared player's state code to 4 and swaps the pause button for the play
 * button.
 */
package com.privetix.android.adapter;

import android.os.Handler;
import android.view.View;

/**
 * Pauses; the controls then stay until the next tap.
 */
class PauseClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final VideoListHolder holder;
    final Handler handler;
    final Runnable hideRunnable;

    PauseClickListener(VideoListAdapter adapter, VideoListHolder holder, Handler handler, Runnable hideRunnable) {
        this.adapter = adapter;
        this.holder = holder;
        this.handler = handler;
        this.hideRunnable = hideRunnable;
    }

    @Override
    public void onClick(View v) {
        adapter.mediaPlayer.pause();
        adapter.mediaPlayer.state = 4;
        holder.pauseView.setVisibility(View.GONE);
        holder.playView.setVisibility(View.VISIBLE);
        // Removing the pending hideRunnable is what keeps the controls visible; PlayClickListener
        // posts it again on the next play.
        handler.removeCallbacks(hideRunnable);
    }
}
