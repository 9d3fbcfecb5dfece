/*
 * Posted with a 2000 ms delay by the play and player-view listeners and removed by pause. It hides
 * both the central buttons and the control bar of one holder.
 */
package com.privetix.android.adapter;

import android.view.View;

/**
 * Hides the player row's controls when the 2 s countdown ends.
 */
class HideControlsRunnable implements Runnable {
    final VideoListAdapter adapter;
    final VideoListHolder holder;

    HideControlsRunnable(VideoListAdapter adapter, VideoListHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.centralButtonLayout.setVisibility(View.GONE);
        holder.controlLayout.setVisibility(View.GONE);
    }
}
