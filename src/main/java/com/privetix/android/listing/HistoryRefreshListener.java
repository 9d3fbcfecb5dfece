/*
 * Sets ExchangeHistoryFragment.loadState and page before calling loadHistory, which reads both. A
 * pull-down asks for page 0 as a refresh. A pull-up advances the page, so after a first load on
 * page 1 it asks for page 2.
 */
package com.privetix.android.listing;

/**
 * A pull down refreshes, a pull up loads the next page.
 */
class HistoryRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {
	final ExchangeHistoryFragment fragment;

	HistoryRefreshListener(ExchangeHistoryFragment fragment) {
		this.fragment = fragment;
	}

	public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		fragment.loadState = 1;
		fragment.page = 0;
		fragment.loadHistory();
	}

	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		fragment.loadState = 0;
		fragment.page++;
		fragment.loadHistory();
	}
}
