package com.privetix.android.entity;

import org.json.JSONObject;

public class AdInfo implements android.os.Parcelable, java.io.Serializable {
	public AdInfo() {}
	public AdInfo(JSONObject o) {}
	public int describeContents() { return 0; }
	public void writeToParcel(android.os.Parcel p, int f) {}
}
