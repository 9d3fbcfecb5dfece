/*
 * Seeks the activity's player when the user drags the seek bar, converting the bar position into a
 * fraction of the video's duration and updating the time label to match.
 */
package com.privetix.android.activity;

import android.view.View;
import android.widget.SeekBar;

import com.privetix.android.config.AppLog;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayActivity activity;

    ProgressSeekListener(VideoPlayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code arrives with fromUser false and is ignored here, so only drags
        // cause a seek.
        if (fromUser) {
            if (activity.playerView == null)
                return;
            if (activity.playerView.isPlaying()) {
                activity.showLoading();
                activity.centralButtonLayout.setVisibility(View.GONE);
            }
            activity.cancelHide();
            AppLog.log("VideoPlayActivity", "onProgressChanged:" + progress);
            // Example: progress 250 of max 1000 on a 200000 ms video gives 0.25, so the label and
            // the seek both target 50000 ms.
            float percent = (float) progress / seekBar.getMax();
            activity.curTimeView.setText(activity.formatTime(
                    (long) (activity.playerView.getDuration() * percent)));
            activity.playerView.seekTo((int) (percent * activity.playerView.getDuration()));
        }
    }
}
