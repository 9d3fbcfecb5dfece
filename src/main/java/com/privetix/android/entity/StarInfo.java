package com.privetix.android.entity;

import org.json.JSONObject;

public class StarInfo implements android.os.Parcelable, java.io.Serializable {
	public StarInfo() {}
	public StarInfo(JSONObject o) {}
	public int describeContents() { return 0; }
	public void writeToParcel(android.os.Parcel p, int f) {}
}
