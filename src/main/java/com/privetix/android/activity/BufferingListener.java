package com.privetix.android.activity;

import android.media.MediaPlayer;

import com.privetix.android.config.AppLog;

/**
 * Shows the buffered share as the seek bar's secondary progress.
 */
class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoDetailActivity2 activity;

    BufferingListener(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percentBuffered) {
        AppLog.log("VideoDetailActivity2", "onBufferingUpdate1:" + percentBuffered);
        // Example: 40% on a seek bar with max 1000 gives 400.
        float percent = percentBuffered / 100.0f;
        activity.seekBar.setSecondaryProgress((int) (percent * activity.seekBar.getMax()));
    }
}
