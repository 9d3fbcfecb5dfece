/*
 * Of the three page callbacks only onPageSelected acts. It records the new page index in the
 * adapter's currentFocus and sets the banner title from the focus item at that index.
 */
package com.privetix.android.adapter;

import android.support.v4.view.ViewPager;

import com.privetix.android.entity.FocusInfo;

/**
 * Keeps the banner's title and the tapped item (currentFocus) on the page shown.
 */
class FocusPageChangeListener implements ViewPager.OnPageChangeListener {
	final AppsAdapter adapter;
	final FocusViewHolder holder;

	FocusPageChangeListener(AppsAdapter adapter, FocusViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// FocusAutoScrollTask reads currentFocus to pick the next page.
		adapter.currentFocus = position;
		holder.title.setText(((FocusInfo) adapter.focusList.get(position)).title);
	}
}
