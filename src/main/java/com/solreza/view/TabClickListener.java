/*
 * Each tab title gets its own listener holding its index, so a tap passes that index to
 * KYViewPagerTitleBar.setCurrentPos.
 */
package com.solreza.view;

import android.view.View;

/**
 * A tapped tab title selects its tab.
 */
class TabClickListener implements View.OnClickListener {
	final KYViewPagerTitleBar bar;
	final int position;

	TabClickListener(KYViewPagerTitleBar bar, int position) {
		this.bar = bar;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		bar.setCurrentPos(position);
	}
}
