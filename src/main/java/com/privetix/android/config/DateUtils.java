package com.privetix.android.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a server time (seconds since 1970) with a date pattern.
 */
public class DateUtils {

	/**
	 * A new formatter per call, because SimpleDateFormat is not thread-safe.
	 */
	public static String format(long seconds, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}
}
