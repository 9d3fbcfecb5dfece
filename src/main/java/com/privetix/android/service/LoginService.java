package com.privetix.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.privetix.android.config.CookieUtil;
import com.privetix.android.net.HttpClient2;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 登录service: keeps the login state its response handlers report.
 */
public class LoginService extends Service {

	String tag = "LoginService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Copies the HTTP client's cookies to the WebView store for the domain. */
	void saveCookie(Context context, String domain) {
		CookieUtil.saveCookies(context, domain, HttpClient2.getCookies());
	}

	/** The VIP level: the last character of the "wvp" cookie, "0" without one. */
	String getVipLevel(Context context) {
		List<Cookie> cookies = HttpClient2.getCookies();
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals("wvp")) {
				String value = cookie.getValue();
				// Only the last character counts, e.g. a value ending in "3" gives "3". The first
				// "wvp" cookie found wins.
				return "" + value.charAt(value.length() - 1);
			}
		}
		return "0";
	}

	void saveLoginInfo(Context context, String lastUpdateTime, String udid, String vipLevel) {
		// The file is named after the package and is shared with saveAccount.
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("last_update_time", lastUpdateTime)
				.putString("udid", udid)
				.putString("vip_level", vipLevel)
				.commit();
	}

	/** Stores the account for the next start's auto-login, as the application does. */
	void saveAccount(Context context, String account, String password) {
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("login_account", account)
				.putString("login_password", password)
				.putBoolean("is_logined_last_time", true)
				.putLong("last_login_time", System.currentTimeMillis())
				.commit();
	}
}
