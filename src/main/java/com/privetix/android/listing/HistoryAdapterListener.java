/*
 * Keeps the grid's scroll position across adapter updates, saving it before and restoring it
 * after, but only while ExchangeHistoryFragment is loading more (loadState 0).
 */
package com.privetix.android.listing;

import com.privetix.android.adapter.ScrollEdgeListener;

class HistoryAdapterListener implements ScrollEdgeListener {
	final ExchangeHistoryFragment fragment;

	HistoryAdapterListener(ExchangeHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBeforeUpdate() {
		if (fragment.loadState == 0)
			fragment.saveScrollState();
	}

	@Override
	public void onAfterUpdate() {
		if (fragment.loadState == 0)
			fragment.restoreScrollState();
	}
}
