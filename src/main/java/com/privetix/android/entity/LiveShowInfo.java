package com.privetix.android.entity;

import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One live show of the live tab's "zhibo" list (Intent extra "LiveShowInfo").
 */
public class LiveShowInfo implements Parcelable {

	/** The id its comments are filed under. */
	private String cid;
	/** The stream url. */
	private String url;

	/**
	 * Missing keys give empty strings.
	 */
	public LiveShowInfo(JSONObject json) {
		cid = json.optString("cid");
		url = json.optString("url");
	}

	/**
	 * Reads cid then url, as writeToParcel writes them; any other order would swap the two.
	 */
	private LiveShowInfo(Parcel in) {
		cid = in.readString();
		url = in.readString();
	}

	public String getCid() {
		return cid;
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
		dest.writeString(cid);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<LiveShowInfo> CREATOR = new Parcelable.Creator<LiveShowInfo>() {
		@Override
		public LiveShowInfo createFromParcel(Parcel in) {
			return new LiveShowInfo(in);
		}

		@Override
		public LiveShowInfo[] newArray(int size) {
			return new LiveShowInfo[size];
		}
	};
}
