package com.privetix.android.listing;

/**
 * Pull-to-refresh callbacks: a() is the pull-down refresh, b() the pull-up load-more.
 */
class StarRefreshListener implements com.handmark.pulltorefresh.library.p {
	final StarFragment fragment;

	StarRefreshListener(StarFragment fragment) {
		this.fragment = fragment;
	}

	public void a(com.handmark.pulltorefresh.library.g refreshview) {
		fragment.loadState = 1;
		// loadState must be set before load() so the response handler treats the reply as a
		// refresh.
		fragment.pageLoader.load();
		fragment.setLoadingVisible(true);
	}

	public void b(com.handmark.pulltorefresh.library.g refreshView) {
		fragment.loadState = 0;
		fragment.pageLoader.loadMore();
	}
}
