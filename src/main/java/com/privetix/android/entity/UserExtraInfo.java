package com.privetix.android.entity;

import org.json.JSONObject;

public class UserExtraInfo implements android.os.Parcelable, java.io.Serializable {
	public UserExtraInfo() {}
	public UserExtraInfo(JSONObject o) {}
	public int describeContents() { return 0; }
	public void writeToParcel(android.os.Parcel p, int f) {}
}
