/*
 * Holds one video's sixteen string fields, built empty, from JSON or from a Parcel; the Parcel
 * form lets it travel as an Intent extra, and HistoryStore writes it back out to JSON under the
 * same keys so a saved video can be rebuilt here.
 */
package com.privetix.android.entity;

import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video: the lists show it, the detail and live screens play it (Intent extra "VideoInfo").
 */
public class VideoInfo implements Parcelable {

	public String id;
	public String bid;
	public String gameId;
	public String title;
	public String introduction;
	/** The stream url the players load. */
	public String url;
	/** The second video source, used for a share of the plays. */
	public String letvSource;
	public String quality;
	/** The url of the subtitle file. */
	public String infoFile;
	public String wordClass;
	public String coverUrl;
	public String authorName;
	public String authorAvatarUrl;
	public String gameName;
	public String hot;
	public String clickCount;

	/**
	 * Leaves every field null, unlike the JSON constructor, which gives empty strings for missing
	 * keys.
	 */
	public VideoInfo() {
	}

	/**
	 * Each key has the field's own name; HistoryStore.add writes the same sixteen keys, so a
	 * history row comes back with every field it had.
	 */
	public VideoInfo(JSONObject json) {
		id = json.optString("id");
		bid = json.optString("bid");
		gameId = json.optString("gameId");
		title = json.optString("title");
		introduction = json.optString("introduction");
		url = json.optString("url");
		letvSource = json.optString("letvSource");
		quality = json.optString("quality");
		infoFile = json.optString("infoFile");
		wordClass = json.optString("wordClass");
		coverUrl = json.optString("coverUrl");
		authorName = json.optString("authorName");
		authorAvatarUrl = json.optString("authorAvatarUrl");
		gameName = json.optString("gameName");
		hot = json.optString("hot");
		clickCount = json.optString("clickCount");
	}

	/**
	 * Reads the sixteen strings in the exact order writeToParcel writes them; a field added,
	 * removed or moved on one side only shifts every later value into the wrong field.
	 */
	private VideoInfo(Parcel in) {
		id = in.readString();
		bid = in.readString();
		gameId = in.readString();
		title = in.readString();
		introduction = in.readString();
		url = in.readString();
		letvSource = in.readString();
		quality = in.readString();
		infoFile = in.readString();
		wordClass = in.readString();
		coverUrl = in.readString();
		authorName = in.readString();
		authorAvatarUrl = in.readString();
		gameName = in.readString();
		hot = in.readString();
		clickCount = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(bid);
		dest.writeString(gameId);
		dest.writeString(title);
		dest.writeString(introduction);
		dest.writeString(url);
		dest.writeString(letvSource);
		dest.writeString(quality);
		dest.writeString(infoFile);
		dest.writeString(wordClass);
		dest.writeString(coverUrl);
		dest.writeString(authorName);
		dest.writeString(authorAvatarUrl);
		dest.writeString(gameName);
		dest.writeString(hot);
		dest.writeString(clickCount);
	}

	/**
	 * Lets Parcel and Intent code rebuild VideoInfo objects and arrays of them.
	 */
	public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
		@Override
		public VideoInfo createFromParcel(Parcel in) {
			return new VideoInfo(in);
		}

		@Override
		public VideoInfo[] newArray(int size) {
			return new VideoInfo[size];
		}
	};
}
