package com.privetix.android.entity;

import org.json.JSONObject;

public class Information implements android.os.Parcelable, java.io.Serializable {
	public Information() {}
	public Information(JSONObject o) {}
	public int describeContents() { return 0; }
	public void writeToParcel(android.os.Parcel p, int f) {}
}
