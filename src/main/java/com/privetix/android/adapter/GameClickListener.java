package com.privetix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privetix.android.activity.ChannelActivity;
import com.privetix.android.entity.VideoInfo;

/**
 * A video item's game tag (tagged with its VideoInfo): opens the game's channel.
 */
class GameClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// The tag must be a VideoInfo; its gameName becomes the channel screen's "title" extra.
		VideoInfo video = (VideoInfo) v.getTag();
		Context context = v.getContext();
		Intent intent = new Intent(context, ChannelActivity.class);
		intent.putExtra("gameId", video.gameId);
		intent.putExtra("title", video.gameName);
		context.startActivity(intent);
	}
}
