/*
 * Turns a user's drag on the seek bar into a seek, but only while the player is in state 3.
 */
package com.privetix.android.activity;

import android.widget.SeekBar;

/**
 * A drag on the seek bar while playing seeks there, with the spinner up until the seek completes.
 */
class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoDetailActivity2 activity;

    ProgressSeekBarListener(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code arrives with fromUser false and is skipped, so the bar's own
        // updates never trigger a seek.
        if (fromUser && activity.player.state == 3) {
            activity.showLoadingBar();
            activity.cancelHideControls();
            // The bar's fraction scales the duration: with max 1000, progress 250 on a 60000 ms
            // video gives 0.25 × 60000 = 15000 ms.
            int position = (int) (activity.player.getDuration() * (progress / (float) seekBar.getMax()));
            activity.currentTimeText.setText(activity.formatTime(position));
            activity.player.seekTo(position);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
