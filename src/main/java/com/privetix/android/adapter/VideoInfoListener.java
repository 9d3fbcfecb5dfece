/*
 * Answers the player's buffering events: buffering start shows the spinner and hides the central
 * buttons, and buffering end hides only the spinner.
 */
package com.privetix.android.adapter;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The spinner shows while the player buffers.
 */
class VideoInfoListener implements MediaPlayer.OnInfoListener {
    final VideoListAdapter adapter;
    final VideoListHolder holder;

    VideoInfoListener(VideoListAdapter adapter, VideoListHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            holder.loadingBar.setVisibility(View.VISIBLE);
            // The central buttons are not brought back at buffering end by this listener.
            holder.centralButtonLayout.setVisibility(View.GONE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            holder.loadingBar.setVisibility(View.GONE);
        }
        // Returning false reports the info event as not handled.
        return false;
    }
}
