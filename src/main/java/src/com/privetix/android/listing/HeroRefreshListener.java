package com.privetix.android.listing;

import com.handmark.pulltorefresh.library.g;
import com.handmark.pulltorefresh.library.p;

class HeroRefreshListener implements p {

	final HeroFragment fragment;
	
	HeroRefreshListener(HeroFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(g refreshView) {
		// Mode is set first so the response handler treats the result as a refresh.
		fragment.loadMode = 1;
		fragment.loader.loadFirstPage();
		fragment.showLoadingState(true);
	}

	@Override
	public void b(g refreshView) {
		// Mode 0 makes the response append and lets the adapter keep the scroll position.
		fragment.loadMode = 0;
		fragment.loader.loadNextPage();
	}
	
};
