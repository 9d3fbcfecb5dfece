/*
 * Holds one prize read from JSON behind read-only getters; every value, price and points included,
 * stays a string, and a missing key gives an empty string.
 */
package com.privetix.android.entity;

import org.json.JSONObject;

/**
 * One prize that points can be exchanged for.
 */
public class MerchandiseInfo {

	private String itemId;
	private String description;
	private String picUrl;
	private String price;
	/** The points it costs, a decimal integer string. */
	private String credits;
	private String memo;

	public MerchandiseInfo(JSONObject json) {
		itemId = json.optString("itemId");
		description = json.optString("description");
		picUrl = json.optString("picUrl");
		price = json.optString("price");
		// Kept unparsed; a missing key leaves an empty string, not 0.
		credits = json.optString("credits");
		memo = json.optString("memo");
	}

	public String getItemId() {
		return itemId;
	}

	public String getDescription() {
		return description;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getCredits() {
		return credits;
	}

	public String getMemo() {
		return memo;
	}
}
