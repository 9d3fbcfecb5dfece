package com.privetix.android.entity;

import org.json.JSONObject;

/**
 * One item of a focus banner. Its type, a decimal integer string, says what a tap opens:
 * 1 the link in a browser, 2 and 4 a channel, 3 the video.
 */
public class FocusInfo {

	public String id;
	public String type;
	public String title;
	public String link;
	/** The banner image. */
	public String picUrl;
	/** The video of a type 3 item, else null. */
	public VideoInfo video;

	public FocusInfo(JSONObject json) {
		id = json.optString("id");
		type = json.optString("type");
		title = json.optString("title");
		link = json.optString("link");
		picUrl = json.optString("picUrl");
		// optJSONObject gives null when "video" is missing or not an object, so video stays null
		// and a type 3 tap must check it.
		JSONObject videoJson = json.optJSONObject("video");
		if (videoJson != null) {
			video = new VideoInfo(videoJson);
		}
	}
}
