/*
 * Opens the author page of the video whose VideoInfo is the clicked view's tag. Which screen opens
 * depends on the application's appId.
 */
package com.privetix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privetix.android.activity.AuthorActivity;
import com.privetix.android.activity.LieyouActivity;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.entity.VideoInfo;

/**
 * A video item's author (tagged with its VideoInfo): opens the author's page, as
 * AuthorClickListener does on the detail screen.
 */
class ChannelAuthorClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		VideoInfo video = (VideoInfo) v.getTag();
		Context context = v.getContext();
		Intent intent;
		// For appId "29" a native author screen is used, with the bid, title, game id and asset id
		// passed as extras.
		if ("29".equals(PrivetixApplication.appId)) {
			intent = new Intent(context, AuthorActivity.class);
			intent.putExtra("bid", video.bid);
			intent.putExtra("title", video.title);
			intent.putExtra("gameid", video.gameId);
			intent.putExtra("assetid", video.id);
		} else {
			// For any other app the author's card page is built from the bid and shown in the web
			// screen.
			String url = "http://m.videoportal.example/mobile/home_action-card_bid-" + video.bid + ".html?from=android&privetixMobile=1";
			intent = new Intent(context, LieyouActivity.class);
			intent.putExtra("baseUrl", url);
			intent.putExtra("title", video.title);
		}
		context.startActivity(intent);
	}
}
