package com.privetix.android.adapter;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * The views of the channel grid's header: focus banner and information lines.
 */
class ChannelFocusViewHolder {
	final ChannelAdapter adapter;
	ViewPager pager;
	CirclePageIndicator indicator;
	TextView title;
	LinearLayout infoLayout;

	ChannelFocusViewHolder(ChannelAdapter adapter) {
		this.adapter = adapter;
	}
}
