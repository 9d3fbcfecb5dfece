/*
 * On a back click, steps back through the web view's page history and finishes the activity only
 * when no earlier page is left.
 */
package com.privetix.android.activity;

import android.view.View;

class IdolBackClickListener implements View.OnClickListener {
	final MyIdolsWebViewActivity2 activity;

	IdolBackClickListener(MyIdolsWebViewActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else {
			activity.finish();
		}
	}
}
