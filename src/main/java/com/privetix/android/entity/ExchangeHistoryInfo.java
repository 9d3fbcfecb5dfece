package com.privetix.android.entity;

import org.json.JSONObject;

/**
 * One exchanged item of the "myItems" list.
 */
public class ExchangeHistoryInfo {

	public String id;
	/** "2" coins credited to the account (content says how many), else a card. */
	public String type;
	public String name;
	/** The card's number, password, exchange time (seconds), link and its tip. */
	public String key;
	public String pass;
	public String time;
	public String url;
	public String tip;
	public String canClick;
	public String content;

	/**
	 * Every value is kept as text; a missing key gives an empty string rather than null.
	 */
	public ExchangeHistoryInfo(JSONObject json) {
		id = json.optString("id");
		type = json.optString("type");
		name = json.optString("name");
		key = json.optString("key");
		pass = json.optString("pass");
		time = json.optString("time");
		url = json.optString("url");
		tip = json.optString("tip");
		canClick = json.optString("canClick");
		content = json.optString("content");
	}
}
