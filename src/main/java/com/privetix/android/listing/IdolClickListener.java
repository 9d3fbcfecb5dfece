/*
 * Forwards a tap on the menu's idol button to MenuFragment.openIdolPage; the listener keeps no
 * state of its own.
 */
package com.privetix.android.listing;

import android.view.View;

/**
 * The menu's "my idol" button.
 */
class IdolClickListener implements View.OnClickListener {
	final MenuFragment fragment;

	IdolClickListener(MenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openIdolPage();
	}
}
