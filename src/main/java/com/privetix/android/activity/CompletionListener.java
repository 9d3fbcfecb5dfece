/*
 * When the second detail screen's video ends, rewinds the player to 0 and zeroes the seek bar and
 * time label. It then calls togglePlayButtons(true) and shows the controls.
 */
package com.privetix.android.activity;

import android.media.MediaPlayer;

import com.privetix.android.config.AppLog;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoDetailActivity2 activity;

    CompletionListener(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AppLog.log("VideoDetailActivity2", "onCompletion");
        activity.player.seekTo(0);
        activity.seekBar.setProgress(0);
        activity.currentTimeText.setText(activity.formatTime(0L));
        activity.togglePlayButtons(true);
        activity.showControls();
    }
}
