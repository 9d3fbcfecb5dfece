/*
 * Runs when the second detail screen's player finishes preparing. It reports the time since
 * playStartTime, records state 2 and fits the surface to the video size. It then either starts
 * playback or stays paused at seekPosition.
 */
package com.privetix.android.activity;

import android.media.MediaPlayer;

import com.privetix.android.config.AppLog;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoDetailActivity2 activity;

    PreparedListener(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        AppLog.log("VideoDetailActivity2", "OnPreparedListener");
        // playStartTime is set where prepareAsync is called. For example, a start at 1000 ms and a
        // prepare at 3500 ms reports 2500.
        long loadTime = System.currentTimeMillis() - activity.playStartTime;
        activity.reportLoadTime(loadTime);
        activity.player.state = 2;
        int width = activity.player.getVideoWidth();
        int height = activity.player.getVideoHeight();

        activity.adjustSurfaceSize(width, height, activity.videoLayout, activity.surfaceView);

        // If the surface is not ready, only the timing, state and size steps above take place.
        if (activity.surfaceReady) {
            if (!activity.isPaused) {
                activity.onPlayStarted();
            } else {
                activity.hideLoadingBar();
                // A page paused during loading (or a video paused in full screen) stays paused
                // with the spinner hidden, at the position it had.
                if (activity.seekPosition > 0) {
                    // A seekPosition of 0 skips the seek.
                    activity.player.seekTo(activity.seekPosition);
                }
                activity.togglePlayButtons(true);
            }
        }
    }
}
