/*
 * Holds one star's seven string fields read from JSON, exposes them through getters, and passes
 * through a Parcel so the star can be handed to another screen as an Intent extra.
 */
package com.privetix.android.entity;

import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One star of the star tab (Intent extra "StarInfo").
 */
public class StarInfo implements Parcelable {

	private String bid;
	private String name;
	private String url;
	private String picUrl;
	private String achievement;
	private String introduction;
	private String label;

	/**
	 * optString fills each field, so a missing key gives an empty string, never null.
	 */
	public StarInfo(JSONObject json) {
		bid = json.optString("bid");
		name = json.optString("name");
		url = json.optString("url");
		picUrl = json.optString("picUrl");
		achievement = json.optString("achievement");
		introduction = json.optString("introduction");
		label = json.optString("label");
	}

	/**
	 * Reads the seven strings in writeToParcel's order, bid through label; a new field has to go
	 * at the same place on both sides or later values shift into the wrong fields.
	 */
	private StarInfo(Parcel in) {
		bid = in.readString();
		name = in.readString();
		url = in.readString();
		picUrl = in.readString();
		achievement = in.readString();
		introduction = in.readString();
		label = in.readString();
	}

	public String getBid() {
		return bid;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getAchievement() {
		return achievement;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bid);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(picUrl);
		dest.writeString(achievement);
		dest.writeString(introduction);
		dest.writeString(label);
	}

	/**
	 * Lets Parcel and Intent code rebuild a StarInfo, or an array of them, from a parcel.
	 */
	public static final Parcelable.Creator<StarInfo> CREATOR = new Parcelable.Creator<StarInfo>() {
		@Override
		public StarInfo createFromParcel(Parcel in) {
			return new StarInfo(in);
		}

		@Override
		public StarInfo[] newArray(int size) {
			return new StarInfo[size];
		}
	};
}
