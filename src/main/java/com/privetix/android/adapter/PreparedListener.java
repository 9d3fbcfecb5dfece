/*
 * Handles the player's prepared callback for the video detail head. It reports the load time
 * measured from the adapter's startTime, updates the shared player state and enables seeking. It
 * then either starts playback or leaves the play button showing. On start it also records play
 * stats, applies a pending seek, and schedules control hiding and the adapter's retry check.
 */
package com.privetix.android.adapter;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import com.privetix.android.config.AppLog;
import com.privetix.android.config.stats.PlayStatsRecorder;

/**
 * Starts playback once the player has prepared, unless screenPaused asks for it to wait for a tap.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoDetailAdapter adapter;
    final Handler handler;
    final Runnable hideRunnable;
    final VideoHeadHolder holder;

    PreparedListener(VideoDetailAdapter adapter, VideoHeadHolder holder, Handler handler, Runnable hideRunnable) {
        this.adapter = adapter;
        this.holder = holder;
        this.handler = handler;
        this.hideRunnable = hideRunnable;
    }

    public void onPrepared(MediaPlayer mp) {
        AppLog.log("VideoDetailListViewAdapter", "mediaPlayer onPrepared");
        // startTime is stamped when a load begins, for example by RetryHandler before replaying,
        // so duration is the prepare time in milliseconds: 1500 when the player prepares 1.5 s
        // later.
        long duration = System.currentTimeMillis() - this.adapter.startTime;
        VideoDetailAdapter.reportLoadTime(this.adapter, duration);
        // state becomes 2 here whichever branch follows; only the playing branch moves it on to 3.
        this.adapter.mediaPlayer.state = 2;
        this.holder.seekBar.setEnabled(true);
        // When screenPaused is true the player stays prepared but not started, and the play button
        // is shown instead.
        if (!this.adapter.screenPaused) {
            this.adapter.activity.onPlayStart(this.adapter.videoInfo.introduction);
            mp.start();
            PlayStatsRecorder.record(this.adapter.activity, this.adapter.videoInfo);
            // -1 means no pending position; any other value is a seek target in milliseconds. It
            // is applied once after start and then cleared, so a later prepare does not seek
            // again.
            if (this.adapter.mediaPlayer.pendingState != -1) {
                mp.seekTo(this.adapter.mediaPlayer.pendingState);
                this.adapter.mediaPlayer.pendingState = -1;
            }
            this.adapter.mediaPlayer.state = 3;
            this.holder.loadingView.setVisibility(View.GONE);
            this.holder.playView.setVisibility(View.GONE);
            this.holder.pauseView.setVisibility(View.VISIBLE);
            // Controls hide after 2 s. After 10 s RetryHandler gets message 8888, which restarts a
            // letv-source stream that is not playing and not in state 4.
            this.handler.postDelayed(this.hideRunnable, 2000);
            this.adapter.retryHandler.sendEmptyMessageDelayed(8888, 10000);
            return;
        }
        this.holder.loadingView.setVisibility(View.GONE);
        this.holder.playView.setVisibility(View.VISIBLE);
        this.holder.pauseView.setVisibility(View.GONE);
    }
}
