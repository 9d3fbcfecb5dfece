/*
 * Mirrors the shared player's buffered percentage onto the row's seek bar as secondary progress.
 */
package com.privetix.android.adapter;

import android.media.MediaPlayer;

class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoListAdapter adapter;
    final VideoListHolder holder;

    VideoBufferingListener(VideoListAdapter adapter, VideoListHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Multiplying before dividing keeps integer precision: 40 percent of a max of 1000 gives
        // 40*1000/100 = 400.
        holder.seekBar.setSecondaryProgress(percent * holder.seekBar.getMax() / 100);
    }
}
