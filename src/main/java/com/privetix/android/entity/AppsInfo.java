/*
 * Holds one app entry read from JSON; each field takes the string under the key of the same name,
 * and a missing key gives an empty string.
 */
package com.privetix.android.entity;

import org.json.JSONObject;

/**
 * One recommended app of the app wall.
 */
public class AppsInfo {

	public String appName;
	public String packageName;
	public String category;
	/** Megabytes. */
	public String size;
	public String introduction;
	public String iconUrl;
	public String downloadUrl;
	/** Shown until the icon is loaded. */
	public int defaultIcon = android.R.drawable.sym_def_app_icon;

	public AppsInfo(JSONObject json) {
		appName = json.optString("appName");
		packageName = json.optString("packageName");
		category = json.optString("category");
		// Kept as the JSON string, not parsed to a number.
		size = json.optString("size");
		introduction = json.optString("introduction");
		iconUrl = json.optString("iconUrl");
		downloadUrl = json.optString("downloadUrl");
	}
}
