package com.privetix.android.entity;

import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the sliding menu, from the config's "menu.chouti" list; the channel screen takes it
 * as "menuInfo", the guides screens as "choutiInfo".
 */
public class ChoutiInfo implements Parcelable {

	public String url;
	public String title;
	/** A decimal integer string. */
	public String type;

	/**
	 * Leaves all fields null; writeString and readString carry null through a parcel as null.
	 */
	public ChoutiInfo() {
	}

	public ChoutiInfo(JSONObject json) {
		url = json.optString("url");
		title = json.optString("title");
		type = json.optString("type");
	}

	/**
	 * Reads url, title, type in the order writeToParcel writes them; changing one side alone mixes
	 * up the fields.
	 */
	private ChoutiInfo(Parcel in) {
		url = in.readString();
		title = in.readString();
		type = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(type);
	}

	public static final Parcelable.Creator<ChoutiInfo> CREATOR = new Parcelable.Creator<ChoutiInfo>() {
		@Override
		public ChoutiInfo createFromParcel(Parcel in) {
			return new ChoutiInfo(in);
		}

		@Override
		public ChoutiInfo[] newArray(int size) {
			return new ChoutiInfo[size];
		}
	};
}
