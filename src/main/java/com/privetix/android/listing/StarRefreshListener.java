/*
 * Sets StarFragment.loadState before asking its PageLoader for data, because the response path
 * reads it to decide how to merge. The setLoadingVisible call after a pull-down changes nothing,
 * since that method acts only in loadState 3.
 */
package com.privetix.android.listing;

/**
 * Pull-to-refresh callbacks: a pull down refreshes, a pull up loads more.
 */
class StarRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {
	final StarFragment fragment;

	StarRefreshListener(StarFragment fragment) {
		this.fragment = fragment;
	}

	public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		fragment.loadState = 1;
		fragment.pageLoader.load();
		fragment.setLoadingVisible(true);
	}

	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		fragment.loadState = 0;
		fragment.pageLoader.loadMore();
	}
}
