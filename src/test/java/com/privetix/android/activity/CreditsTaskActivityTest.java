/*
 * Tests the credits screen against the stub server: the task page, filled by a WallDataService run
 * by hand, the prize grid with paging and exchange dialogs, the exchange history that needs a
 * login, the rule text and the one-time login popup. setUp runs before and after each test to
 * reset the stub, cookies, login state, points and the popup flag, which the screen reads as
 * shared state. Server-side points are put in place with credit, keyed by this device's udid, and
 * waitFor pumps the main looper until the screen shows them.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.toast;
import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.entity.UserInfo;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.service.WallDataService;
import com.privetix.android.view.TaskView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CreditsTaskActivityTest {

	/**
	 * Running it after each test as well leaves the shared login and points state clean for other
	 * test classes.
	 */
	@Before
	@After
	public void setUp() {
		StubServer.reset();
		HttpClient2.clearCookies();
		PrivetixApplication.setLoggedIn(false);
		PrivetixApplication.userInfo = null;
		PrivetixApplication.points = 0;
		Context app = RuntimeEnvironment.getApplication();
		// the one-time login popup has its own test
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("dialog_in_credits", false).commit();
	}

	/**
	 * setup runs create through resume, so the screen's first requests and its service start are
	 * already recorded.
	 */
	static CreditsTaskActivity open() {
		return Robolectric.buildActivity(CreditsTaskActivity.class).setup().get();
	}

	/** Runs the service the screen started (Robolectric only records it). */
	static void runWallService(CreditsTaskActivity a) {
		// getNextStartedService takes the intent off the record, so each started service is run
		// once.
		Intent started = shadowOf(a).getNextStartedService();
		assertEquals(WallDataService.class.getName(), started.getComponent().getClassName());
		// create then startCommand with flags 0 and start id 1, as a first start would be
		// delivered.
		Robolectric.buildService(WallDataService.class, started).create().startCommand(0, 1);
	}

	static void tab(CreditsTaskActivity a, TextView title) {
		title.performClick();
		// Runs one second of looper time after the tab click so the page's posted work is done.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static View page(CreditsTaskActivity a, int i) {
		// fragments holds one fragment per tab in tab order: 1 is prizes, 2 history and 3 rules.
		return ((Fragment) a.fragments.get(i)).getView();
	}

	static Callable<Boolean> text(final View root, final int id, final String s) {
		return new Callable<Boolean>() {
			public Boolean call() {
				View v = root.findViewById(id);
				// The view must be shown, so a matching text on a hidden or detached page does not
				// count.
				return v != null && v.isShown() && s.equals(((TextView) v).getText().toString());
			}
		};
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static Dialog dialog() {
		// The latest dialog shown anywhere, so callers read it right after the click that opens
		// it.
		return ShadowDialog.getLatestDialog();
	}

	/** The offer wall's provider credits this device on its server. */
	@SuppressWarnings("unchecked")
	static void credit(int points, int tasks) {
		Map<String, Object> credited = new LinkedHashMap<String, Object>();
		credited.put("jifen", points);
		credited.put("waps", tasks);
		// The udid's dashes become x, the form the stub's balance map is keyed by.
		String udid = AppVersionUtils.getUdid(RuntimeEnvironment.getApplication()).replaceAll("-", "x");
		((Map<String, Object>) Data.map("points_balance").get("udids")).put(udid, credited);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> wall() {
		// The first wall in the android config's third list, from which the task row is built.
		return (Map<String, Object>) ((List<Object>) ((Map<String, Object>) Data.map("points_config").get("android")).get("third")).get(0);
	}

	@Test
	public void wallServiceBringsTheTotalAndTheTasks() {
		// 500 points and 3 tasks must read as total 500 and progress 3 of 10.
		credit(500, 3);
		CreditsTaskActivity a = open();
		runWallService(a);
		waitFor("the total", text(a.totalText, R.id.tv_total, "500"));
		View task = a.findViewById(R.id.task_view_wanpu);
		waitFor("the wall's task", text(task, R.id.tv_task_name, "安装推荐应用"));
		assertEquals("（3/10）", text(task, R.id.tv_task_progress));
		assertTrue(task.findViewById(R.id.btn_task_entry).isEnabled());
	}

	@Test
	public void endedTaskIsMarkedAndCannotBeEntered() {
		// Status 2 on the config's wall ends its task: the button shows the ended label and is
		// disabled.
		wall().put("status", "2");
		CreditsTaskActivity a = open();
		runWallService(a);
		View task = a.findViewById(R.id.task_view_wanpu);
		waitFor("the ended task", text(task, R.id.btn_task_entry, "结束"));
		assertFalse(task.findViewById(R.id.btn_task_entry).isEnabled());
	}

	/** A task row made before the screen width is known keeps its button's width; a hidden task shows again. */
	@Test
	public void taskRowBeforeTheScreenWidthAndAfterBeingHidden() {
		CreditsTaskActivity a = open();
		// The shared width is 0 only while the row is built; finally restores it for the rest of
		// the test.
		int width = PrivetixApplication.screenWidth;
		PrivetixApplication.screenWidth = 0;
		TaskView row;
		try {
			row = new TaskView(a);
		} finally {
			PrivetixApplication.screenWidth = width;
		}
		// With no width the button falls back to 100 dp in pixels; at density 1.5 that is
		// Math.round(150.0) = 150.
		assertEquals(Math.round(100 * a.getResources().getDisplayMetrics().density),
				row.findViewById(R.id.btn_task_entry).getLayoutParams().width);
		// State 0 hides the row; 1 and 2 show it again after a hide.
		row.setTaskState(0);
		assertEquals(View.GONE, row.getVisibility());
		row.setTaskState(1);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.setTaskState(0);
		row.setTaskState(2);
		assertEquals(View.VISIBLE, row.getVisibility());
	}

	@Test
	public void earningOnTheAppWallShowsOnReturn() {
		// The controller is kept so the screen can later be cycled from pause to resume.
		ActivityController<CreditsTaskActivity> c = Robolectric.buildActivity(CreditsTaskActivity.class).setup();
		CreditsTaskActivity a = c.get();
		runWallService(a);
		View task = a.findViewById(R.id.task_view_wanpu);
		// a new device has earned nothing
		waitFor("the wall's task", text(task, R.id.tv_task_progress, "（0/10）"));
		assertEquals("0", text(a.totalText, R.id.tv_total));
		task.findViewById(R.id.btn_task_entry).performClick();
		assertEquals(RecommendInstallActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		credit(800, 4);
		// Stopping, restarting and resuming makes the screen fetch the total and progress again,
		// now 800 and 4 of 10.
		c.pause().stop().restart().start().resume();
		waitFor("the new total", text(a.totalText, R.id.tv_total, "800"));
		waitFor("the new progress", text(task, R.id.tv_task_progress, "（4/10）"));
	}

	@Test
	public void prizesPageUpToTheEndAndRefresh() {
		CreditsTaskActivity a = open();
		tab(a, a.titleBar.tabName2);
		PullToRefreshStaggeredGridView ptr = (PullToRefreshStaggeredGridView) page(a, 1).findViewById(R.id.ptr_staggereGridView_base);
		StaggeredGridView grid = ptr.getRefreshableView();
		// The first page holds 30 prizes; a pull up adds 5, and the next finds none, shows the
		// no-more-data toast and keeps 35.
		waitFor("the first page of 30", SearchResultActivityTest.items(grid, 30));
		GridGestures.pullUp(ptr);
		waitFor("the second page", SearchResultActivityTest.items(grid, 35));
		// Earlier toasts are cleared so the wait below matches only a toast from this pull.
		ShadowToast.reset();
		GridGestures.pullUp(ptr);
		waitFor("the end", toast(a.getString(R.string.no_more_data)));
		assertEquals(35, grid.getAdapter().getCount());
		grid.setSelectionToTop();
		GridGestures.idle();
		GridGestures.pullDown(ptr);
		waitFor("the refresh", toast(a.getString(R.string.refresh_success)));
		// The refresh drops the extra page: 35 back to 30.
		assertEquals(30, grid.getAdapter().getCount());
	}

	static View prize(CreditsTaskActivity a, int i) {
		StaggeredGridView grid = ((PullToRefreshStaggeredGridView) page(a, 1).findViewById(R.id.ptr_staggereGridView_base)).getRefreshableView();
		waitFor("the prizes", SearchResultActivityTest.items(grid, 30));
		// Child i as laid out; the wait makes sure the first page is there before it is read.
		return grid.getChildAt(i).findViewById(R.id.btn_exchange);
	}

	@Test
	public void exchangeNeedsPointsAndLoginThenShowsTheCardAndLowersTheTotal() {
		credit(500, 3);
		CreditsTaskActivity a = open();
		tab(a, a.titleBar.tabName2);
		waitFor("the total", text(a.totalText, R.id.tv_total, "500"));
		prize(a, 1).performClick(); // 5000 points
		// Too few points open a dialog whose confirm button only closes it.
		Dialog notEnough = dialog();
		assertTrue(notEnough.isShowing());
		notEnough.findViewById(R.id.btn_confirm_to_earn_credits).performClick();
		assertFalse(notEnough.isShowing());

		prize(a, 0).performClick(); // 200 points, logged out
		// Logging in through the login test's form sets the session the next exchange is sent
		// with.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		LoginActivityTest.assertLoggedIn(LoginActivityTest.submit(LoginActivityTest.EMAIL, "123456"), "10001");

		prize(a, 0).performClick();
		Dialog confirm = dialog();
		// The confirm dialog shows the prize's cost before anything is sent.
		assertEquals("200积分", text(confirm.findViewById(android.R.id.content), R.id.tv_exchange_credits));
		confirm.findViewById(R.id.btn_exchange).performClick();
		waitFor("the card", new Callable<Boolean>() {
			public Boolean call() {
				return dialog().findViewById(R.id.tv_number) != null;
			}
		});
		View card = dialog().findViewById(android.R.id.content);
		assertEquals("点卡 10 元（第1号）", text(card, R.id.tv_dianjuan_name));
		assertEquals("PX1000001", text(card, R.id.tv_number));
		// The total falls by the cost: 500 - 200 = 300.
		assertEquals("300", text(a.totalText, R.id.tv_total));
		card.findViewById(R.id.btn_close).performClick();
		assertFalse(dialog().isShowing());
		// the server took the points from this device
		waitFor("the server's total", text(open().totalText, R.id.tv_total, "300"));
	}

	@Test
	public void refusedExchangeShowsTheServersMessage() throws Exception {
		// the app thinks it is logged in, but the server has no login for it
		PrivetixApplication.setLoggedIn(true);
		PrivetixApplication.userInfo = new UserInfo(new JSONObject().put("bid", "10001"));
		credit(500, 3);
		CreditsTaskActivity a = open();
		tab(a, a.titleBar.tabName2);
		waitFor("the total", text(a.totalText, R.id.tv_total, "500"));
		prize(a, 0).performClick();
		dialog().findViewById(R.id.btn_exchange).performClick();
		waitFor("the result", new Callable<Boolean>() {
			public Boolean call() {
				return dialog().findViewById(R.id.tv_02) != null;
			}
		});
		View result = dialog().findViewById(android.R.id.content);
		// A refusal shows the failure title and the server's message, and the total stays at 500.
		assertEquals("兑换失败！", text(result, R.id.tv_01));
		assertEquals("请先登录", text(result, R.id.tv_02));
		assertEquals("500", text(a.totalText, R.id.tv_total));
	}

	/**
	 * One history entry in the stub's shape; in this test type 1 renders as a card row with its
	 * key and type 2 as a coin row with its content.
	 */
	static Map<String, Object> item(String id, String type, String name) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", id);
		m.put("type", type);
		m.put("name", name);
		// key is K- plus the id, so row 0 showing K-2 proves entry 2 is listed first.
		m.put("key", "K-" + id);
		m.put("content", "已充入账号");
		m.put("time", "1400000000");
		return m;
	}

	@Test
	public void historyNeedsLoginAndListsMyCardsAndCoins() {
		CreditsTaskActivity a = open();
		tab(a, a.titleBar.tabName3);
		// Logged out, the history page shows the login tip instead of a list.
		assertEquals(a.getString(R.string.pls_login), text(page(a, 2), R.id.no_history_tip));

		LoginActivityTest.assertLoggedIn(LoginActivityTest.submit(LoginActivityTest.EMAIL, "123456"), "10001");
		// A fresh screen is opened so the history loads with the new login.
		a = open();
		tab(a, a.titleBar.tabName3);
		waitFor("the empty tip", text(page(a, 2), R.id.no_history_tip, a.getString(R.string.no_exchange_tip)));

		List<Object> mine = new ArrayList<Object>();
		mine.add(item("2", "1", "点卡 10 元"));
		mine.add(item("1", "2", "Privetix币 20 个"));
		// Stored under 10001, the user id the login above returned.
		Data.map("points_myitems").put("10001", mine);
		a = open();
		tab(a, a.titleBar.tabName3);
		StaggeredGridView grid = ((PullToRefreshStaggeredGridView) page(a, 2).findViewById(R.id.ptr_staggereGridView_base)).getRefreshableView();
		waitFor("my items", SearchResultActivityTest.items(grid, 2));
		assertEquals("K-2", text(grid.getChildAt(0), R.id.tv_number));
		// the exchange date sits right of the card's name, not over it
		View name = grid.getChildAt(0).findViewById(R.id.tv_dianjuan_name);
		assertTrue(grid.getChildAt(0).findViewById(R.id.tv_dianjuan_exchange_time1).getLeft() >= name.getRight());
		assertEquals("Privetix币 20 个", text(grid.getChildAt(1), R.id.tv_aipaibi_name));
		assertEquals("已充入账号", text(grid.getChildAt(1), R.id.tv_text));
	}

	@Test
	public void rulesTabShowsTheConfigRule() {
		CreditsTaskActivity a = open();
		runWallService(a);
		// The rule comes from the same config the service loads, so the task name appearing first
		// means the config has arrived.
		waitFor("the config", text(a.findViewById(R.id.task_view_wanpu), R.id.tv_task_name, "安装推荐应用"));
		tab(a, a.titleBar.tabName4);
		assertEquals(((Map) Data.map("points_config").get("android")).get("rule"), text(page(a, 3), R.id.tv_rule));
	}

	@Test
	public void loginPopupShowsOnceASecondAfterTheFirstOpen() {
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the prefs drops the flag setUp wrote, making this the first open.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
		open();
		// At 900 ms no dialog is shown; 200 ms more, past one second, brings the login popup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Dialog popup = dialog();
		assertTrue(popup.isShowing());
		assertEquals(app.getString(R.string.pls_login), text(popup.findViewById(android.R.id.content), R.id.tv_title));
		popup.findViewById(R.id.btn_cancel).performClick();
		assertFalse(popup.isShowing());
		// A second open, given 2 s, still counts one shown dialog, so the popup is not shown
		// again.
		open();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
