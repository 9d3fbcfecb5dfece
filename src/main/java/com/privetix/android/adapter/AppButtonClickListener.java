package com.privetix.android.adapter;

import android.os.Build;
import android.view.View;
import android.widget.Button;

/**
 * An app's button: open it when installed, else download / install it (through the browser
 * where there is no DownloadManager).
 */
class AppButtonClickListener implements View.OnClickListener {
	final AppsAdapter adapter;
	final Button button;
	final String packageName;
	final String url;

	AppButtonClickListener(AppsAdapter adapter, Button button, String packageName, String url) {
		this.adapter = adapter;
		this.button = button;
		this.packageName = packageName;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// DownloadManager exists from Gingerbread (API 9), so only those versions take the
		// download path. Older ones use onButtonClick.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			adapter.onDownloadClick(button, packageName, url);
		} else {
			adapter.onButtonClick(button, packageName, url);
		}
	}
}
