package com.privetix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privetix.android.base.PrivetixApplication;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** QQ login from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	static final String QQ = "http://m.videosite.example/login.php?action=todirect&refURL=http://m.videosite.example/mobile/login.php?action=qqstatus";

	@Test
	public void aSuccessfulQqLoginReturnsTheUser() throws Exception {
		Intent intent = new Intent(PrivetixApplication.getInstance(), WebViewActivity.class);
		intent.putExtra("baseUrl", QQ);
		intent.putExtra("title", "QQ登录");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(com.privetix.android.R.id.mWebView);
		assertEquals(QQ, shadowOf(webView).getLastLoadedUrl());
		WebViewClient client = WebTests.client(webView);

		client.shouldOverrideUrlLoading(webView, "privetix-vw://qqlogin/" + URLEncoder.encode("{\"code\":2}", "UTF-8"));
		assertFalse(activity.isFinishing());

		String login = "{\"code\":1,\"at\":\"qq7\",\"b\":\"10002\",\"n\":\"小明\",\"wvp\":\"\"}";
		assertTrue(client.shouldOverrideUrlLoading(webView, "privetix-vw://qqlogin/" + URLEncoder.encode(login, "UTF-8")));
		assertTrue(activity.isFinishing());
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(102, shadow.getResultCode());
		assertEquals("小明", shadow.getResultIntent().getStringExtra("nickName"));
		assertEquals("10002", shadow.getResultIntent().getStringExtra("bid"));
		assertEquals("0", shadow.getResultIntent().getStringExtra("vipLevel"));
	}
}
