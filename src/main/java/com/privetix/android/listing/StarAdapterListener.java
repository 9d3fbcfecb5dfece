/*
 * Saves StarFragment's grid position before an adapter update and restores it afterwards, only
 * when the update comes from a load-more (loadState 0).
 */
package com.privetix.android.listing;

import com.privetix.android.adapter.ScrollEdgeListener;

class StarAdapterListener implements ScrollEdgeListener {
	final StarFragment fragment;

	StarAdapterListener(StarFragment fragment) {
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
