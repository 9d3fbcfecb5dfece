/*
 * A visibility rule handed to an adapter that makes every view it is given visible, with no
 * condition.
 */
package com.privetix.android.activity;

import android.view.View;

import com.privetix.android.adapter.ViewVisibilityListener;

class ResultGameTagListener implements ViewVisibilityListener {
	final SearchResultActivity activity;

	ResultGameTagListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void applyVisibility(View view) {
		view.setVisibility(View.VISIBLE);
	}
}
