package com.privetix.android.entity;

import org.json.JSONObject;

public class LiveShowInfo implements android.os.Parcelable, java.io.Serializable {
	public LiveShowInfo() {}
	public LiveShowInfo(JSONObject o) {}
	public int describeContents() { return 0; }
	public void writeToParcel(android.os.Parcel p, int f) {}
}
