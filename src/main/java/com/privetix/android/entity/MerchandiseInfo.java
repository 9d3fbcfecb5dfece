package com.privetix.android.entity;

import org.json.JSONObject;

public class MerchandiseInfo implements android.os.Parcelable, java.io.Serializable {
	public MerchandiseInfo() {}
	public MerchandiseInfo(JSONObject o) {}
	public int describeContents() { return 0; }
	public void writeToParcel(android.os.Parcel p, int f) {}
}
