package com.privetix.android.ads;

/**
 * Fetches the start-up config on a worker thread, parses it and marks it loaded. The lists it
 * fills are read once loaded is true.
 */
class ConfigLoadTask implements Runnable {
	final AdController controller;

	ConfigLoadTask(AdController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		String json = controller.fetchUrl(controller.getConfigUrl());
		// "null" is what fetchUrl gives when the request failed.
		if (!"null".equals(json)) {
			controller.configJson = json;
			controller.parseConfig(json);
			// Set only after parseConfig returns. After a failed fetch, loaded and configJson keep
			// their earlier values.
			controller.loaded = true;
		}
	}
}
