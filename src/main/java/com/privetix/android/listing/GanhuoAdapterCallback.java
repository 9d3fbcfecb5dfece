/*
 * Keeps the grid's scroll position while the adapter updates, but only in load-more mode (0). The
 * grid state is saved before the update and re-applied after it.
 */
package com.privetix.android.listing;

import com.privetix.android.adapter.ScrollEdgeListener;

class GanhuoAdapterCallback implements ScrollEdgeListener {
	final GanhuoFragment fragment;

	GanhuoAdapterCallback(GanhuoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBeforeUpdate() {
		if (fragment.loadMode == 0)
			fragment.saveScrollPosition();
	}

	@Override
	public void onAfterUpdate() {
		if (fragment.loadMode == 0)
			fragment.restoreScrollPosition();
	}
};
