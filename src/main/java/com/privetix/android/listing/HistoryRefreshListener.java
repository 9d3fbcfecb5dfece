package com.privetix.android.listing;

/**
 * a() is the pull-down refresh, b() the pull-up load-more of the next page.
 */
class HistoryRefreshListener implements com.handmark.pulltorefresh.library.p {
	final ExchangeHistoryFragment fragment;

	HistoryRefreshListener(ExchangeHistoryFragment fragment) {
		this.fragment = fragment;
	}

	public void a(com.handmark.pulltorefresh.library.g refreshview) {
		fragment.loadState = 1;
		// Refresh requests page 0, while retry and the initial page use 1.
		fragment.page = 0;
		fragment.loadHistory();
	}

	public void b(com.handmark.pulltorefresh.library.g refreshView) {
		fragment.loadState = 0;
		// The page advances before the request; a failed load-more does not step it back here.
		fragment.page++;
		fragment.loadHistory();
	}
}
