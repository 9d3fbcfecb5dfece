/*
 * Handles the response to LieyouActivity's card request. The loading indicator goes off whether
 * the request succeeds or fails. On success, the first element of the JSON array becomes the
 * VideoInfo passed to VideoDetailActivity.
 */
package com.privetix.android.activity;

import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.privetix.android.entity.VideoInfo;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * LieyouActivity's card request (loadCardById): the card's video (element 0) opens in video detail.
 */
class CardQueryHandler extends AsyncHttpResponseHandler {
	final LieyouActivity activity;

	CardQueryHandler(LieyouActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		super.onSuccess(statusCode, headers, content);
		LieyouActivity.updateLoading(activity, false);
		// An empty array or an unparseable body still opens the detail screen, with a
		// default-constructed VideoInfo.
		VideoInfo videoInfo = new VideoInfo();
		try {
			JSONArray jsonArray = new JSONArray(content);
			if (jsonArray.length() > 0) {
				videoInfo = new VideoInfo(jsonArray.getJSONObject(0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(activity, VideoDetailActivity.class);
		intent.putExtra("VideoInfo", videoInfo);
		activity.startActivity(intent);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		// A failure only stops the loading indicator, and nothing opens.
		LieyouActivity.updateLoading(activity, false);
	}
}
