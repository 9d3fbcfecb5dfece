package com.privetix.android.entity;

import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tab of the main screen, from the config's "menu.tab" list (fragment argument "tabInfo").
 */
public class TabInfo implements Parcelable {

	public String id;
	/** The category of a type 1 tab, a decimal integer string. */
	public String cid;
	/** A decimal integer string: which fragment shows the tab. */
	public String type;
	public String title;
	/** The tab's list url; it contains "appver". */
	public String url;

	/**
	 * Missing keys give empty strings.
	 */
	public TabInfo(JSONObject json) {
		id = json.optString("id");
		cid = json.optString("cid");
		type = json.optString("type");
		title = json.optString("title");
		url = json.optString("url");
	}

	/**
	 * Reads id, cid, type, title, url in the order writeToParcel writes them; the two must change
	 * together, or later fields shift.
	 */
	private TabInfo(Parcel in) {
		id = in.readString();
		cid = in.readString();
		type = in.readString();
		title = in.readString();
		url = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(cid);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<TabInfo> CREATOR = new Parcelable.Creator<TabInfo>() {
		@Override
		public TabInfo createFromParcel(Parcel in) {
			return new TabInfo(in);
		}

		@Override
		public TabInfo[] newArray(int size) {
			return new TabInfo[size];
		}
	};
}
