/*
 * Checks the two video-grid screens reached from a ganhuo item and from a hero page; both show a
 * pull-to-refresh staggered grid fed by the stub server. pagesAndOpens and errorThenRetryLoads
 * hold the shared paths. The first waits for a 10-item page, pulls up until there are 12 items and
 * taps the first card. The second waits for the error view, resets the server and retries. Writing
 * "broken" into the stub's search_videos entry stages a failure, and StubServer.reset() clears it.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.shown;
import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;
import com.privetix.android.R;
import com.privetix.android.entity.GanhuoInfo;
import com.privetix.android.entity.HeroInfo;
import com.privetix.android.entity.VideoInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Data;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GanhuoHeroActivityTest {

	@Before
	public void setUp() {
		// Each test starts from the server's default data, so a broken entry left by an earlier
		// test does not leak in.
		StubServer.reset();
	}

	/** First page, the next page on a pull, and a tapped video opens its detail. */
	static void pagesAndOpens(Activity a, String firstId) {
		PullToRefreshStaggeredGridView ptr = (PullToRefreshStaggeredGridView) a.findViewById(R.id.ptr_staggereGridView_base);
		StaggeredGridView grid = ptr.getRefreshableView();
		// waitFor polls until the adapter holds 10 items; the next page should bring the total to
		// 12.
		waitFor("the first page", SearchResultActivityTest.items(grid, 10));
		assertEquals(View.GONE, a.findViewById(R.id.network_loading).getVisibility());
		GridGestures.pullUp(ptr);
		waitFor("the next page", SearchResultActivityTest.items(grid, 12));
		// Scrolling back to the top and letting layout run puts the first video at child 0. The
		// click below then hits the first item, not whatever is on screen after the pull.
		grid.setSelectionToTop();
		GridGestures.idle();
		grid.getChildAt(0).findViewById(R.id.tv_title).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The first video's id differs by screen, so each caller passes the id its page is
		// expected to list first.
		assertEquals(firstId, ((VideoInfo) detail.getParcelableExtra("VideoInfo")).id);
	}

	@Test
	public void ganhuoItemListsItsVideosWithLoadMore() throws Exception {
		GanhuoInfo item = new GanhuoInfo(new JSONObject().put("title", "干货第3期")
				.put("url", "http://m.gamevideo.example/mobile/apps/ganhuo_id-3_appver-x.html"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GanhuoActivity.class).putExtra("GanhuoInfo", item);
		pagesAndOpens(Robolectric.buildActivity(GanhuoActivity.class, i).setup().get(), "1003");
	}

	@Test
	public void heroPageListsItsVideosWithLoadMore() throws Exception {
		HeroInfo hero = new HeroInfo(new JSONObject().put("name", "鬼泣")
				.put("pageUrl", "http://m.gamevideo.example/mobile/apps/hero_id-2_appver-x.html"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HeroActivity.class).putExtra("HeroInfo", hero);
		pagesAndOpens(Robolectric.buildActivity(HeroActivity.class, i).setup().get(), "1002");
	}

	@Test
	public void heroPageFailureShowsErrorAndRetryLoads() throws Exception {
		Data.store.put("search_videos", "broken");
		HeroInfo hero = new HeroInfo(new JSONObject().put("name", "剑魂")
				.put("pageUrl", "http://m.gamevideo.example/mobile/apps/hero_id-1_appver-x.html"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HeroActivity.class).putExtra("HeroInfo", hero);
		errorThenRetryLoads(Robolectric.buildActivity(HeroActivity.class, i).setup().get(), 10);
	}

	/**
	 * Back after an hour with nothing loaded yet: no reload to do, no crash. Later, after a next page failed, a pull
	 * starts again from the first page and shows it once.
	 */
	@Test
	public void heroPageResumedWithNothingLoadedThenReloadedAfterAFailedPage() throws Exception {
		Data.store.put("search_videos", "broken");
		HeroInfo hero = new HeroInfo(new JSONObject().put("name", "剑魂")
				.put("pageUrl", "http://m.gamevideo.example/mobile/apps/hero_id-1_appver-x.html"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HeroActivity.class).putExtra("HeroInfo", hero);
		final ActivityController<HeroActivity> c = Robolectric.buildActivity(HeroActivity.class, i).setup();
		waitFor("the error view", shown(c.get().findViewById(R.id.network_load_error)));
		c.pause().stop();
		// resumePending is set while the activity is stopped, so the restart that follows runs the
		// resume path with nothing loaded yet. The test passes if this causes no crash and the
		// error view still leads to a working retry.
		c.get().resumePending = true;
		c.restart().start().resume();
		errorThenRetryLoads(c.get(), 10);

		PullToRefreshStaggeredGridView ptr = (PullToRefreshStaggeredGridView) c.get().findViewById(R.id.ptr_staggereGridView_base);
		Data.store.put("search_videos", "broken");
		GridGestures.pullUp(ptr);
		// State 4 is the value the activity should hold after the next page fails;
		// StubServer.reset() then lets the reload succeed.
		waitFor("the failed next page", state(c.get(), 4));
		StubServer.reset();
		ptr.getRefreshableView().setSelectionToTop();
		GridGestures.idle();
		GridGestures.pullDown(ptr);
		// A pull down from the top should return the activity to state 1. A count of exactly 10
		// shows that the first page replaced the list rather than being appended or shown twice.
		waitFor("the first page again", state(c.get(), 1));
		assertEquals(10, ptr.getRefreshableView().getAdapter().getCount());
	}

	/**
	 * Builds a condition for waitFor that reads the activity's state field on each poll.
	 */
	static java.util.concurrent.Callable<Boolean> state(final HeroActivity a, final int state) {
		return new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return a.state == state;
			}
		};
	}

	/** The failed first load shows the error view; once the server is back, retry shows the grid. */
	static void errorThenRetryLoads(Activity a, int items) {
		waitFor("the error view", shown(a.findViewById(R.id.network_load_error)));
		// The server is reset before the tap, so the retry finds working data.
		StubServer.reset();
		a.findViewById(R.id.btn_retry).performClick();
		StaggeredGridView grid = ((PullToRefreshStaggeredGridView) a.findViewById(R.id.ptr_staggereGridView_base)).getRefreshableView();
		waitFor("the first page", SearchResultActivityTest.items(grid, items));
		// Both the error view and the loading view must be gone once the grid has its items.
		assertEquals(View.GONE, a.findViewById(R.id.network_load_error).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.network_loading).getVisibility());
	}
}
