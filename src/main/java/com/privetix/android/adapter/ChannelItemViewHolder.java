package com.privetix.android.adapter;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one video item of a video grid (ChannelAdapter, VideoGridAdapter).
 */
class ChannelItemViewHolder {
	/**
	 * Typed as BaseAdapter so one holder serves both grid adapters. The view fields start null.
	 */
	final BaseAdapter adapter;
	RelativeLayout picLayout;
	RelativeLayout authorLayout;
	ImageView picture;
	ImageView authorAvatar;
	TextView title;
	TextView author;
	TextView hotTitle;
	TextView hot;
	TextView game;
	TextView clicks;

	ChannelItemViewHolder(BaseAdapter adapter) {
		this.adapter = adapter;
	}
}
