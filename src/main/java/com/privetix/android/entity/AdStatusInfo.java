package com.privetix.android.entity;

import org.json.JSONObject;

/**
 * The switch of one ad network in the start-up config's "unionad"; status "1" is on.
 */
public class AdStatusInfo {

	private String status;

	public AdStatusInfo(JSONObject json) {
		// A missing key gives an empty string, which is not "1".
		status = json.optString("status");
	}

	public String getStatus() {
		return status;
	}
}
