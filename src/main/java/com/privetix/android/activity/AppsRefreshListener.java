/*
 * Maps the grid's two pull gestures onto the activity's shared request: pulling down sets
 * loadState 1 and reloads from the start, and pulling up sets loadState 0 and asks for more rows.
 */
package com.privetix.android.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AppsRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final RecommendInstallActivity activity;

	AppsRefreshListener(RecommendInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The state is written before the request starts, so the reply handler can branch on which
		// gesture it answers.
		activity.loadState = 1;
		activity.request.load();
		activity.updateLoadingState(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		activity.loadState = 0;
		activity.request.loadMore();
	}
}
