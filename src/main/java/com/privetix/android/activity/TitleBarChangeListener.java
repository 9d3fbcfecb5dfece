package com.privetix.android.activity;

import com.solreza.view.OnBarChangedListener;

/**
 * A tab tapped in the title bar shows its page.
 */
class TitleBarChangeListener implements OnBarChangedListener {
	final CreditsTaskActivity activity;

	TitleBarChangeListener(CreditsTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBarChanged(int position) {
		// The bar position is used directly as the page index, so tab order must match page order.
		activity.viewPager.setCurrentItem(position);
	}
}
