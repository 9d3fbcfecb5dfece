package com.privetix.android.entity;

import org.json.JSONObject;

public class AppsInfo implements android.os.Parcelable, java.io.Serializable {
	public AppsInfo() {}
	public AppsInfo(JSONObject o) {}
	public int describeContents() { return 0; }
	public void writeToParcel(android.os.Parcel p, int f) {}
}
