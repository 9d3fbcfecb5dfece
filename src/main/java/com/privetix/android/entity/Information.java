package com.privetix.android.entity;

import org.json.JSONObject;

/**
 * One line of a channel's "stick" list, shown above its videos.
 */
public class Information {

	/** A decimal integer string; "3" is a video. */
	public String type;
	public String text;

	/**
	 * Missing keys give empty strings, so type is "" when absent.
	 */
	public Information(JSONObject json) {
		type = json.optString("type");
		text = json.optString("text");
	}
}
