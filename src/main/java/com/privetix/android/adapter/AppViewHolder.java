package com.privetix.android.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one app cell of the app wall.
 */
class AppViewHolder {
	/**
	 * Back-reference to the owning adapter. The view fields start null until a cell fills them.
	 */
	final AppsAdapter adapter;
	ImageView logo;
	TextView name;
	TextView sort;
	TextView size;
	TextView introduction;
	Button downloadButton;

	AppViewHolder(AppsAdapter adapter) {
		this.adapter = adapter;
	}
}
