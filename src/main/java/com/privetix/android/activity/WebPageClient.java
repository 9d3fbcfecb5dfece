/*
 * WebView client for the activity's page: it drives the loading indicator, sets the title bar from
 * the loaded page, and routes link clicks. The loadingDone flag is shared with the activity. Once
 * the first finished page or an error sets it, later page starts no longer show the loading state.
 * shouldOverrideUrlLoading records every clicked address in lastUrl, rewrites or redirects some of
 * them, and turns the login callback scheme into an activity result.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class WebPageClient extends WebViewClient {
    final WebViewActivity activity;

    WebPageClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AppLog.log("WebViewActivity", "onPageFinished:" + url);
        if ( !activity.loadingDone) {
            activity.loadingDone = true;
            activity.showLoadState(false);
        }
        // Two fixed pages get their titles from string resources; any other page uses its document
        // title, or an empty title when the WebView reports none.
        if ("http://m.videosite.example/login.php?action=todirect&refURL=http://m.videosite.example/mobile/login.php?action=qqstatus"
                .equals(url)) {
            activity.titleView.setText(R.string.webview_normal_activity_qq_login);
        }
        else if ("http://www.videosite.example/getpass.php?from=android&privetixMobile=android".equals(url)) {
            activity.titleView.setText(R.string.get_pw);
        }
        else {
            String title = view.getTitle();
            if (null == title) {
                activity.titleView.setText("");
            }
            else {
                activity.titleView.setText(title);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        AppLog.log("WebViewActivity", "onPageStarted:" + url);
        if ( !activity.loadingDone)
            activity.showLoadState(true);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        AppLog.log("WebViewActivity", "onReceivedError(" + view + ", " + errorCode + ", " + description + ", " + failingUrl);
        // set so the onPageFinished that follows the error leaves the error panel up
        activity.loadingDone = true;
        activity.showError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.lastUrl = url;
        boolean handled = false;
        // the login callback's last segment carries the account's tokens: they stay out of the log
        Log.e("WebViewActivity", "url == " + url.replaceFirst("^(privetix-vw://qqlogin/).+", "$1"));
        // This address is loaded again as is and marked handled, so the WebView does not run its
        // own navigation for it.
        if ("http://cf.17173.com/".equals(url)) {
            view.loadUrl("http://cf.17173.com/");
            handled = true;
        }
        else if ("http://www.videosite.example/app/www/login.php?action=todirect&refURL=index".equals(url)) {
            view.loadUrl("http://m.videosite.example/login.php?action=todirect&refURL=http://m.videosite.example/mobile/login.php?action="
                    + "qqstatus");
            handled = true;
        }
        else if (url.startsWith("privetix-vw://qqlogin/")) {
            try {
                AppLog.log("WebViewActivity", url.substring(0, url.lastIndexOf("/") + 1));
                int i = url.lastIndexOf("/");
                String data = url.substring(i + 1);
                JSONObject json = new JSONObject(URLDecoder.decode(data));
                int code = json.optInt("code");
                String names[] = { "at", "t", "f", "b", "n", "wvp" };
                String values[] = new String[names.length];
                for (int j = 0; j < names.length; j++) {
                    values[j] = json.optString(names[j]);
                }
                if (values[5].equals("")) {
                    values[5] = "0";// 没有vip俱乐部等级
                }
                // Only code 1 saves cookies and finishes with result 102; any other code, or JSON
                // that fails to parse, falls through to loading the URL.
                if (code == 1) {
                    activity.saveCookies();
                    Intent intent = new Intent();// 待传参数
                    intent.putExtra("nickName", values[4]);
                    intent.putExtra("bid", values[3]);
                    intent.putExtra("vipLevel", values[5]);
                    activity.setResult(102, intent);
                    activity.finish();
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            view.loadUrl(url);
            handled = super.shouldOverrideUrlLoading(view, url);
        }
        else if (url.startsWith("http://m.videosite.example/mobile/login")) {
            // The login page is not loaded here: LoginActivity opens instead, and reloadPending is
            // left set on the activity.
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.reloadPending = true;
            handled = true;
        }
        else {
            // Every other address gets a from=android parameter: a?x=1 becomes a?x=1&from=android,
            // and a becomes a?from=android.
            if (url.indexOf("?") != -1) {
                url += "&from=android";
            }
            else {
                url += "?from=android";
            }
            view.loadUrl(url);
            handled = true;
        }
        return handled;
    }
}
