package com.privetix.android.config;

import android.content.Context;

/**
 * Screen size for views that have only a Context.
 */
public class ScreenHelper {
	private final Context context;

	public ScreenHelper(Context context) {
		this.context = context;
	}

	/**
	 * Read on each call, so it follows rotation.
	 */
	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
