package com.privetix.android.entity;

import org.json.JSONObject;

public class MenuInfo implements android.os.Parcelable, java.io.Serializable {
	public MenuInfo() {}
	public MenuInfo(JSONObject o) {}
	public int describeContents() { return 0; }
	public void writeToParcel(android.os.Parcel p, int f) {}
}
