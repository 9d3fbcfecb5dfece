package com.privetix.android.net;

import com.privetix.android.config.AppLog;

import org.apache.http.Header;

/**
 * The players' load-time report: its reply is only logged, under the reporting screen's tag.
 */
public class LoadTimeResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	final String tag;

	public LoadTimeResponseHandler(String tag) {
		this.tag = tag;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		AppLog.log(tag, "load time reported: " + response);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// error被拼接进字符串，所以为null时记作"null"，不会抛异常。
		AppLog.log(tag, "load time report failed: " + error);
	}
}
