/*
 * Holds a title and a url, built from JSON or given directly, and passes through a Parcel so the
 * item can travel as an Intent extra.
 */
package com.privetix.android.entity;

import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the ganhuo tab (Intent extra "GanhuoInfo").
 */
public class GanhuoInfo implements Parcelable {

	private String title;
	/** The item's video list url; it contains "appver". */
	private String url;

	/**
	 * A missing key gives an empty string.
	 */
	public GanhuoInfo(JSONObject json) {
		title = json.optString("title");
		url = json.optString("url");
	}

	/**
	 * Builds an item without JSON; the values are kept as given, null included.
	 */
	public GanhuoInfo(String title, String url) {
		this.title = title;
		this.url = url;
	}

	/**
	 * Reads title then url, the order writeToParcel writes them.
	 */
	private GanhuoInfo(Parcel in) {
		title = in.readString();
		url = in.readString();
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<GanhuoInfo> CREATOR = new Parcelable.Creator<GanhuoInfo>() {
		@Override
		public GanhuoInfo createFromParcel(Parcel in) {
			return new GanhuoInfo(in);
		}

		@Override
		public GanhuoInfo[] newArray(int size) {
			return new GanhuoInfo[size];
		}
	};
}
