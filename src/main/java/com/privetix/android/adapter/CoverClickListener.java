package com.privetix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privetix.android.activity.VideoDetailActivity;
import com.privetix.android.entity.VideoInfo;

/**
 * A video item's cover or title (tagged with its VideoInfo): hands it to the screen's item click
 * listener if one is set, else opens the video's detail screen.
 */
class CoverClickListener implements View.OnClickListener {
	final ChannelAdapter adapter;

	CoverClickListener(ChannelAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// A set listener replaces the default: it gets the raw tag, and no detail screen opens.
		if (adapter.onItemClickListener != null) {
			adapter.onItemClickListener.onItemClick(v.getTag());
			return;
		}
		Context context = v.getContext();
		Intent intent = new Intent(context, VideoDetailActivity.class);
		// The tag must be a VideoInfo; the detail screen reads it under the extra "VideoInfo".
		intent.putExtra("VideoInfo", (VideoInfo) v.getTag());
		context.startActivity(intent);
	}
}
