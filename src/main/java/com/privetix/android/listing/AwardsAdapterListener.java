package com.privetix.android.listing;

import com.privetix.android.adapter.ScrollEdgeListener;

/**
 * Keeps the grid's scroll position while a next page is appended.
 */
class AwardsAdapterListener implements ScrollEdgeListener {
	final AwardsFragment fragment;

	AwardsAdapterListener(AwardsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBeforeUpdate() {
		// Only a next-page load saves and restores the position; a first load or refresh replaces
		// the list and keeps no position.
		if (fragment.state == fragment.stateLoadingMore)
			fragment.saveScrollState();
	}

	@Override
	public void onAfterUpdate() {
		if (fragment.state == fragment.stateLoadingMore)
			fragment.restoreScrollState();
	}
}
