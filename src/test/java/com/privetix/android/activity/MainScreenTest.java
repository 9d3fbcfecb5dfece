/*
 * Covers the main screen and the screens it opens: the splash screen's wait for the start-up
 * config, the tab strip built from that config, each tab's paged grid with pull-up, refresh and
 * error views, following a star after login, the side menu and logout, the back and menu keys,
 * analytics, the banner ad and the system tip. Each test starts from setUp, which resets the
 * server and the login state and waits until the AdController singleton holds seven tabs. Helpers
 * move the pager to a tab, fetch its PullToRefreshStaggeredGridView and wait for an item count,
 * GridGestures performs the pulls and drags, and tabFragments is the static list of tab fragments
 * that the tests reach into.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.toast;
import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;
import com.privetix.android.R;
import com.privetix.android.ads.AdController;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.RadioTabFragment;
import com.privetix.android.entity.ChoutiInfo;
import com.privetix.android.entity.UserInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.net.HttpResultCallback;
import com.privetix.android.listing.GanhuoFragment;
import com.privetix.android.listing.HeroFragment;
import com.privetix.android.listing.LiveShowFragment;
import com.privetix.android.listing.NewsFragment;
import com.privetix.android.listing.StarFragment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Data;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * The parsed config lives in the AdController singleton beyond one test, so setUp only waits
	 * for its seven tabs rather than loading it again.
	 */
	@Before
	public void setUp() {
		StubServer.reset();
		HttpClient2.clearCookies();
		PrivetixApplication.setLoggedIn(false);
		PrivetixApplication.userInfo = null;
		PrivetixApplication.userExtraInfo = null;
		// (an earlier exit may have cleared "loaded"; the parsed config stays)
		waitFor("the start-up config", new Callable<Boolean>() {
			public Boolean call() {
				return AdController.getInstance().tabs.size() == 7;
			}
		});
	}

	/**
	 * Builds a new main screen and runs it through create, start and resume.
	 */
	static MainActivity_RadioTab main() {
		return Robolectric.buildActivity(MainActivity_RadioTab.class).setup().get();
	}

	/**
	 * Moves the pager to the tab and idles the main looper, so the tab's fragment has a view
	 * before its grid is looked up.
	 */
	static PullToRefreshStaggeredGridView list(MainActivity_RadioTab a, int tab) {
		a.pager.setCurrentItem(tab);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment f = (Fragment) MainActivity_RadioTab.tabFragments.get(tab);
		return (PullToRefreshStaggeredGridView) f.getView().findViewById(R.id.ptr_staggereGridView_base);
	}

	/**
	 * Holds once the grid's adapter has exactly n items and at least one child is laid out, so
	 * tests can click children as soon as the wait ends.
	 */
	static Callable<Boolean> count(final PullToRefreshStaggeredGridView ptr, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				StaggeredGridView grid = ptr.getRefreshableView();
				return grid.getAdapter() != null && grid.getAdapter().getCount() == n && grid.getChildCount() > 0;
			}
		};
	}

	/**
	 * Taps the scroll-to-top button and idles before pulling down, so the pull starts from the top
	 * of the grid.
	 */
	static void scrollToTopAndPullDown(MainActivity_RadioTab a, PullToRefreshStaggeredGridView ptr) {
		((View) ptr.getParent()).findViewById(R.id.ibtn_scroll_to_top).performClick();
		GridGestures.idle();
		GridGestures.pullDown(ptr);
	}

	/** Taps the first item of a tab's list and gives the Intent it started. */
	static Intent openFirst(MainActivity_RadioTab a, int tab, int items) {
		// For tabs whose first page has the given item count: waits for it, clicks the first child
		// and returns the Intent that click started.
		PullToRefreshStaggeredGridView ptr = list(a, tab);
		waitFor("tab " + tab, count(ptr, items));
		ptr.getRefreshableView().getChildAt(0).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void launcherWaitsForTheConfigAndOpensTheMainScreen() throws Exception {
		assertEquals("29", PrivetixApplication.appId);
		// With loaded false the splash screen starts nothing within two seconds; once it turns
		// true, 200 ms more is enough for it to open MainActivity_RadioTab and finish.
		AdController.getInstance().loaded = false;
		PrivetixSplashActivity splash = Robolectric.buildActivity(PrivetixSplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		AdController.getInstance().loaded = true;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(MainActivity_RadioTab.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The same config gives three menu entries and turns showWanpuWall on.
		assertEquals(7, AdController.getInstance().tabs.size());
		assertEquals(3, AdController.getInstance().choutiList.size());
		assertTrue(AdController.getInstance().showWanpuWall);
	}

	@Test
	public void tabStripFollowsTheConfigAndSwitchesPages() {
		MainActivity_RadioTab a = main();
		// Tabs 0 and 5 are both RadioTabFragment; each other tab has its own fragment class.
		String[] titles = { "推荐", "明星", "干货", "直播", "资讯", "视频", "英雄" };
		Class[] kinds = { RadioTabFragment.class, StarFragment.class, GanhuoFragment.class, LiveShowFragment.class,
				NewsFragment.class, RadioTabFragment.class, HeroFragment.class };
		assertEquals(7, a.mRadioGroup.getChildCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(titles[i], ((RadioButton) a.mRadioGroup.getChildAt(i)).getText().toString());
			assertEquals(kinds[i], MainActivity_RadioTab.tabFragments.get(i).getClass());
		}
		// Clicking button 3 moves the pager and the indicator to that button's left edge; moving
		// the pager to 5 checks the radio button with id 5, so the buttons' ids are their indexes.
		a.mRadioGroup.getChildAt(3).performClick();
		assertEquals(3, a.pager.getCurrentItem());
		assertEquals(a.mRadioGroup.getChildAt(3).getLeft(), a.indicatorLeft, 0);
		a.pager.setCurrentItem(5);
		assertEquals(5, a.mRadioGroup.getCheckedRadioButtonId());
	}

	@Test
	public void videoTabKeepsPartOfItsFirstPageForThePullUpAndOpensAVideo() {
		MainActivity_RadioTab a = main();
		PullToRefreshStaggeredGridView ptr = list(a, 0);
		// the focus banner and information lines, then 8 of the page's 12 videos
		waitFor("the first page", count(ptr, 9));
		// The first children are the banner and information rows, so the loop stops at the first
		// child that has a cover.
		View cover = null;
		for (int i = 0; cover == null; i++)
			cover = ptr.getRefreshableView().getChildAt(i).findViewById(R.id.rl_pic);
		cover.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The first video opened has id 3001.
		assertEquals("3001", ((VideoInfo) detail.getParcelableExtra("VideoInfo")).id);
		// an information line opens its page, which shows once loaded
		((View) ptr.getRefreshableView().getChildAt(0).findViewById(R.id.tv_info_text).getParent()).performClick();
		InfomationDetailActivity info = Robolectric.buildActivity(InfomationDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		WebView page = (WebView) info.findViewById(R.id.mWebView);
		WebTests.client(page).onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.getVisibility());

		// The first pull-up shows the four videos kept back from page one, 9 + 4 = 13; the second
		// finds nothing left; the pull-down refresh ends at 13 items as well.
		GridGestures.pullUp(ptr);
		waitFor("the kept videos", count(ptr, 13));
		GridGestures.pullUp(ptr);
		waitFor("no more", toast(a.getString(R.string.loading_no_more_data)));
		scrollToTopAndPullDown(a, ptr);
		waitFor("the refresh", toast(a.getString(R.string.refresh_success)));
		assertEquals(13, ptr.getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void otherVideoTabShowsItsKeptVideosBeforeTheNextPage() {
		MainActivity_RadioTab a = main();
		// Tab 5 has no information rows; after the 4 kept videos the next pull-up adds a second
		// page of 2, 13 + 2 = 15.
		PullToRefreshStaggeredGridView ptr = list(a, 5);
		// the focus banner, then 8 of the page's 12 videos
		waitFor("the first page", count(ptr, 9));
		GridGestures.pullUp(ptr);
		waitFor("the kept videos", count(ptr, 13));
		GridGestures.pullUp(ptr);
		waitFor("the second page", count(ptr, 15));
	}

	/**
	 * Native graphics make the decoded pictures real bitmaps, which can then be written to the
	 * disk cache.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void afterARestartTheListShowsItsPicturesFromTheDisk() {
		MainActivity_RadioTab a = main();
		waitFor("the first page", count(list(a, 0), 9));
		// At least nine files under the cache's DiskImageCache folder are expected before the
		// restart.
		final File pictures = new File(a.getCacheDir(), "videoshare/DiskImageCache");
		waitFor("the pictures on the disk", new Callable<Boolean>() {
			public Boolean call() {
				return pictures.list().length >= 9;
			}
		});
		// a new start: the pictures are no longer in memory
		PrivetixApplication.getInstance().onCreate();
		waitFor("the first page again", count(list(main(), 0), 9));
	}

	@Test
	public void listPagesFromTheServerAndRefreshes() {
		MainActivity_RadioTab a = main();
		// Tab 2 pages in steps of 4: 8, then 12, then no more; the refresh goes back to the first
		// page of 8.
		PullToRefreshStaggeredGridView ptr = list(a, 2);
		waitFor("the first page", count(ptr, 8));
		GridGestures.pullUp(ptr);
		waitFor("the second page", count(ptr, 12));
		GridGestures.pullUp(ptr);
		waitFor("no more", toast(a.getString(R.string.loading_no_more_data)));
		scrollToTopAndPullDown(a, ptr);
		waitFor("the refresh", toast(a.getString(R.string.refresh_success)));
		assertEquals(8, ptr.getRefreshableView().getAdapter().getCount());
	}

	/**
	 * ShadowDialog keeps returning the last dialog even once it is closed, so the wait also asks
	 * for a showing dialog other than before.
	 */
	static Dialog followDialog(final Dialog before) {
		waitFor("the follow dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d != before && d.isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void starFollowLogsInFirstThenFollowsAndOffersTheIdolPage() {
		MainActivity_RadioTab a = main();
		PullToRefreshStaggeredGridView ptr = list(a, 1);
		waitFor("the stars", count(ptr, 8));
		// Following while logged out opens LoginActivity; a login through submit then lets the
		// same button follow.
		View follow = ptr.getRefreshableView().getChildAt(0).findViewById(R.id.ibtn_add_idol);
		follow.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		LoginActivityTest.assertLoggedIn(LoginActivityTest.submit(LoginActivityTest.EMAIL, "123456"), "10001");

		follow.performClick();
		Dialog followed = followDialog(null);
		assertEquals("关注成功！", ((TextView) followed.findViewById(R.id.tv_title)).getText().toString());
		// Confirming opens LieyouActivity for this star's bid 701; a second follow says the user
		// is already a fan, and cancel dismisses that dialog.
		followed.findViewById(R.id.btn_confirm).performClick();
		assertTrue(WebTests.started(a, LieyouActivity.class).getStringExtra("baseUrl").contains("bid=701&"));

		follow.performClick();
		Dialog again = followDialog(followed);
		assertEquals("你已经是主播甲的粉丝了。", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
		again.findViewById(R.id.btn_cancel).performClick();
		assertFalse(again.isShowing());
	}

	@Test
	public void failedFirstLoadShowsTheErrorViewAndRetryLoads() {
		// Setting "start_lists" to "broken" makes the first loads of tabs 0 and 1 fail, showing
		// each tab's error view with its grid gone; removing the entry and tapping retry loads 9
		// and 8 items.
		Data.store.put("start_lists", "broken");
		MainActivity_RadioTab a = main();
		for (int tab = 0; tab < 2; tab++) {
			final View page = ((Fragment) MainActivity_RadioTab.tabFragments.get(tab)).getView();
			waitFor("the error view", new Callable<Boolean>() {
				public Boolean call() {
					return page.findViewById(R.id.network_load_error).getVisibility() == View.VISIBLE;
				}
			});
			assertEquals(View.GONE, page.findViewById(R.id.ptr_staggereGridView_base).getVisibility());
		}
		Data.store.remove("start_lists");
		for (int tab = 0; tab < 2; tab++) {
			View page = ((Fragment) MainActivity_RadioTab.tabFragments.get(tab)).getView();
			page.findViewById(R.id.btn_retry).performClick();
			waitFor("the retried list", count(list(a, tab), tab == 0 ? 9 : 8));
			assertEquals(View.GONE, page.findViewById(R.id.network_load_error).getVisibility());
		}
	}

	/**
	 * A tab's first load answered with something that is not JSON ends in the tab's error view, as a failed one does;
	 * a reply that arrives once the screen has closed is dropped.
	 */
	@Test
	public void aFirstLoadThatIsNotJsonShowsEachTabsErrorView() throws Exception {
		ActivityController<MainActivity_RadioTab> c = Robolectric.buildActivity(MainActivity_RadioTab.class).setup();
		// Tabs 4 and 5 are left out; for the others the state field (public, read with getField)
		// and the callback field (read through getDeclaredField and setAccessible) have different
		// names per tab.
		int[] tabs = { 0, 1, 2, 3, 6 };
		// each tab's load state and the callback its loads answer to
		String[] states = { "loadMode", "loadState", "loadMode", "loadMode", "loadMode" };
		String[] callbacks = { "loaderListener", "responseHandler", "requestListener", "callback", "requestListener" };
		HttpResultCallback live = null;
		for (int i = 0; i < tabs.length; i++) {
			c.get().pager.setCurrentItem(tabs[i]);
			shadowOf(Looper.getMainLooper()).idle();
			final Fragment f = (Fragment) MainActivity_RadioTab.tabFragments.get(tabs[i]);
			final java.lang.reflect.Field state = f.getClass().getField(states[i]);
			// Waits for the state field to read 4, sets it to 3, then feeds the tab's callback an
			// HTML body; the error view must show.
			waitFor("tab " + tabs[i] + " loaded", new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return state.getInt(f) == 4;
				}
			});
			state.setInt(f, 3);
			java.lang.reflect.Field field = f.getClass().getDeclaredField(callbacks[i]);
			field.setAccessible(true);
			HttpResultCallback callback = (HttpResultCallback) field.get(f);
			callback.onSuccess(200, null, "<html>502 Bad Gateway</html>");
			assertEquals("tab " + tabs[i], View.VISIBLE, f.getView().findViewById(R.id.network_load_error).getVisibility());
			// The live tab's callback is kept, with loadMode set to 1, for a reply after the
			// screen is gone.
			if (f instanceof LiveShowFragment) {
				live = callback;
				((LiveShowFragment) f).loadMode = 1;
			}
		}
		// After pause, stop and destroy, a valid reply to the live tab must be dropped; the test
		// passes as long as this call throws nothing.
		c.pause().stop().destroy();
		live.onSuccess(200, null, "{\"zhibo\":[{\"cid\":\"801\",\"title\":\"直播\"}]}");
	}

	@Test
	public void scrollToTopButtonShowsOnceScrolledAndScrollsBack() {
		MainActivity_RadioTab a = main();
		PullToRefreshStaggeredGridView ptr = list(a, 0);
		waitFor("the first page", count(ptr, 9));
		View button = ((Fragment) MainActivity_RadioTab.tabFragments.get(0)).getView().findViewById(R.id.ibtn_scroll_to_top);
		assertEquals(View.GONE, button.getVisibility());
		// Dragging from 90% to 20% of the height scrolls the grid so it can scroll back up, which
		// shows the button; a tap and an idle return to the top and hide it.
		GridGestures.drag(ptr, ptr.getHeight() * 0.9f, ptr.getHeight() * 0.2f);
		assertTrue(ptr.getRefreshableView().canScrollVertically(-1));
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ptr.getRefreshableView().canScrollVertically(-1));
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void eachListItemOpensItsScreen() {
		MainActivity_RadioTab a = main();
		// Each row gives a tab, the screen class its first item opens and the extra name under
		// which that item must arrive as a Parcelable; each of these tabs shows 8 items.
		Object[][] tabs = { { 1, StarWebViewActivity3.class, "StarInfo" }, { 2, GanhuoActivity.class, "GanhuoInfo" },
				{ 3, LiveShowActivity2.class, "LiveShowInfo" }, { 6, HeroActivity.class, "HeroInfo" } };
		for (Object[] t : tabs) {
			Intent opened = openFirst(a, (Integer) t[0], 8);
			assertEquals(((Class) t[1]).getName(), opened.getComponent().getClassName());
			assertNotNull(opened.getParcelableExtra((String) t[2]));
		}
		// Tab 4 is a web page that loads the url of the config's fifth tab.
		a.pager.setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		WebView news = (WebView) ((Fragment) MainActivity_RadioTab.tabFragments.get(4)).getView().findViewById(R.id.webview_news);
		assertEquals(((com.privetix.android.entity.TabInfo) AdController.getInstance().tabs.get(4)).url,
				shadowOf(news).getLastLoadedUrl());
	}

	@Test
	public void menuRowsOpenTheirScreens() {
		MainActivity_RadioTab a = main();
		// The side menu is the ListFragment in menu_frame with three rows: row 0 opens
		// ChannelActivity and row 2 GonglueActivity3, each with its ChoutiInfo under a different
		// extra name.
		ListFragment menu = (ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		ListView rows = menu.getListView();
		assertEquals(3, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		Intent channel = shadowOf(a).getNextStartedActivity();
		assertEquals(ChannelActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("地下城与勇士", ((ChoutiInfo) channel.getParcelableExtra("menuInfo")).title);
		rows.performItemClick(null, 2, 2);
		Intent guide = shadowOf(a).getNextStartedActivity();
		assertEquals(GonglueActivity3.class.getName(), guide.getComponent().getClassName());
		assertEquals("新手攻略", ((ChoutiInfo) guide.getParcelableExtra("choutiInfo")).title);
		GonglueActivity3 guidePage = Robolectric.buildActivity(GonglueActivity3.class, guide).setup().get();
		assertEquals("http://m.gamevideo.example/mobile/gonglue_gameId-1063.html?from=android", shadowOf(guidePage.webView).getLastLoadedUrl());

		// Each of the four menu items opens the screen at the same index.
		int[] items = { R.id.in_longin, R.id.rl_recommend_install, R.id.rl_no_points, R.id.rl_bottom };
		Class[] screens = { LoginActivity.class, CreditsTaskActivity.class, ComplainActivity.class, AboutActivity.class };
		for (int i = 0; i < items.length; i++) {
			menu.getView().findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
	}

	@Test
	public void loggedInMenuShowsTheUserAndLogsOut() throws Exception {
		// The login state is set directly, with a stored account, so the menu shows its logged-in
		// part.
		PrivetixApplication.userInfo = new UserInfo(new JSONObject().put("nickName", "小明").put("bid", "501"));
		PrivetixApplication.setLoggedIn(true);
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getPackageName(), 0).edit().putString("login_account", "a@example.com")
				.putBoolean("is_logined_last_time", true).commit();
		MainActivity_RadioTab a = main();
		View menu = a.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
		assertEquals("小明", ((TextView) menu.findViewById(R.id.tv_user_name)).getText().toString());
		menu.findViewById(R.id.btn_my_idol).performClick();
		Intent idol = shadowOf(a).getNextStartedActivity();
		assertEquals(LieyouActivity.class.getName(), idol.getComponent().getClassName());
		assertTrue(idol.getStringExtra("baseUrl").contains("bid=501"));

		// Exit login asks in a dialog; confirming logs out, empties the stored account and
		// switches the menu to its logged-out part.
		menu.findViewById(R.id.btn_exit_login).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_exit).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(PrivetixApplication.isLoggedIn());
		assertEquals("", app.getSharedPreferences(app.getPackageName(), 0).getString("login_account", null));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_not_login).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ll_logined).getVisibility());
	}

	@Test
	public void backAsksBeforeLeavingAndMenuKeyShowsTheExitButton() {
		MainActivity_RadioTab a = main();
		// Menu shows the exit button and the first back only hides it; a second back opens the
		// exit dialog, no closes it, and back then yes finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, a.exitButton.getVisibility());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, a.exitButton.getVisibility());
		assertFalse(a.exitDialog.isShowing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.exitDialog.isShowing());
		a.noButton.performClick();
		assertFalse(a.exitDialog.isShowing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.yesButton.performClick();
		assertTrue(a.isFinishing());

		// any BaseActivity screen
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The menu-key exit is also checked on AboutActivity, a BaseActivity screen.
		View exit = about.findViewById(R.id.btn_exit);
		about.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, exit.getVisibility());
		exit.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_yes).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void screensReportResumeAndPauseToTheAnalytics() {
		Robolectric.buildActivity(MainActivity_RadioTab.class).setup().pause();
		Robolectric.buildActivity(AboutActivity.class).setup().pause();
		Context app = RuntimeEnvironment.getApplication();
		// Pausing the two screens must end with a non-empty "session" list stored in the analytics
		// preferences.
		final SharedPreferences stored = app.getSharedPreferences("analytics_" + app.getPackageName(), 0);
		waitFor("the stored sessions", new Callable<Boolean>() {
			public Boolean call() {
				String items = stored.getString("items", "");
				return items.contains("\"session\"") && !items.contains("\"session\":[]");
			}
		});
	}

	@Test
	public void bannerAdOpensItsLinkAndCloses() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The loop below stops at the first call that adds a banner, trying at most 300 times; at
		// one in ten per call, all 300 missing has a chance of 0.9^300, about 2 in 10^14.
		LinearLayout container = new LinearLayout(a);
		// The banner is the app's own ad one time in ten; the other times belong to the ad networks.
		for (int i = 0; i < 300 && container.getChildCount() == 0; i++)
			AdController.getInstance().showAdIfReady(a, container, false);
		assertEquals(View.VISIBLE, container.getVisibility());
		ViewGroup banner = (ViewGroup) container.getChildAt(0);
		// The ad's picture opens its link with ACTION_VIEW, and the close button hides the
		// container.
		banner.findViewById(R.id.iv_ad_content).performClick();
		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://m.gamevideo.example/ad.html", link.getDataString());
		banner.findViewById(R.id.ibtn_close_ad).performClick();
		assertEquals(View.GONE, container.getVisibility());
	}

	@Test
	public void systemTipShowsAfterTenSecondsAndLeadsToThePoints() {
		MainActivity_RadioTab a = main();
		// Eleven seconds pass the tip's ten-second delay; OK closes it and opens
		// CreditsTaskActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		tip.findViewById(R.id.btn_ok).performClick();
		assertFalse(tip.isShowing());
		assertEquals(CreditsTaskActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// shown once a week at most
		main();
		// A second main screen in the same week shows no new tip, so the latest dialog is still
		// the first one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(ShadowDialog.getLatestDialog() == tip);
	}
}
