/*
 * Fires an ACTION_VIEW intent so the system picks the app that views the url.
 */
package com.privetix.android.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a url in the browser.
 */
public class BrowserUtil {

	public static void open(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// startActivity throws ActivityNotFoundException when no installed app can view the uri.
		context.startActivity(intent);
	}
}
