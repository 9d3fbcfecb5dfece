package com.privetix.android.entity;

import org.json.JSONObject;

/**
 * One ad of the start-up config ("initad", "wapsBanner", "wapsScreen").
 */
public class AdInfo {

	private String imageUrl;
	private String linkUrl;

	/**
	 * A missing key leaves the field as an empty string.
	 */
	public AdInfo(JSONObject json) {
		imageUrl = json.optString("imageUrl");
		linkUrl = json.optString("linkUrl");
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
