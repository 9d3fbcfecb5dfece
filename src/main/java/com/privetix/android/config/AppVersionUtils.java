package com.privetix.android.config;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The installed version and the device id (udid) that the app's requests carry.
 */
public class AppVersionUtils {

	/** versionName of the installed package, "" if it can't be read. */
	public static String getVersionName(Context context) {
		try {
			// Flags 0 asks for no extra package details.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The device id: a UUID made on first use and kept in the app's preferences, so the
	 * points tied to it stay with the device. Callers map its '-' to 'x' where a URL needs it.
	 */
	public static String getUdid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		String udid = sp.getString("udid", null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			// commit() writes before returning, so later calls get this same id even if the
			// process ends soon after.
			sp.edit().putString("udid", udid).commit();
		}
		return udid;
	}
}
