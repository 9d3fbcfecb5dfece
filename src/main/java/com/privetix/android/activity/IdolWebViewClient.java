package com.privetix.android.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.privetix.android.config.ScreenUtil;

class IdolWebViewClient extends WebViewClient {
	final MyIdolsWebViewActivity2 activity;

	/** The page being loaded failed: its onPageFinished leaves the error view up. */
	private boolean failed;
	
	IdolWebViewClient(MyIdolsWebViewActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The success and failure toasts are cleared one at a time, so each reload shows at most
		// one result. The next page that loads (a retry) shows the page again.
		failed = true;
		activity.loaded = false;
		activity.showError(view);
		if (activity.needReload) {
		    activity.needReload = false;
		    Toast.makeText(activity, "刷新失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    super.onPageStarted(view, url, favicon);
	    failed = false;
	    // The loading indicator appears only before the first page finishes.
	    if (!activity.loaded) {
	    	activity.showLoading(true);
	    }
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every URL is treated as handled, so the WebView never navigates by itself.
		boolean result = true;
		// the login callback's last segment carries the account's tokens: they stay out of the log
		Log.e(activity.TAG, "url == " + url.replaceFirst("^(privetix-vw://qqlogin/).+", "$1"));
		if (url.startsWith("privetix-vw://qqlogin/")) {
			// qqlogin URLs that handleResult rejects go to the default handling.
			result = activity.handleResult(url) ? true : super.shouldOverrideUrlLoading(view, url);
		} else if (ScreenUtil.isImageName(url.substring(url.lastIndexOf("/") + 1))) {
			// 加载视频
			activity.loadCardUrl(url);
		} else {
			view.loadUrl(url);
		}
		return result;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!activity.loaded && !failed) {
			activity.loaded = true;
			activity.showLoading(false);
		}
		// The title is refreshed on every finished page, reloads included.
		activity.setActionBarTitle(activity.webView.getTitle());

		if (activity.needReload) {
		    activity.needReload = false;
		    Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
		}
	}
}
