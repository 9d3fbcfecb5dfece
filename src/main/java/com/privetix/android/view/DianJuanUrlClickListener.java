package com.privetix.android.view;

import android.view.View;

import com.privetix.android.config.BrowserUtil;

/**
 * Opens the card's link in the browser when the card allows it.
 */
class DianJuanUrlClickListener implements View.OnClickListener {
	final DianJuanView view;
	final String url;

	DianJuanUrlClickListener(DianJuanView view, String url) {
		this.view = view;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// canClick is read at click time, so later changes to it apply to existing listeners.
		if (view.canClick) {
			BrowserUtil.open(view.context, url);
		}
	}
}
