/*
 * Drives NormalWebActivity's loading view, error view and title from page events, and routes some
 * URLs. pageShown keeps the loading view up only until the first page finishes without error, and
 * an error clears pageShown so the next load shows loading again. refreshing, set by a pull-down,
 * is cleared by the page finish or the error that follows, with a success or failure toast. Both
 * of those events also end the pull animation. In shouldOverrideUrlLoading, one fixed address and
 * ordinary URLs load in this view, the login callback is parsed for its result, and the mobile
 * login page opens LoginActivity.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.privetix.android.base.PrivetixApplication;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewClientImpl extends WebViewClient {
	final NormalWebActivity activity;

	/** The page being loaded failed: its onPageFinished leaves the error view up. */
	private boolean failed;

	WebViewClientImpl(NormalWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The failed check keeps the error view up when an error arrived for this load.
		if (!activity.pageShown && !failed) {
			activity.pageShown = true;
			activity.showLoading(false);
		}
		// The title is updated on every finish, including after an error.
		activity.setActionBarTitle(activity.webView.getTitle());
		// Clearing the flag here means the later error callback shows no second toast for the same
		// reload.
		if (activity.refreshing) {
			activity.refreshing = false;
			Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
		}
		activity.pullWebView.onRefreshComplete();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Reset at each start so an earlier error does not stop this load from hiding the loading
		// view.
		failed = false;
		if (!activity.pageShown) {
			activity.showLoading(true);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// the next page that loads (a retry) shows the page again
		failed = true;
		activity.pageShown = false;
		activity.showError(view);
		if (activity.refreshing) {
			activity.refreshing = false;
			Toast.makeText(activity, "刷新失败", Toast.LENGTH_SHORT).show();
		}
		activity.pullWebView.onRefreshComplete();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = true;
		// This one fixed address is loaded in the same view, and true is returned.
		if ("http://cf.portal.example/".equals(url)) {
			view.loadUrl("http://cf.portal.example/");
		} else if (url.startsWith("privetix-vw://qqlogin/")) {
			try {
				// the login result arrives as URL-encoded JSON in the last path segment
				String decode = url.substring(url.lastIndexOf("/") + 1);
				JSONObject jsonObject = new JSONObject(URLDecoder.decode(decode));
				int code = jsonObject.optInt("code");
				String[] tag = { "at", "t", "f", "b", "n", "wvp" };
				String[] value = new String[tag.length];
				for (int i = 0; i < tag.length; i++) {
					// optString returns an empty string for a missing tag, and value keeps the tag
					// order, so indexes 3, 4 and 5 go to the bid, nickName and vipLevel extras.
					value[i] = jsonObject.optString(tag[i]);
				}
				if (value[5].equals("")) {
					value[5] = "0";
				}
				// Only code 1 counts as success, and optInt gives 0 for a missing code.
				if (code == 1) {
					activity.saveCookies();
					// Before finishing with result 102, the application-wide logged-in and
					// firstLaunch flags are set.
					PrivetixApplication.setLoggedIn(true);
					PrivetixApplication.firstLaunch = true;
					Intent intent = new Intent();
					intent.putExtra("nickName", value[4]);
					intent.putExtra("bid", value[3]);
					intent.putExtra("vipLevel", value[5]);
					activity.setResult(102, intent);
					activity.finish();
					return result;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A parse error or a non-success code loads the URL in this view and returns the base
			// class's answer instead of true.
			view.loadUrl(url);
			result = super.shouldOverrideUrlLoading(view, url);
		} else if (url.startsWith("http://m.site.example/mobile/login")) {
			// The login page is not loaded here. LoginActivity is started, needReload is set on
			// the activity, and true is returned.
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.needReload = true;
		} else {
			view.loadUrl(url);
		}
		return result;
	}
}
