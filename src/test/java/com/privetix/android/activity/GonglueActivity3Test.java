/*
 * Opens the guide screen for a menu row and checks four things: what its web view loads, its
 * title, a pull-down reload and the handling of a card link. The test reads the activity's
 * webView, titleView and webContainer fields directly, and uses WebTests helpers to reach the page
 * client and the started intent.
 */
package com.privetix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.entity.ChoutiInfo;
import com.privetix.android.entity.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A guide opened from a menu row. */
@RunWith(RobolectricTestRunner.class)
public class GonglueActivity3Test {

	@Test
	public void loadsTheGuideAndACardLinkOpensItsVideo() {
		StubServer.reset();
		ChoutiInfo row = new ChoutiInfo();
		row.url = "http://m.videoportal.example/gonglue/dnf";
		row.title = "资讯攻略";
		row.type = "5";
		Intent intent = new Intent(PrivetixApplication.getInstance(), GonglueActivity3.class);
		intent.putExtra("choutiInfo", row);
		GonglueActivity3 activity = Robolectric.buildActivity(GonglueActivity3.class, intent).setup().get();
		WebView webView = activity.webView;
		// The screen loads the row's address with from=android appended.
		assertEquals(row.url + "?from=android", shadowOf(webView).getLastLoadedUrl());
		assertEquals("资讯攻略", WebTests.title(activity.titleView));

		GridGestures.pullDown(activity.webContainer);
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		// After the reload, the container's first child is expected to be hidden.
		assertEquals(View.GONE, activity.webContainer.getChildAt(0).getVisibility());

		// A card-detail link is handed to the page client as a tap would hand it, and should open
		// the detail screen for video 2002.
		WebTests.client(webView).shouldOverrideUrlLoading(webView, "http://m.videoportal.example/mp_getCardDetail/2002");
		VideoInfo video = WebTests.started(activity, VideoDetailActivity.class).getParcelableExtra("VideoInfo");
		assertEquals("2002", video.id);
	}
}
