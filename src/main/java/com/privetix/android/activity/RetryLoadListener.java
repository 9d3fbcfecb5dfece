package com.privetix.android.activity;

import com.privetix.android.adapter.RetryListener;

/**
 * The retry row of the comments tab: loads the first page again.
 */
class RetryLoadListener implements RetryListener {
    final VideoDetailActivity2 activity;

    RetryLoadListener(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        // Reloads from the first page rather than the page that failed.
        activity.reloadComments();
    }
}
