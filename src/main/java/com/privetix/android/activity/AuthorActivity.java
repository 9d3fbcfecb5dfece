/*
 * Shows one uploader's page in a JavaScript-enabled WebView: the title bar shows the "title"
 * extra, and the page URL is built from the "bid" extra.
 */
package com.privetix.android.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.view.TitleBarView;

/**
 * One uploader's page (extras "bid" and "title"; the video screens also pass "gameid" and "assetid").
 */
public class AuthorActivity extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        // The intent must carry extras, since both reads below use this bundle directly.
        Bundle extras = getIntent().getExtras();

        TitleBarView titleBar = new TitleBarView(this);
        titleBar.setTitle(extras.getString("title"));
        titleBar.setIbtnbackClickListener(new BackClickListener(this));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(titleBar);

        this.webView = (WebView) findViewById(R.id.wv_author);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The bid goes into the URL unencoded, and a missing "bid" puts the text "null" in the
        // path.
        this.webView.loadUrl("http://m.videoportal.example/mobile/home_action-card_bid-" + extras.getString("bid")
                + ".html?from=android&privetixMobile=1");
    }
}
