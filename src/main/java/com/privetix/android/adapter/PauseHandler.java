package com.privetix.android.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Pauses a playing video (the screen went to the background, or came back from full screen
 * paused) and shows the play button.
 */
class PauseHandler extends Handler {
    final VideoListAdapter adapter;
    final VideoListHolder holder;

    PauseHandler(VideoListAdapter adapter, VideoListHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only a playing player (3) is paused; in any other state the play button and controls
        // still show.
        if (adapter.mediaPlayer.state == 3) {
            adapter.mediaPlayer.pause();
            adapter.mediaPlayer.state = 4;
        }
        holder.pauseView.setVisibility(View.GONE);
        holder.playView.setVisibility(View.VISIBLE);
        holder.centralButtonLayout.setVisibility(View.VISIBLE);
        holder.controlLayout.setVisibility(View.VISIBLE);
    }
}
