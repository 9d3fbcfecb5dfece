package com.privetix.android.entity;

import org.json.JSONObject;

public class UserInfo implements android.os.Parcelable, java.io.Serializable {
	public UserInfo() {}
	public UserInfo(JSONObject o) {}
	public int describeContents() { return 0; }
	public void writeToParcel(android.os.Parcel p, int f) {}
}
