package com.privetix.android.activity;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.origamilabs.library.views.StaggeredGridView;

/**
 * StarWebViewActivity2's pull to refresh and retry button: the adapter's page reloads; a pull ends
 * at once.
 */
class GridRefreshListener implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<StaggeredGridView> {
	final StarWebViewActivity2 activity;

	GridRefreshListener(StarWebViewActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adapter.reload();
	}

	@Override
	public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		activity.adapter.reload();
		// Called right after reload() returns, so the pull indicator closes at once instead of
		// waiting for the page.
		activity.pullToRefreshView.onRefreshComplete();
	}
}
