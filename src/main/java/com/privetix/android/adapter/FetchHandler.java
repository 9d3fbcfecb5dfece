/*
 * Runs on the handler's looper thread when any message arrives and ignores the message's contents.
 * It parses the adapter's responseText into a VideoInfo and starts VideoDetailActivity with it
 * under the "VideoInfo" extra.
 */
package com.privetix.android.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.privetix.android.activity.VideoDetailActivity;

/**
 * StarWebViewAdapter's handler: opens the card StarDetailFetcher fetched (responseText) in video detail.
 */
class FetchHandler extends Handler {
	final StarWebViewAdapter adapter;

	FetchHandler(StarWebViewAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = new Intent(adapter.activity, VideoDetailActivity.class);
		intent.putExtra("VideoInfo", adapter.parseVideoInfo(adapter.responseText));
		adapter.activity.startActivity(intent);
	}
}
