package com.privetix.android.entity;

import org.json.JSONObject;

public class Subtitle implements android.os.Parcelable, java.io.Serializable {
	public Subtitle() {}
	public Subtitle(JSONObject o) {}
	public int describeContents() { return 0; }
	public void writeToParcel(android.os.Parcel p, int f) {}
}
