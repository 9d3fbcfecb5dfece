package com.privetix.android.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.privetix.android.entity.VideoInfo;

/**
 * Hands a video's stream to an installed player (the caller catches ActivityNotFoundException).
 */
public class VideoPlayerUtil {

	public static void play(Context context, VideoInfo videoInfo) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(videoInfo.url), "video/*");
		context.startActivity(intent);
	}
}
