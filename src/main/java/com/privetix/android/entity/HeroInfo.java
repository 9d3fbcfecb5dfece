/*
 * Holds a hero's name and page url read from JSON and passes through a Parcel so the hero can
 * travel as an Intent extra.
 */
package com.privetix.android.entity;

import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hero of the hero tab (Intent extra "HeroInfo").
 */
public class HeroInfo implements Parcelable {

	public String name;
	/** The hero's video list url; it contains "appver". */
	public String pageUrl;

	/**
	 * A missing key gives an empty string.
	 */
	public HeroInfo(JSONObject json) {
		name = json.optString("name");
		pageUrl = json.optString("pageUrl");
	}

	/**
	 * The order must match writeToParcel: name first, then pageUrl.
	 */
	private HeroInfo(Parcel in) {
		name = in.readString();
		pageUrl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(pageUrl);
	}

	public static final Parcelable.Creator<HeroInfo> CREATOR = new Parcelable.Creator<HeroInfo>() {
		@Override
		public HeroInfo createFromParcel(Parcel in) {
			return new HeroInfo(in);
		}

		@Override
		public HeroInfo[] newArray(int size) {
			return new HeroInfo[size];
		}
	};
}
