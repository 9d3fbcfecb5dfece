package com.solreza.view;

/**
 * Told the tab position whenever KYViewPagerTitleBar selects a tab.
 */
public interface OnBarChangedListener {
	/**
	 * position is the one that TabClickListener was built with for a tapped tab.
	 */
	void onBarChanged(int position);
}
