/*
 * Checks the channel screen end to end against the stub server. Each test builds the screen from
 * intent extras, and waitFor pumps the main looper until the grid's item count shows that a page
 * has arrived. Paging, refresh and clicks are then driven through the pull-to-refresh view and the
 * grid's children, and started activities are read back from Robolectric's record. The tests
 * change the stub's data, so the server is reset before each one.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;
import com.privetix.android.R;
import com.privetix.android.TestSupport;
import com.privetix.android.entity.ChoutiInfo;
import com.privetix.android.entity.VideoInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.Data;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

	@Before
	public void setUp() {
		StubServer.reset();
	}

	/**
	 * setup runs create, start and resume, so the screen has sent its first requests when this
	 * returns.
	 */
	static ChannelActivity open(Intent extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class).putExtras(extras);
		return Robolectric.buildActivity(ChannelActivity.class, i).setup().get();
	}

	static String startedClass(ChannelActivity a) {
		// getNextStartedActivity takes the intent off Robolectric's record, so each call sees the
		// next start.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void menuRowShowsFocusAndVideosPagesUpRefreshesWithoutDuplicatesAndOpensItems() throws Exception {
		// The screen is opened from a menu row; the row's title becomes the action bar title
		// checked below.
		ChoutiInfo row = new ChoutiInfo(new JSONObject().put("type", "1").put("title", "英雄联盟")
				.put("url", "http://www.video.example/api/top.php?key=YOUR_API_KEY&gameId=1064&page=1"));
		ChannelActivity a = open(new Intent().putExtra("menuInfo", row));
		PullToRefreshStaggeredGridView ptr = (PullToRefreshStaggeredGridView) a.findViewById(R.id.ptr_staggereGridView_base);
		StaggeredGridView grid = ptr.getRefreshableView();
		// 11 items: the banner row at position 0 plus a first page of 10 videos, as the
		// banner-less reload in the next test leaves 10.
		waitFor("the focus and first page", SearchResultActivityTest.items(grid, 11));
		View bar = a.getSupportActionBar().getCustomView();
		assertEquals("英雄联盟", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("英雄联盟 本周精选", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_focus_title)).getText().toString());

		View pager = grid.getChildAt(0).findViewById(R.id.top_focus_pager);
		long t = SystemClock.uptimeMillis();
		// A down and an up at one point, 50 ms apart, read as a tap on the banner pager, which
		// starts the list detail screen.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		Intent focus = shadowOf(a).getNextStartedActivity();
		assertEquals(ListDetailActivity.class.getName(), focus.getComponent().getClassName());
		assertEquals("f10641", focus.getStringExtra("id"));
		assertEquals("英雄联盟", focus.getStringExtra("title"));
		// the banner's page lists the videos its id names, under the channel's title
		ListDetailActivity banner = Robolectric.buildActivity(ListDetailActivity.class, focus).setup().get();
		assertEquals("英雄联盟", ((TextView) banner.getSupportActionBar().getCustomView().findViewById(R.id.title_bar_title)).getText().toString());
		GanhuoHeroActivityTest.pagesAndOpens(banner, "1013");

		// A pull up fetches the next page: the count grows from 11 to 13.
		GridGestures.pullUp(ptr);
		waitFor("the second page", SearchResultActivityTest.items(grid, 13));
		// The grid is scrolled to its top and left to settle before the pull down, which the
		// refresh view acts on only at the top.
		grid.setSelectionToTop();
		GridGestures.idle();
		GridGestures.pullDown(ptr);
		// The refresh replaces the list instead of adding to it, so the count drops back to 11 and
		// no item is shown twice.
		waitFor("the refreshed first page", SearchResultActivityTest.items(grid, 11));

		// Child 1 is the first video, since child 0 is the banner row.
		View pic = grid.getChildAt(1).findViewById(R.id.rl_pic);
		pic.performClick();
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
		VideoInfo handed = video.getParcelableExtra("VideoInfo");
		// The intent carries the tapped row's VideoInfo, matched by id.
		assertEquals(((VideoInfo) pic.getTag()).id, handed.id);
		// the detail screen opens and plays from the id, url and channel title alone
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(handed.url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, video).setup().get();
		assertEquals("英雄联盟", ((TextView) detail.titleBar.findViewById(R.id.title_bar_title)).getText().toString());
		VideoDetailActivityTest.surfaceReady(detail);
		assertNotNull(detail.findViewById(R.id.iv_author_pic).getBackground());
		// Back on the channel screen, the search button in its action bar opens keyword search.
		bar.findViewById(R.id.ibtn_search).performClick();
		assertEquals(SearchKeyWordActivity.class.getName(), startedClass(a));
	}

	/**
	 * A pull while the refresh button's reload runs is not a second request, and the button stops spinning; a reload
	 * without banners drops the banner row; closing the screen ends its timers (banner, pending finish).
	 */
	@Test
	public void refreshButtonWithAPullThenNoBannerThenClose() throws Exception {
		// Threads alive before the screen opens, so assertTimersEnded checks only timers this
		// screen started.
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		ChoutiInfo row = new ChoutiInfo(new JSONObject().put("type", "1").put("title", "英雄联盟")
				.put("url", "http://www.video.example/api/top.php?key=YOUR_API_KEY&gameId=1064&page=1"));
		ActivityController<ChannelActivity> c = Robolectric.buildActivity(ChannelActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class).putExtra("menuInfo", row)).setup();
		ChannelActivity a = c.get();
		PullToRefreshStaggeredGridView ptr = (PullToRefreshStaggeredGridView) a.findViewById(R.id.ptr_staggereGridView_base);
		final StaggeredGridView grid = ptr.getRefreshableView();
		waitFor("the focus and first page", SearchResultActivityTest.items(grid, 11));
		final View refresh = a.getSupportActionBar().getCustomView().findViewById(R.id.ibtn_refresh);
		// The click starts a reload and a spin animation on the button; the animation being set
		// shows the reload is running.
		refresh.performClick();
		assertNotNull(refresh.getAnimation());
		// A pull during that reload must not send a second request; the count staying at 11 once
		// the button stops spinning shows it.
		GridGestures.pullDown(ptr);
		waitFor("the reload's end", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return refresh.getAnimation() == null;
			}
		});
		assertEquals(11, grid.getAdapter().getCount());
		// counts over 100,000 read as 万 with a decimal point, also where the locale writes a decimal comma
		java.util.Locale locale = java.util.Locale.getDefault();
		// Locale.GERMANY writes decimals with a comma, yet the count must read with a point;
		// finally restores the default so later tests keep their locale.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			// Item 1 is the first video; getView with a null convert view builds a fresh row for
			// it.
			assertEquals("16.0万", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_click)).getText().toString());
		} finally {
			java.util.Locale.setDefault(locale);
		}

		// Emptying the stub's banner list makes the next reload return videos only.
		Data.list("search_focus").clear();
		GridGestures.pullDown(ptr);
		waitFor("the videos alone", SearchResultActivityTest.items(grid, 10));
		GridGestures.idle();
		// Position 0 is now a video row, which has no banner pager.
		assertNull(grid.getChildAt(0).findViewById(R.id.top_focus_pager));

		// Pausing, stopping and destroying the screen must end its timers; assertTimersEnded waits
		// up to 2 s for each.
		c.pause().stop().destroy();
		TestSupport.assertTimersEnded(before);
	}

	@Test
	public void gameChannelFailsShowsErrorAndRetryLoadsIt() {
		// Replacing the stub's video data makes the first load fail; the helper then expects the
		// error view and 11 items after a retry.
		Data.store.put("search_videos", "broken");
		// This screen is opened by game id and title instead of a menu row.
		GanhuoHeroActivityTest.errorThenRetryLoads(open(new Intent().putExtra("gameId", "1063").putExtra("title", "地下城与勇士")), 11);
	}
}
