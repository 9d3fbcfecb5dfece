/*
 * Drives the detail screen's loading and error views from WebView page events and intercepts the
 * in-page login callback. onPageStarted clears the failed flag and shows loading, onReceivedError
 * sets the flag and shows the error view, and onPageFinished hides loading only when no error
 * arrived for that load, so the error view stays visible. A URL with the login-callback prefix is
 * parsed for the login result. A successful result saves cookies and finishes the screen with
 * result 102 and three of the returned fields. Every other URL is loaded in this same view.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privetix.android.config.AppLog;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class DetailWebViewClient extends WebViewClient {
	final StarDetailActivity activity;

	/** The page being loaded failed: its onPageFinished leaves the error view up. */
	private boolean failed;

	DetailWebViewClient(StarDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		AppLog.log("InfomationDetailActivity", "onPageFinished:" + url);
		Log.e("spy", "onPageFinished isReloadMode == " + activity.refreshing);
		// pageFinished is set even after an error; only the loading-state change depends on the
		// failed flag.
		activity.pageFinished = true;
		if (!failed)
			activity.setLoadingState(false);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		AppLog.log("InfomationDetailActivity", "onPageStarted:" + url);
		Log.e("spy", "onPageStarted isReloadMode == " + activity.refreshing);
		// Reset at each start so an error from an earlier load does not stop this load from hiding
		// its loading view.
		failed = false;
		activity.setLoadingState(true);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		AppLog.log("InfomationDetailActivity", "onReceivedError(" + view + ", " + errorCode + ", " + description + ", " + failingUrl);
		Log.e("spy", "onReceivedError isReloadMode == " + activity.refreshing);
		failed = true;
		activity.showErrorView();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// the login callback's last segment carries the account's tokens: they stay out of the log
		AppLog.log("InfomationDetailActivity", "shouldOverrideUrlLoading:" + url.replaceFirst("^(privetix-vw://qqlogin/).+", "$1"));
		if (url.startsWith("privetix-vw://qqlogin/")) {
			try {
				// Logs only the part up to and including the last slash, leaving the data segment
				// out.
				AppLog.log("InfomationDetailActivity", url.substring(0, url.lastIndexOf("/") + 1));
				// the login result arrives as URL-encoded JSON in the last path segment
				String encoded = url.substring(url.lastIndexOf("/") + 1);
				// URLDecoder turns the percent escapes and '+' back into characters. If the result
				// is not a JSON object, JSONException skips to the default handling below.
				JSONObject jsonObject = new JSONObject(URLDecoder.decode(encoded));
				int code = jsonObject.optInt("code");
				// optString returns an empty string for a missing key instead of throwing. value
				// keeps the tag order, so value[3], value[4] and value[5] hold the b, n and wvp
				// fields.
				String[] tag = { "at", "t", "f", "b", "n", "wvp" };
				String[] value = new String[tag.length];
				for (int i = 0; i < tag.length; i++) {
					value[i] = jsonObject.optString(tag[i]);
				}
				// A missing wvp becomes "0", so the vipLevel extra is never empty.
				if (value[5].equals("")) {
					value[5] = "0";
				}
				// Only code 1 counts as success. optInt returns 0 for a missing code, so such a
				// reply falls through to the default handling.
				if (code == 1) {
					activity.saveCookies();
					Intent intent = new Intent();
					intent.putExtra("nickName", value[4]);
					intent.putExtra("bid", value[3]);
					intent.putExtra("vipLevel", value[5]);
					activity.setResult(102, intent);
					activity.finish();
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A parse error or a code other than 1 leaves the answer to the base WebViewClient
			// instead of finishing the screen.
			return super.shouldOverrideUrlLoading(view, url);
		} else {
			// Any other URL is loaded in this same WebView, and returning true tells the WebView
			// the navigation is already handled.
			view.loadUrl(url);
		}
		return true;
	}
}
