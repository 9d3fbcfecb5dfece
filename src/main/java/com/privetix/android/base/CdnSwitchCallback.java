/*
 * Handles the async response for guide.txt and sets the static PrivetixApplication.useCdn flag
 * from it.
 */
package com.privetix.android.base;

import com.privetix.android.config.AppLog;

import org.apache.http.Header;

/**
 * The CDN switch: guide.txt holds "1" when the CDN is to be used.
 */
class CdnSwitchCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
	final PrivetixApplication app;

	CdnSwitchCallback(PrivetixApplication app) {
		this.app = app;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		// Trim allows a trailing newline, so "1\n" turns the CDN on; null, "10" or any other text
		// turns it off.
		PrivetixApplication.useCdn = content != null && "1".equals(content.trim());
		AppLog.log("PrivetixApplication", "useCdn == " + PrivetixApplication.useCdn);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// On failure useCdn keeps its previous value.
		AppLog.log("PrivetixApplication", "guide.txt: " + error);
	}
}
