/*
 * Resets a VideoListAdapter row when playback ends: the shared player is rewound and the row's
 * seek bar, time label and buttons go back to their starting look.
 */
package com.privetix.android.adapter;

import android.media.MediaPlayer;
import android.view.View;

/**
 * At the end: back to the start, paused, with the controls shown.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoListAdapter adapter;
    final VideoListHolder holder;

    VideoCompletionListener(VideoListAdapter adapter, VideoListHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        adapter.mediaPlayer.seekTo(0);
        // State 4 is one of the states ResumeHandler will start from, so a later resume plays from
        // the rewound start.
        adapter.mediaPlayer.state = 4;
        holder.seekBar.setProgress(0);
        holder.currentTimeView.setText("00:00");
        holder.pauseView.setVisibility(View.GONE);
        holder.playView.setVisibility(View.VISIBLE);
        holder.centralButtonLayout.setVisibility(View.VISIBLE);
        holder.controlLayout.setVisibility(View.VISIBLE);
    }
}
