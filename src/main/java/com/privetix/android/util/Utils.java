package com.privetix.android.util;

import android.content.Context;
import android.content.Intent;

import com.privetix.android.activity.VideoDetailActivity;
import com.privetix.android.entity.VideoInfo;

public class Utils {

	/** Opens the detail screen of the video with this id and stream url, under the given title. */
	public static void openVideo(Context context, String id, String url, String title) {
		// Only id, url and title are filled; other VideoInfo fields keep their defaults.
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.id = id;
		videoInfo.url = url;
		videoInfo.title = title;
		Intent intent = new Intent(context, VideoDetailActivity.class);
		intent.putExtra("VideoInfo", videoInfo);
		// No FLAG_ACTIVITY_NEW_TASK is set, so context should be an Activity.
		context.startActivity(intent);
	}
}
