/*
 * Asks ConnectivityManager for the active network and answers true only when one exists and is
 * connected.
 */
package com.privetix.android.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network.
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, for example in
		// airplane mode, so null counts as offline.
		return info != null && info.isConnected();
	}
}
