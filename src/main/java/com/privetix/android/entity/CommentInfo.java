/*
 * Holds one comment read from JSON and writes it to and reads it back from a Parcel, which is how
 * comment lists go into saved instance state.
 */
package com.privetix.android.entity;

import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment on a video or a live show; lists of them are kept in the saved instance state.
 */
public class CommentInfo implements Parcelable {

	public String id;
	public String nickname;
	public String userPic;
	/** Milliseconds as a decimal string. */
	public String commentTime;
	public String content;

	/**
	 * Missing keys become empty strings, so no field is null after this constructor.
	 */
	public CommentInfo(JSONObject json) {
		id = json.optString("id");
		nickname = json.optString("nickname");
		userPic = json.optString("userPic");
		commentTime = json.optString("commentTime");
		content = json.optString("content");
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them: id, nickname, userPic,
	 * commentTime, content; changing one side without the other puts values into the wrong fields.
	 */
	private CommentInfo(Parcel in) {
		id = in.readString();
		nickname = in.readString();
		userPic = in.readString();
		commentTime = in.readString();
		content = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(nickname);
		dest.writeString(userPic);
		dest.writeString(commentTime);
		dest.writeString(content);
	}

	public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {
		@Override
		public CommentInfo createFromParcel(Parcel in) {
			return new CommentInfo(in);
		}

		@Override
		public CommentInfo[] newArray(int size) {
			return new CommentInfo[size];
		}
	};
}
