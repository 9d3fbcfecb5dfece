/*
 * Exercises the recommended-apps wall against the stub server. The grid holds a banner item at
 * position 0 followed by app items, so 10 apps give an adapter count of 11 and a second page
 * brings it to 15. One test walks an app through download, install and open, taps the banner,
 * pages, and checks that closing the screen ends its timers. The other serves an empty app list to
 * reach the error view and restores the list for the retry.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.shown;
import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;
import com.privetix.android.R;
import com.privetix.android.TestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendInstallActivityTest {

	@Before
	public void setUp() {
		// Resets the stub data so edits made by a test, like the emptied app list below, do not
		// reach the next one.
		StubServer.reset();
	}

	static StaggeredGridView grid(RecommendInstallActivity a) {
		return ((PullToRefreshStaggeredGridView) a.findViewById(R.id.ptr_staggeredgridview_apps)).getRefreshableView();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String started(RecommendInstallActivity a) {
		return String.valueOf(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void appsDownloadInstallOpenAndTheBannerOpensItsLink() throws Exception {
		// app 2 is on the device already
		Context app = RuntimeEnvironment.getApplication();
		// Registers app 2 with a launcher activity so the package manager can resolve a launch for
		// it; the open label on the second app row and the launch check below depend on this.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.recommend.app2";
		shadowOf(app.getPackageManager()).installPackage(installed);
		ComponentName main = new ComponentName(installed.packageName, installed.packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

		// Threads alive before the screen opens, the baseline handed to assertTimersEnded at the
		// end.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<RecommendInstallActivity> c = Robolectric.buildActivity(RecommendInstallActivity.class).setup();
		RecommendInstallActivity a = c.get();
		StaggeredGridView grid = grid(a);
		waitFor("the banner and the first 10 apps", SearchResultActivityTest.items(grid, 11));
		assertEquals(a.getString(R.string.recommend_install_activity_title), text(a.getSupportActionBar().getCustomView(), R.id.tv_title));
		// Child 0 is the banner, so child 1 is the first app and child 2 the already installed
		// second app.
		View first = grid.getChildAt(1);
		assertEquals("推荐应用1", text(first, R.id.tv_app_name));
		assertEquals("6.1M", text(first, R.id.tv_app_size));
		assertEquals("打开", text(grid.getChildAt(2), R.id.btn_download));

		first.findViewById(R.id.btn_download).performClick();
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		assertEquals("下载中", text(first, R.id.btn_download));
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		// The download id is read from the APK_DOWNLOAD_IDS preferences under the APK URL, with -1
		// if nothing was stored, and used to find the queued request.
		long id = a.getSharedPreferences("APK_DOWNLOAD_IDS", Context.MODE_PRIVATE).getLong("http://www.gamevideo.example/apk/app1.apk", -1);
		DownloadManager.Request request = shadowOf(dm).getRequest(id);
		assertEquals("http://www.gamevideo.example/apk/app1.apk", shadowOf(request).getUri().toString());
		// the download finishes: the next tap installs it
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The shadow download manager writes no file, so the APK is created at the request's
		// destination by hand; the second tap then starts the installer, recognised by the
		// package-archive MIME type.
		File apk = new File(shadowOf(request).getDestination().getPath());
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		first.findViewById(R.id.btn_download).performClick();
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		grid.getChildAt(2).findViewById(R.id.btn_download).performClick();
		assertEquals("com.example.recommend.app2", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

		View pager = grid.getChildAt(0).findViewById(R.id.top_focus_pager);
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point reach the pager as a tap on the banner's
		// current page.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.gamevideo.example/topic/apps.html", link.getDataString());

		// Pulling up loads the next page, bringing the adapter from 11 to 15 items.
		GridGestures.pullUp((PullToRefreshStaggeredGridView) a.findViewById(R.id.ptr_staggeredgridview_apps));
		waitFor("the second page", SearchResultActivityTest.items(grid, 15));
		// closing the screen stops the banner's page timer
		c.pause().stop().destroy();
		TestSupport.assertTimersEnded(before);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void emptyWallShowsTheErrorViewAndRetryLoadsIt() {
		// Data.map gives the stub server's live map, so emptying its app list changes the next
		// reply; the original list is kept to put back before the retry.
		Map<String, Object> wall = Data.map("points_apps");
		List<Object> apps = (List<Object>) wall.get("apps");
		wall.put("apps", new ArrayList<Object>());
		RecommendInstallActivity a = Robolectric.buildActivity(RecommendInstallActivity.class).setup().get();
		waitFor("the error view", shown(a.findViewById(R.id.network_load_error)));
		wall.put("apps", apps);
		a.findViewById(R.id.btn_retry).performClick();
		waitFor("the apps", SearchResultActivityTest.items(grid(a), 11));
		assertTrue(a.findViewById(R.id.ptr_staggeredgridview_apps).isShown());
	}
}
