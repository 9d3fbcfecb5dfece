/*
 * Turns the player's buffering percentage into the seek bar's secondary progress, on the seek
 * bar's own scale.
 */
package com.privetix.android.activity;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.privetix.android.config.AppLog;

/**
 * Shows the buffered share as a player screen's seek bar's secondary progress.
 */
class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final SeekBar seekBar;

    BufferingListener(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percentBuffered) {
        AppLog.log("BufferingListener", "onBufferingUpdate1:" + percentBuffered);
        // Dividing by 100.0f keeps the fraction. For example, 40 percent on a bar with max 1000
        // gives 0.4 * 1000 = 400.
        float percent = percentBuffered / 100.0f;
        seekBar.setSecondaryProgress((int) (percent * seekBar.getMax()));
    }
}
