/*
 * Handles the retry row on the detail screen by reloading its comments through reloadComments.
 */
package com.privetix.android.activity;

import com.privetix.android.adapter.RetryListener;

class RetryClickHandler implements RetryListener {
    final VideoDetailActivity activity;

    RetryClickHandler(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.reloadComments();
    }
}
