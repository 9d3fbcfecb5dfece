package com.privetix.android.listing;

import com.handmark.pulltorefresh.library.g;
import com.handmark.pulltorefresh.library.p;

class GanhuoRefreshListener implements p {
	final GanhuoFragment fragment;

	GanhuoRefreshListener(GanhuoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(g refreshView) {
		// Mode is set before the request so the callback sees refresh (1), not a stale value.
		fragment.loadMode = 1;
		fragment.loader.loadFirstPage();
		fragment.showLoadingState(true);
	}

	@Override
	public void b(g refreshView) {
		// Load-more sets mode 0, which also enables scroll save and restore in the adapter
		// callback.
		fragment.loadMode = 0;
		fragment.loader.loadNextPage();
	}
};
