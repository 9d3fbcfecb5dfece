package com.privetix.android.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.cookie.Cookie;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.privetix.android.net.HttpClient2;

/**
 * Keeps the WebView cookie store (android.webkit.CookieManager) in step with the app's login.
 */
public class CookieUtil {

	public static void init(Context context) {
		// Must run before CookieSyncManager.getInstance(), which throws if no instance exists yet.
		CookieSyncManager.createInstance(context);
	}

	/** Copies the HTTP client's cookies into the WebView store under the given domain. */
	public static void saveCookies(Context context, String domain, List<Cookie> cookies) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		for (Cookie cookie : cookies) {
			// Only name and value are copied. Path, expiry and other attributes are dropped, so
			// the WebView holds these without an expiry.
			cookieManager.setCookie(domain, cookie.getName() + "=" + cookie.getValue());
		}
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Sets again each "name=value" of a cookie header string (as CookieManager.getCookie gives it)
	 * for the domain, now with the given expiry, so the WebView keeps them until then.
	 */
	public static void saveCookie(String cookieString, String domain, Date expires) {
		if (cookieString == null) {
			return;
		}
		// The US locale keeps English day and month names whatever the device language is. The
		// zone is GMT to match the literal suffix.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String expiry = format.format(expires);
		CookieManager cookieManager = CookieManager.getInstance();
		String[] pairs = cookieString.split(";");
		for (int i = 0; i < pairs.length; i++) {
			String pair = pairs[i].trim();
			// Empty parts, such as after a trailing ';', are skipped.
			if (pair.length() > 0) {
				cookieManager.setCookie(domain, pair + "; expires=" + expiry);
			}
		}
	}

	/** Drops every cookie the HTTP client and the WebView hold (logging out). */
	public static void clearCookies(Context context) {
		HttpClient2.clearCookies();
		CookieSyncManager.createInstance(context);
		// The WebView's cookies are cleared too, not just the client's, so no page keeps the old
		// login.
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
}
