/*
 * Receives the VideoInfo that CardFetchRunnable parsed on its worker thread and, on the handler's
 * thread, opens VideoDetailActivity with it under the "VideoInfo" extra.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.privetix.android.entity.VideoInfo;

/**
 * StarWebViewActivity3's handler: opens the fetched card's video (msg.obj) in video detail.
 */
class CardVideoHandler extends Handler {
	final StarWebViewActivity3 activity;

	CardVideoHandler(StarWebViewActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message opens the screen, whatever its msg.what.
		Intent intent = new Intent(activity, VideoDetailActivity.class);
		intent.putExtra("VideoInfo", (VideoInfo) msg.obj);
		activity.startActivity(intent);
	}
}
