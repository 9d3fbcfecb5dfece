package com.privetix.android.entity;

import org.json.JSONObject;

/**
 * The user's numbers, from the "data" object of the home_action-numdata reply.
 */
public class UserExtraInfo {

	public String headUrl;

	/**
	 * A missing headUrl gives an empty string.
	 */
	public UserExtraInfo(JSONObject json) {
		headUrl = json.optString("headUrl");
	}
}
