package com.privetix.android.entity;

import org.json.JSONObject;

/**
 * The texts of the points entries, from the start-up config's "config"; empty until it arrives.
 */
public class AdConfigInfo {

	/**
	 * Starts empty so the getters return a string, not null, before the config is parsed.
	 */
	private String title = "";
	private String menuText = "";
	private String moneyEntryText = "";

	public AdConfigInfo() {
	}

	/**
	 * A missing key gives an empty string.
	 */
	public AdConfigInfo(JSONObject json) {
		title = json.optString("title");
		menuText = json.optString("menuText");
		moneyEntryText = json.optString("moneyEntryText");
	}

	public String getTitle() {
		return title;
	}

	public String getMenuText() {
		return menuText;
	}

	public String getMoneyEntryText() {
		return moneyEntryText;
	}
}
