/*
 * Stores the views of one StarGridAdapter cell so binding can set them directly; it only keeps
 * references and its adapter.
 */
package com.privetix.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one star item.
 */
class StarViewHolder {
	final StarGridAdapter adapter;
	ImageView addIdolView;
	ImageView userPicView;
	TextView achievementView;
	TextView authorNameView;
	TextView introductionView;
	TextView labelView;

	StarViewHolder(StarGridAdapter adapter) {
		this.adapter = adapter;
	}
}
