/*
 * On any message, parses the activity's cardUrl into a VideoInfo and opens a detail screen with
 * it. Android 4.0 and newer get VideoDetailActivity; older versions get VideoDetailActivity2.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.privetix.android.entity.VideoInfo;

class VideoDetailHandler extends Handler {
	final MyIdolsWebViewActivity2 activity;
	
	VideoDetailHandler(MyIdolsWebViewActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// cardUrl is read when the message is handled, so the value stored before the message was
		// posted is the one used.
		VideoInfo videoInfo = activity.parseVideoInfo(activity.cardUrl);
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			intent.setClass(activity, VideoDetailActivity.class);
			intent.putExtra("VideoInfo", videoInfo);
		} else {
			intent.setClass(activity, VideoDetailActivity2.class);
			intent.putExtra("VideoInfo", videoInfo);
		}
		activity.startActivity(intent);
	}

}
