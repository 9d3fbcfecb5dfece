package com.privetix.android.activity;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {
	final NormalWebActivity activity;

	WebBackClickListener(NormalWebActivity activity) {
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
