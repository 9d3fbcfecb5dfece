package com.privetix.android.adapter;

import android.view.View;

/**
 * The error row's retry: back to the loading row, then the screen loads again.
 */
class CommentRetryClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    CommentRetryClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Cleared before the redraw so the error row turns back into the loading row before the
        // reload starts.
        adapter.networkError = false;
        adapter.notifyDataSetChanged();
        if (adapter.moreRepliesListener != null) {
            adapter.moreRepliesListener.onRetry();
        }
    }
}
