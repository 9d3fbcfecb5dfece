package com.privetix.android.config;

import android.util.Log;

/**
 * The app's debug log: writes only while {@link AppConfig#debugEnabled} is on.
 */
public class AppLog {

	public static void log(String tag, String msg) {
		// Checked on every call, so switching debugEnabled takes effect at once.
		if (AppConfig.debugEnabled) {
			Log.d(tag, msg);
		}
	}
}
