package com.privetix.android.config;

/**
 * Switch for the image loader's verbose logs.
 */
public class DebugConfig {
	/**
	 * Not final, so code can switch the logs on while the app runs.
	 */
	public static boolean debug = false;
}
