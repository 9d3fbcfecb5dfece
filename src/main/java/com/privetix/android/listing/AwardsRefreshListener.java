package com.privetix.android.listing;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the first page; pull up asks for the page after the last one loaded.
 */
class AwardsRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final AwardsFragment fragment;

	AwardsRefreshListener(AwardsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The state is set before loadPage so the callback and the adapter listener see which kind
		// of load this is.
		fragment.state = fragment.stateRefreshing;
		fragment.loadPage(0, fragment.pageSize);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		fragment.state = fragment.stateLoadingMore;
		// Asks for currentPage + 1; currentPage itself moves only when that page returns items.
		fragment.loadPage(fragment.currentPage + 1, fragment.pageSize);
	}
}
