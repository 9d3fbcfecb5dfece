package com.privetix.android.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * LieyouActivity's card request (loadCardById): the card's video opens in video detail.
 */
class CardQueryHandler extends AsyncHttpResponseHandler {
	final LieyouActivity activity;

	CardQueryHandler(LieyouActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		super.onSuccess(statusCode, headers, content);
		LieyouActivity.access$3300(activity, false);
		VideoDetailHandler.open(activity, content);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		LieyouActivity.access$3300(activity, false);
	}
}
