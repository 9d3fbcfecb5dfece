/*
 * Handles only the pull-up gesture of the search grid: it sets searchState 0, the load-more state,
 * then asks the request for more results. Pull-down does nothing.
 */
package com.privetix.android.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final SearchResultActivity activity;

	RefreshListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		activity.searchState = 0;
		activity.searchRequest.loadMore();
	}
}
