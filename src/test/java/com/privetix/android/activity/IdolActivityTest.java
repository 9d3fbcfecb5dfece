/*
 * Opens the idol-videos screen for a user and checks its list against the stub server's
 * video_follows list. waitVisible and size turn a view's visibility and the activity's videoList
 * length into conditions for waitFor. This way the assertions run only after the background load
 * has finished.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.entity.VideoInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Data;
import stubserver.StubServer;

/** The videos of the idols a user follows (push type 8). */
@RunWith(RobolectricTestRunner.class)
public class IdolActivityTest {

	static IdolActivity open(String user) {
		Intent intent = new Intent(PrivetixApplication.getInstance(), IdolActivity.class);
		intent.putExtra("user", user);
		return Robolectric.buildActivity(IdolActivity.class, intent).setup().get();
	}

	static void waitVisible(final View view, String what) {
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}

	static Callable<Boolean> size(final IdolActivity activity, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.videoList.size() == n;
			}
		};
	}

	@Test
	public void listsTheVideosReloadsWithoutDuplicatesAndOpensOne() {
		StubServer.reset();
		// With this one entry the stub answers with ten videos; after clear(), a reload yields
		// none.
		Data.list("video_follows").add("10001>601");
		final IdolActivity activity = open("tester@example.com");
		waitVisible(activity.refreshListView, "the list");
		assertEquals(10, activity.videoList.size());
		assertEquals(View.GONE, activity.findViewById(R.id.network_loading).getVisibility());

		// a pull-down and the refresh button each replace the list with what the server holds now
		Data.list("video_follows").clear();
		// The pull should replace the list, so the size drops to 0 instead of staying at 10.
		GridGestures.pullDown(activity.refreshListView);
		waitFor("the pulled reload", size(activity, 0));
		Data.list("video_follows").add("10001>601");
		View refresh = activity.getSupportActionBar().getCustomView().findViewById(R.id.ibtn_refresh);
		refresh.performClick();
		// The refresh button carries an animation while its load runs, and loses it once the 10
		// videos are back.
		assertNotNull(refresh.getAnimation());
		waitFor("the reload", size(activity, 10));
		assertNull(refresh.getAnimation());

		ListAdapter adapter = activity.listView.getAdapter();
		// A tap on a row's picture opens the detail screen for that row's video, 3001 for the
		// first row.
		adapter.getView(0, null, activity.listView).findViewById(R.id.rl_pic).performClick();
		VideoInfo video = WebTests.started(activity, VideoDetailActivity.class).getParcelableExtra("VideoInfo");
		assertEquals("3001", video.id);

		activity.getSupportActionBar().getCustomView().findViewById(R.id.ibtn_search).performClick();
		WebTests.started(activity, SearchKeyWordActivity.class);
	}

	@Test
	public void withoutAnAccountTheErrorViewShowsAndRetryAsksAgain() {
		StubServer.reset();
		// An empty user name makes the load fail and show the error view.
		IdolActivity activity = open("");
		View error = activity.findViewById(R.id.network_load_error);
		waitVisible(error, "the error view");
		activity.findViewById(R.id.btn_retry).performClick();
		// Retry shows the loading view at once, then fails again back to the error view.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.network_loading).getVisibility());
		waitVisible(error, "the error view again");
	}
}
