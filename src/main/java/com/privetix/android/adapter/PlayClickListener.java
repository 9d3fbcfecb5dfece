/*
 * Starts the adapter's shared mediaPlayer from the player row's play button, records state 3 and
 * shows the pause button in place of play.
 */
package com.privetix.android.adapter;

import android.os.Handler;
import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final VideoListHolder holder;
    final Handler handler;
    final Runnable hideRunnable;

    PlayClickListener(VideoListAdapter adapter, VideoListHolder holder, Handler handler, Runnable hideRunnable) {
        this.adapter = adapter;
        this.holder = holder;
        this.handler = handler;
        this.hideRunnable = hideRunnable;
    }

    @Override
    public void onClick(View v) {
        adapter.mediaPlayer.start();
        adapter.mediaPlayer.state = 3;
        holder.playView.setVisibility(View.GONE);
        holder.pauseView.setVisibility(View.VISIBLE);
        // Removing before posting restarts the 2000 ms countdown instead of queuing a second hide.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2000);
    }
}
