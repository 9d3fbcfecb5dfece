package com.privetix.android.base;

import com.privetix.android.config.AppConfig;

/**
 * The application Robolectric creates for the tests (it picks "Test" + the manifest's application class): it points the
 * load-time report at the stand-in server on this machine before the app starts.
 */
public class TestPrivetixApplication extends PrivetixApplication {

	@Override
	public void onCreate() {
		// Set before super.onCreate, so startup already reads the local address.
		AppConfig.loadTimeUrl = "http://127.0.0.1/loadtime.shtml";
		super.onCreate();
	}
}
