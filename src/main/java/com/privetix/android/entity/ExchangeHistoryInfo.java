package com.privetix.android.entity;

import org.json.JSONObject;

/**
 * One exchanged item of the "myItems" list.
 */
public class ExchangeHistoryInfo {

	public String id;

	public ExchangeHistoryInfo(JSONObject json) {
		id = json.optString("id");
	}
}
