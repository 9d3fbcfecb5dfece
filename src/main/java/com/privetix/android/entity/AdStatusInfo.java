package com.privetix.android.entity;

import org.json.JSONObject;

public class AdStatusInfo implements android.os.Parcelable, java.io.Serializable {
	public AdStatusInfo() {}
	public AdStatusInfo(JSONObject o) {}
	public int describeContents() { return 0; }
	public void writeToParcel(android.os.Parcel p, int f) {}
}
