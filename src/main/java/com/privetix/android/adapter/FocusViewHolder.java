package com.privetix.android.adapter;

import android.support.v4.view.ViewPager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * The views of a focus banner (the app wall's; the channel grid's header, with its information
 * lines).
 */
class FocusViewHolder {
	/**
	 * Typed as BaseAdapter so both banner adapters can share this holder.
	 */
	final BaseAdapter adapter;
	ViewPager pager;
	CirclePageIndicator indicator;
	TextView title;
	LinearLayout infoLayout;

	FocusViewHolder(BaseAdapter adapter) {
		this.adapter = adapter;
	}
}
