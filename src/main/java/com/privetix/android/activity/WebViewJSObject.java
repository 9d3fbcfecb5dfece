package com.privetix.android.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * LieyouActivity's JavaScript bridge, "android" in the page: an author's card page, or a game's
 * channel, each given as a JSON string.
 */
class WebViewJSObject {
	final Context context;
	final LieyouActivity activity;

	WebViewJSObject(Context context, LieyouActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	/** {"bid": ..., "nick": ...} */
	@JavascriptInterface
	public void openCard(String cardInfo) {
		activity.openCardPage(context, cardInfo);
	}

	/** {"gid": ..., "gname": ...} */
	@JavascriptInterface
	public void openGame(String gameInfo) {
		activity.openGameChannel(context, gameInfo);
	}
}
