/*
 * Holds the logged-in user's fields, each read as a string from the login reply's user object; a
 * missing key gives an empty string.
 */
package com.privetix.android.entity;

import org.json.JSONObject;

/**
 * The logged-in user, from the "user" object of the login reply.
 */
public class UserInfo {

	public String bid;
	public String account;
	public String nickName;
	public String sid;
	public String avatarUrl;
	public String lastUpdateTime;
	public String udid;

	public UserInfo(JSONObject json) {
		bid = json.optString("bid");
		account = json.optString("account");
		nickName = json.optString("nickName");
		sid = json.optString("sid");
		avatarUrl = json.optString("avatarUrl");
		lastUpdateTime = json.optString("lastUpdateTime");
		udid = json.optString("udid");
	}
}
