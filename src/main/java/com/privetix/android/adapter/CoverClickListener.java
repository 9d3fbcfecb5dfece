package com.privetix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privetix.android.activity.VideoDetailActivity;
import com.privetix.android.entity.VideoInfo;

/**
 * A video item's cover or title (tagged with its VideoInfo): opens the video's detail screen.
 */
class CoverClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		Intent intent = new Intent(context, VideoDetailActivity.class);
		intent.putExtra("VideoInfo", (VideoInfo) v.getTag());
		context.startActivity(intent);
	}
}
