package com.privetix.android.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class VideoViewHolder {
	final VideoGridAdapter adapter;
	RelativeLayout picLayout;
	RelativeLayout authorLayout;
	ImageView picView;
	TextView titleView;
	ImageView authorPicView;
	TextView authorView;
	TextView hotTitleView;
	TextView hotView;
	TextView gameView;
	TextView clickView;

	VideoViewHolder(VideoGridAdapter adapter) {
		this.adapter = adapter;
	}
}
