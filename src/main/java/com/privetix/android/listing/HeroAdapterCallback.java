/*
 * Saves the grid state before an adapter update and restores it afterwards, but only while loading
 * more (loadMode 0). This keeps the scroll position as rows are appended.
 */
package com.privetix.android.listing;

import com.privetix.android.adapter.ScrollEdgeListener;

class HeroAdapterCallback implements ScrollEdgeListener {
	final HeroFragment fragment;

	HeroAdapterCallback(HeroFragment fragment) {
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
