/*
 * Stop callback that returns playback to the start: it seeks the player to 0, zeroes the seek bar
 * and time label, hides and clears the caption, then shows the play state and the controls.
 */
package com.privetix.android.activity;

import android.view.View;

import com.privetix.android.config.AppLog;
import com.privetix.android.view.VideoStopCallback;

class VideoStopListener implements VideoStopCallback {
    final VideoPlayActivity activity;

    VideoStopListener(VideoPlayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStop() {
        AppLog.log("VideoPlayActivity", "onStop");
        activity.playerView.seekTo(0);
        activity.seekBar.setProgress(0);
        activity.curTimeView.setText(activity.formatTime(0L));
        activity.captionView.setVisibility(View.GONE);
        activity.captionView.setText("");
        activity.showPlayState(true);
        activity.showControls();
    }
}
