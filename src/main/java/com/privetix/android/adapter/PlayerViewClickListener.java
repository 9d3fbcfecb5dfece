package com.privetix.android.adapter;

import android.os.Handler;
import android.view.View;

/**
 * A tap on the player shows the controls (hidden again after 2 s) or hides them.
 */
class PlayerViewClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final VideoListHolder holder;
    final Handler handler;
    final Runnable hideRunnable;

    PlayerViewClickListener(VideoListAdapter adapter, VideoListHolder holder, Handler handler, Runnable hideRunnable) {
        this.adapter = adapter;
        this.holder = holder;
        this.handler = handler;
        this.hideRunnable = hideRunnable;
    }

    @Override
    public void onClick(View v) {
        // Any pending hide is dropped first. A tap on shown controls hides them now; otherwise
        // they show and a fresh 2 s hide is queued.
        handler.removeCallbacks(hideRunnable);
        if (holder.controlLayout.getVisibility() == View.VISIBLE) {
            hideRunnable.run();
            return;
        }
        holder.controlLayout.setVisibility(View.VISIBLE);
        // The spinner takes the central buttons' place while loading.
        if (holder.loadingBar.getVisibility() != View.VISIBLE) {
            holder.centralButtonLayout.setVisibility(View.VISIBLE);
        }
        handler.postDelayed(hideRunnable, 2000);
    }
}
