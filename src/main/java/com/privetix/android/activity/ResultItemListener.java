/*
 * Around each data update of the result grid, saves and then restores the grid's state, but only
 * while searchState is 0, the load-more state.
 */
package com.privetix.android.activity;

import com.privetix.android.adapter.ScrollEdgeListener;

class ResultItemListener implements ScrollEdgeListener {
	final SearchResultActivity activity;

	ResultItemListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBeforeUpdate() {
		if (activity.searchState == 0) {
			activity.saveGridState();
		}
	}

	@Override
	public void onAfterUpdate() {
		if (activity.searchState == 0) {
			activity.restoreGridState();
		}
	}
}
