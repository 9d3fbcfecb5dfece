/*
 * Feeds the pager from the static tabFragments list held by MainActivity_RadioTab. The count is
 * the list size, and each position returns that element cast to Fragment.
 */
package com.privetix.android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {
	final MainActivity_RadioTab activity;

	public TabPagerAdapter(MainActivity_RadioTab activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return MainActivity_RadioTab.tabFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Every element must be a Fragment, or the cast throws.
		return (Fragment) MainActivity_RadioTab.tabFragments.get(position);
	}
}
