package com.privetix.android.listing;

import com.privetix.android.adapter.HeroAdapterListener;

class HeroAdapterCallback implements HeroAdapterListener {
	final HeroFragment fragment;

	HeroAdapterCallback(HeroFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSaveScrollPosition() {
		// Only a load-more keeps the scroll position; refresh and first load do not.
		if (fragment.loadMode == 0)
			fragment.saveScrollPosition();
	}

	@Override
	public void onRestoreScrollPosition() {
		if (fragment.loadMode == 0)
			fragment.restoreScrollPosition();
	}
};
