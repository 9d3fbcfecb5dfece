package com.privetix.android.config;

/**
 * Builds the signed query of a second-source (api.letvcloud.com) stream request: setRequest keeps
 * the video, start time and quality, sign adds the salt and an MD5 over them.
 */
public class LetvUrlSigner {

	private static final String KEY = "LETV_KEY_PLACEHOLDER";

	/**
	 * Shared static state: setRequest must run before sign, and a later setRequest replaces the
	 * values for every caller.
	 */
	private static String videoId = "";
	private static String startTime = "";
	private static String quality = "";

	public static void setRequest(String id, String start, String q) {
		videoId = id;
		startTime = start;
		quality = q;
	}

	/** The request time in seconds; it makes every signature differ. */
	public static String getSalt() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** The query string: vu, st, q, ts and sign = MD5(vu + st + q + ts + key). */
	public static String sign(String salt) {
		String sign = SignUtil.encode((videoId + startTime + quality + salt + KEY).getBytes());
		return "vu=" + videoId + "&st=" + startTime + "&q=" + quality + "&ts=" + salt + "&sign=" + sign;
	}
}
