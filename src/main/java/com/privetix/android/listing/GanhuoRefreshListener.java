/*
 * Turns pull gestures into fragment loads. Pulling down reloads the first page as a refresh (mode
 * 1), and pulling up asks the loader for the next page (mode 0). Each handler sets loadMode before
 * the request starts.
 */
package com.privetix.android.listing;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class GanhuoRefreshListener implements OnRefreshListener2 {
	final GanhuoFragment fragment;

	GanhuoRefreshListener(GanhuoFragment fragment) {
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
