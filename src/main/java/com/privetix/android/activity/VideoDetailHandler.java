package com.privetix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.privetix.android.config.ScreenUtil;
import com.privetix.android.entity.VideoInfo;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A card link on a web page: run() fetches the card (a JSON array whose element 0 is a video) on a
 * worker thread, then the handler opens that video's detail page on the thread that built it.
 */
public class VideoDetailHandler extends Handler implements Runnable {
	final Context context;
	final String url;
	String card = null;

	public VideoDetailHandler(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void run() {
		card = ScreenUtil.getContent(url);
		// After 100 ms the handler opens the video detail page.
		sendEmptyMessageDelayed(100, 100);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		open(context, card);
	}

	/** Opens the card's video; a card that does not parse gives an empty VideoInfo. */
	public static void open(Context context, String card) {
		VideoInfo videoInfo = new VideoInfo();
		if (card != null) {
			try {
				JSONArray jsonArray = new JSONArray(card);
				if (jsonArray.length() > 0) {
					videoInfo = new VideoInfo(jsonArray.getJSONObject(0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent();
		// API 14 and up opens VideoDetailActivity; older versions open VideoDetailActivity2.
		if (Build.VERSION.SDK_INT >= 14) {
			intent.setClass(context, VideoDetailActivity.class);
		} else {
			intent.setClass(context, VideoDetailActivity2.class);
		}
		intent.putExtra("VideoInfo", videoInfo);
		context.startActivity(intent);
	}
}
