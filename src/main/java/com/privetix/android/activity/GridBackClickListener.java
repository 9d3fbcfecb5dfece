package com.privetix.android.activity;

import android.view.View;

/**
 * StarWebViewActivity2's title-bar back: the adapter's page walks back, or the screen closes.
 */
class GridBackClickListener implements View.OnClickListener {
	final StarWebViewActivity2 activity;

	GridBackClickListener(StarWebViewActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The adapter is read at click time, so whichever adapter the activity holds then is the
		// one used.
		activity.adapter.goBackOrFinish();
	}
}
