/*
 * Checks the login screen against StubServer: the field checks made before any request, a
 * successful login and what it stores, the server's wrong-password message and the lockout after
 * it, auto login at start-up within a week, the two web-page logins, and a profile reply that is
 * not JSON. submit() builds a fresh LoginActivity, fills both fields and taps login;
 * assertLoggedIn() then waits for it to finish and checks the result it returns and the static
 * user fields. Other test classes reuse submit, finishing, assertLoggedIn and EMAIL.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.toast;
import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.SignUtil;
import com.privetix.android.net.HttpClient2;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	static final String EMAIL = "tester@example.com";

	/**
	 * Runs both before and after each test, since server data, cookies and the static user fields
	 * would otherwise carry into the next test or into another class.
	 */
	@Before
	@After
	public void logOut() {
		StubServer.reset();
		HttpClient2.clearCookies();
		PrivetixApplication.setLoggedIn(false);
		PrivetixApplication.userInfo = null;
		PrivetixApplication.userExtraInfo = null;
	}

	/**
	 * A condition for waitFor that holds once the activity has called finish.
	 */
	static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/**
	 * Each call builds a new screen, so a test can submit several times in a row and read each
	 * toast; only the button tap starts the login.
	 */
	static LoginActivity submit(String account, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_email)).setText(account);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	/** Asserts the screen returned "logged in" (101, code 0) to its caller. */
	static void assertLoggedIn(LoginActivity a, String bid) {
		waitFor("the login screen to finish", finishing(a));
		// Result code 101 with "code" 0 in the data is what a caller receives after a login; the
		// head picture url is expected to be built from the bid.
		assertEquals(101, shadowOf(a).getResultCode());
		assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("code", -1));
		assertTrue(PrivetixApplication.isLoggedIn());
		assertEquals(bid, PrivetixApplication.userInfo.bid);
		assertEquals("http://www.videosite.example/head/" + bid + ".png", PrivetixApplication.userExtraInfo.headUrl);
	}

	@Test
	public void logsInReturnsToCallerAndRemembersTheAccount() {
		LoginActivity a = submit(EMAIL, "123456");
		assertLoggedIn(a, "10001");
		assertEquals(a.getString(R.string.login_activity_success), ShadowToast.getTextOfLatestToast());
		assertEquals("测试玩家", PrivetixApplication.userInfo.nickName);
		// VIP level from the wvp cookie; cookies copied to the WebView store
		assertEquals("3", PrivetixApplication.vipLevel);
		assertTrue(CookieManager.getInstance().getCookie("videosite.example").contains("at="));
		// The account, the password in its SignUtil encoding and a logged-in flag are saved in the
		// package's default preferences, the same keys the auto-login test writes.
		SharedPreferences sp = a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE);
		assertEquals(EMAIL, sp.getString("login_account", ""));
		assertEquals(SignUtil.encode("123456".getBytes()), sp.getString("login_password", ""));
		assertTrue(sp.getBoolean("is_logined_last_time", false));
	}

	@Test
	public void refusesEmptyOrMalformedFieldsBeforeAsking() {
		// Each refusal here is a toast without a server reply: an empty account, "tester" that is
		// neither an email nor a number, and an empty password.
		LoginActivity a = submit("", "123456");
		assertEquals(a.getString(R.string.slidingmenu_please_input_account), ShadowToast.getTextOfLatestToast());
		submit("tester", "123456");
		assertEquals(a.getString(R.string.slidingmenu_account_error), ShadowToast.getTextOfLatestToast());
		submit(EMAIL, "");
		assertEquals(a.getString(R.string.slidingmenu_please_input_password), ShadowToast.getTextOfLatestToast());
		// a numeric account is accepted and checked by the server
		LoginActivity b = submit("10001", "123456");
		assertLoggedIn(b, "10001");
	}

	@Test
	public void wrongPasswordShowsServerMessageThenLockout() {
		// Three wrong passwords each show the server's own text; the toasts are reset between
		// tries so each wait sees the toast of its own attempt.
		submit(EMAIL, "wrong");
		waitFor("the server's message", toast("密码错误"));
		ShadowToast.reset();
		submit(EMAIL, "wrong");
		waitFor("the server's message", toast("密码错误"));
		ShadowToast.reset();
		submit(EMAIL, "wrong");
		waitFor("the server's message", toast("密码错误"));
		// The fourth try is refused with the fail-times toast even with the right password, and
		// the screen stays open with the user logged out.
		LoginActivity a = submit(EMAIL, "123456");
		waitFor("too many failures", toast(a.getString(R.string.slidingmenu_login_fail_times)));
		assertFalse(a.isFinishing());
		assertFalse(PrivetixApplication.isLoggedIn());
	}

	@Test
	public void autoLoginWithinAWeekOnly() {
		PrivetixApplication app = (PrivetixApplication) RuntimeEnvironment.getApplication();
		SharedPreferences sp = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
		// Eight days in milliseconds, 8 x 24 x 60 x 60 x 1000 = 691200000, is past one week, so
		// rerunning onCreate must leave the user logged out after two seconds.
		long eightDays = 8L * 24 * 60 * 60 * 1000;
		sp.edit().putString("login_account", EMAIL).putString("login_password", SignUtil.encode("123456".getBytes()))
				.putBoolean("is_logined_last_time", true).putLong("last_login_time", System.currentTimeMillis() - eightDays)
				.commit();
		app.onCreate();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertFalse(PrivetixApplication.isLoggedIn());

		// Adding two days makes the last login six days old, inside the week, so the rerun
		// start-up logs in with the stored account; the wait ends once userExtraInfo is filled.
		sp.edit().putLong("last_login_time", System.currentTimeMillis() - eightDays + 2L * 24 * 60 * 60 * 1000).commit();
		app.onCreate();
		waitFor("the stored account to log in", new Callable<Boolean>() {
			public Boolean call() {
				return PrivetixApplication.userExtraInfo != null;
			}
		});
		assertTrue(PrivetixApplication.isLoggedIn());
		assertEquals("10001", PrivetixApplication.userInfo.bid);
		assertEquals("3", PrivetixApplication.vipLevel);
	}

	@Test
	public void qqLoginAndForgottenPasswordOpenWebPagesAndTheirLoginCounts() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowActivity sa = shadowOf(a);
		// The forgotten-password link opens WebViewActivity on getpass.php; once its page reports
		// finished, the title reads get_pw.
		a.findViewById(R.id.tv_forget_password).performClick();
		Intent forget = sa.getNextStartedActivityForResult().intent;
		assertEquals(WebViewActivity.class.getName(), forget.getComponent().getClassName());
		assertTrue(forget.getStringExtra("baseUrl").contains("getpass.php"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, forget).setup().get();
		WebView web = (WebView) page.findViewById(R.id.mWebView);
		WebTests.client(web).onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(a.getString(R.string.get_pw), page.titleView.getText().toString());
		// QQ login opens a web page whose url contains qqstatus; a result of 102 carrying
		// nickName, bid and vipLevel counts as a login and finishes the screen as a normal login
		// does.
		a.findViewById(R.id.ll_qq_login).performClick();
		ShadowActivity.IntentForResult qq = sa.getNextStartedActivityForResult();
		assertEquals(WebViewActivity.class.getName(), qq.intent.getComponent().getClassName());
		assertTrue(qq.intent.getStringExtra("baseUrl").contains("qqstatus"));

		// the web page logged the user in: it hands back the user
		Intent data = new Intent().putExtra("nickName", "QQ玩家").putExtra("bid", "10001").putExtra("vipLevel", "2");
		sa.receiveResult(qq.intent, 102, data);
		assertLoggedIn(a, "10001");
		assertEquals("QQ玩家", PrivetixApplication.userInfo.nickName);
		assertEquals("2", PrivetixApplication.vipLevel);
	}

	/** A profile reply that is not JSON ends the wait like a failed one: no progress, the tip, the screen stays. */
	@Test
	public void aProfileReplyThatIsNotJsonEndsTheWait() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The progress dialog is shown first so the test can see the handler dismiss it when the
		// reply can't be parsed.
		a.showProgress(true);
		new UserInfoResponseHandler(a).onSuccess(200, null, "<html>服务器维护中</html>");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(a.getString(R.string.login_activity_load_user_info_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
