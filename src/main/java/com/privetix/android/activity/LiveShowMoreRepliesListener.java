package com.privetix.android.activity;

import com.privetix.android.adapter.RetryListener;

/**
 * The error row's retry loads the comments again.
 */
class LiveShowMoreRepliesListener implements RetryListener {
	final LiveShowActivity2 activity;

	LiveShowMoreRepliesListener(LiveShowActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		// Retry reloads through the same path as opening the comment tab.
		activity.showCommentTab();
	}
}
