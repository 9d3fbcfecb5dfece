package com.privetix.android.activity;

import com.privetix.android.adapter.Tab3ClickListener;

/**
 * The comment tab, or the retry under it: loads the first page again unless a load is running.
 */
class LiveShowTabListener implements Tab3ClickListener {
	final LiveShowActivity activity;

	LiveShowTabListener(LiveShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabClick() {
		// 4 is the idle list state. A tap during a running load is ignored, so two loads never
		// overlap.
		if (activity.listState == 4) {
			activity.resetForReload();
			activity.commentLoader.load(false);
		}
	}
}
