package com.privetix.android.activity;

import android.view.View;

import com.privetix.android.adapter.ViewVisibilityListener;

class ResultLoadListener implements ViewVisibilityListener {
	final SearchResultActivity activity;

	ResultLoadListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void applyVisibility(View view) {
		view.setVisibility(View.VISIBLE);
	}
}
