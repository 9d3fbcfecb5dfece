package com.privetix.android.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.privetix.android.entity.AdInfo;

/**
 * The banner ad: its image opens the ad's link, its close button hides the banner.
 */
class AdClickListener implements View.OnClickListener {
	final AdController controller;
	final Context context;
	final AdInfo adInfo;
	final LinearLayout container;

	// The ad image.
	AdClickListener(AdController controller, Context context, AdInfo adInfo, LinearLayout container) {
		this.controller = controller;
		this.context = context;
		this.adInfo = adInfo;
		this.container = container;
	}

	// The close button.
	AdClickListener(AdController controller, LinearLayout container) {
		this(controller, null, null, container);
	}

	@Override
	public void onClick(View v) {
		// A null adInfo marks the close-button listener. The image constructor therefore needs a
		// non-null adInfo, or a tap on the image hides the banner instead.
		if (adInfo != null)
			controller.openAdLink(context, adInfo);
		else
			container.setVisibility(View.GONE);
	}
}
