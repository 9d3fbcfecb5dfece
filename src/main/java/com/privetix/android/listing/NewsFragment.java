/*
 * Shows the tab's url in a WebView with JavaScript turned on. onCreate takes the TabInfo from the
 * fragment's arguments, and onCreateView later loads its url.
 */
package com.privetix.android.listing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;
import com.privetix.android.R;
import com.privetix.android.entity.TabInfo;

/**
 * The news tab: the tab's page in a WebView; its links open in the same view.
 */
public class NewsFragment extends SherlockFragment {
	TabInfo tabInfo;
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with a "tabInfo" parcelable in its arguments, because
		// onCreateView reads its url.
		tabInfo = getArguments().getParcelable("tabInfo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_news, container, false);
		webView = (WebView) rootView.findViewById(R.id.webview_news);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// Every new view loads the url again, so the page starts over whenever the view is
		// recreated.
		webView.loadUrl(tabInfo.url);
		return rootView;
	}
}
