package com.privetix.android.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a comment's time (seconds since 1970) as date and minute.
 */
public class TimeFormatUtil {

	public static String format(long seconds) {
		// Uses the device's time zone, with a new formatter per call because SimpleDateFormat is
		// not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
	}
}
