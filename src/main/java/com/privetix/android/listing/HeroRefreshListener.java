/*
 * Connects the pull gestures to HeroFragment loads. Pulling down refreshes from page 1 in mode 1,
 * and pulling up loads the next page in mode 0. Each handler sets the mode before the loader call.
 */
package com.privetix.android.listing;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class HeroRefreshListener implements OnRefreshListener2 {

	final HeroFragment fragment;
	
	HeroRefreshListener(HeroFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		fragment.loadMode = 1;
		fragment.loader.load();
		fragment.showLoadingState(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		fragment.loadMode = 0;
		fragment.loader.loadMore();
	}
	
};
