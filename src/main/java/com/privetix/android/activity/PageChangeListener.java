package com.privetix.android.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the title bar's selected tab in step with the swiped page.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final CreditsTaskActivity activity;

	PageChangeListener(CreditsTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only selection is mirrored. The scroll callbacks stay empty, so the tab does not move
		// while dragging.
		activity.titleBar.setCurrentPos(position);
	}
}
