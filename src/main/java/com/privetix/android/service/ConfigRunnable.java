package com.privetix.android.service;

import com.privetix.android.config.ScreenUtil;

/**
 * Fetches the start-up config and hands it to the service to parse (blocking: run it off the
 * main thread).
 */
class ConfigRunnable implements Runnable {
	final AllConfigService service;

	ConfigRunnable(AllConfigService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// initUrl runs first, so service.url is set before the fetch.
		service.initUrl();
		String response = ScreenUtil.getContent(service.url);
		// Only the literal "null" is skipped; an empty or any other body still goes to
		// parseConfig.
		if (!"null".equals(response)) {
			service.parseConfig(response);
		}
	}
}
