package com.privetix.android.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one video item of the channel grid.
 */
class ChannelItemViewHolder {
	final ChannelAdapter adapter;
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

	ChannelItemViewHolder(ChannelAdapter adapter) {
		this.adapter = adapter;
	}
}
