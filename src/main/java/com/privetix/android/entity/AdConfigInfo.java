package com.privetix.android.entity;

import org.json.JSONObject;

public class AdConfigInfo implements android.os.Parcelable, java.io.Serializable {
	public AdConfigInfo() {}
	public AdConfigInfo(JSONObject o) {}
	public int describeContents() { return 0; }
	public void writeToParcel(android.os.Parcel p, int f) {}
}
