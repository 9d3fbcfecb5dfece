package com.privetix.android.activity;

import com.privetix.android.adapter.LoadMoreListener;

class ResultItemListener implements LoadMoreListener {
	final SearchResultActivity activity;

	ResultItemListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMoreStart() {
		if (activity.searchState == 0) {
			activity.createExitPopup();
		}
	}

	@Override
	public void onLoadMoreEnd() {
		if (activity.searchState == 0) {
			activity.createExitDialog();
		}
	}
}
