package com.privetix.android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page per fragment of the activity's list, in the titles' order.
 */
class CreditsPagerAdapter extends FragmentPagerAdapter {
	final CreditsTaskActivity activity;

	CreditsPagerAdapter(CreditsTaskActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// This reads the activity's current list on every call. Its positions must follow the
		// title bar's order.
		return activity.fragments.size();
	}

	@Override
	public Fragment getItem(int i) {
		return (Fragment) activity.fragments.get(i);
	}
}
