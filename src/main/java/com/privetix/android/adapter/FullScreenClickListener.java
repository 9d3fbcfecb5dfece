/*
 * Forwards a tap on the player row's full screen button to the adapter's videoListener, and does
 * nothing when none is set.
 */
package com.privetix.android.adapter;

import android.view.View;

class FullScreenClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;

    FullScreenClickListener(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.videoListener != null) {
            adapter.videoListener.onFullScreen();
        }
    }
}
