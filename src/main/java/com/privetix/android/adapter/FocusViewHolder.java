package com.privetix.android.adapter;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * The views of the app wall's focus banner.
 */
class FocusViewHolder {
	final AppsAdapter adapter;
	ViewPager pager;
	CirclePageIndicator indicator;
	TextView title;

	FocusViewHolder(AppsAdapter adapter) {
		this.adapter = adapter;
	}
}
