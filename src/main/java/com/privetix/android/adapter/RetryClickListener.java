package com.privetix.android.adapter;

import android.view.View;

/**
 * The error row's retry: back to the loading row, then the comments load again.
 */
class RetryClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;

    RetryClickListener(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Clearing the flag before the redraw shows the loading row instead of the retry row.
        adapter.networkError = false;
        adapter.notifyDataSetChanged();
        // Without a comment tab listener the loading row stays.
        if (adapter.commentTabListener != null) {
            adapter.commentTabListener.onTabClick();
        }
    }
}
