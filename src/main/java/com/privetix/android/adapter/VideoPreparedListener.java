/*
 * Runs once the player is prepared. It records the load time, enables the seek bar and drops the
 * spinner, then branches on screenPaused: either it starts playback, shows pause and queues
 * hideRunnable, or it leaves play showing.
 */
package com.privetix.android.adapter;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import com.privetix.android.config.AppLog;

/**
 * Reports the load time, then plays, unless the screen is in the background (screenPaused), where
 * it waits for a tap on play.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoListAdapter adapter;
    final VideoListHolder holder;
    final Handler handler;
    final Runnable hideRunnable;

    VideoPreparedListener(VideoListAdapter adapter, VideoListHolder holder, Handler handler, Runnable hideRunnable) {
        this.adapter = adapter;
        this.holder = holder;
        this.handler = handler;
        this.hideRunnable = hideRunnable;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        AppLog.log("VideoDetailListViewAdapter", "mediaPlayer onPrepared");
        // Load time is now minus adapter.startTime: a startTime of 10000 ms and a callback at
        // 11500 ms reports 1500 ms.
        VideoListAdapter.accessReportLoadTime(adapter, System.currentTimeMillis() - adapter.startTime);
        // State 2 is set before the branch and becomes 3 only when start() runs here, so a paused
        // screen leaves it at 2.
        adapter.mediaPlayer.state = 2;
        holder.seekBar.setEnabled(true);
        holder.loadingBar.setVisibility(View.GONE);
        if (!adapter.screenPaused) {
            mp.start();
            adapter.mediaPlayer.state = 3;
            holder.playView.setVisibility(View.GONE);
            holder.pauseView.setVisibility(View.VISIBLE);
            // The return skips the paused-screen button setup below.
            handler.postDelayed(hideRunnable, 2000);
            return;
        }
        holder.playView.setVisibility(View.VISIBLE);
        holder.pauseView.setVisibility(View.GONE);
    }
}
