package com.privetix.android.service;

import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.ScreenUtil;

/**
 * Fetches the points config (the application's config url) and hands it to the service, which
 * then asks for the points (blocking: run it off the main thread).
 */
class WallDataRunnable implements Runnable {
	final WallDataService service;

	WallDataRunnable(WallDataService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Assumes the service's application is a PrivetixApplication; the cast fails otherwise.
		String url = ((PrivetixApplication) service.getApplication()).buildConfigUrl();
		String response = ScreenUtil.getContent(url);
		// Only the literal "null" is skipped; other bodies are parsed.
		if (!"null".equals(response)) {
			service.parseConfig(response);
		}
	}
}
