/*
 * Tests the sign-up screen with no user logged in before or after each test. Fields are filled the
 * way a user leaves them, so each field's focus-loss check runs. The tests cover local format
 * checks, checks answered by the server, the submit guards, and handing the new account back to
 * the login screen, which then logs in with it.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	RegisterActivity a;

	@Before
	public void setUp() {
		// Logging out first keeps a session left by another test from changing what the login and
		// register screens do.
		new LoginActivityTest().logOut();
		a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		new LoginActivityTest().logOut();
	}

	/** Types into the field, then moves the focus away as the user does. */
	void fill(int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		// setText alone moves no focus, so the listener is called by hand with true and then
		// false; the false call is what runs the field's check.
		field.getOnFocusChangeListener().onFocusChange(field, true);
		field.setText(text);
		field.getOnFocusChangeListener().onFocusChange(field, false);
	}

	/**
	 * Polled by waitFor for server checks and called once for local ones; true only when the error
	 * label is visible and shows exactly the given text.
	 */
	Callable<Boolean> shows(final int errorId, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				TextView error = (TextView) a.findViewById(errorId);
				return error.getVisibility() == View.VISIBLE && text.equals(error.getText().toString());
			}
		};
	}

	@Test
	public void signUpReturnsTheAccountAndTheLoginScreenLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		// Keeps the request that opened the register screen so its result can be delivered back to
		// the same login activity.
		ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), open.intent.getComponent().getClassName());

		fill(R.id.et_email, "new@example.com");
		fill(R.id.et_password, "secret1");
		fill(R.id.et_nickname, "新玩家");
		a.findViewById(R.id.btn_register).performClick();
		waitFor("sign-up to finish", LoginActivityTest.finishing(a));
		// Result code 103 with the email and passWord extras is what the login screen receives
		// below as a finished sign-up.
		assertEquals(103, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("new@example.com", result.getStringExtra("email"));
		assertEquals("secret1", result.getStringExtra("passWord"));

		shadowOf(login).receiveResult(open.intent, 103, result);
		// The login screen must log in with the returned credentials; 10002 is the user id that
		// login is expected to give.
		LoginActivityTest.assertLoggedIn(login, "10002");
		assertEquals("新玩家", PrivetixApplication.userInfo.nickName);
	}

	@Test
	public void leavingAFieldChecksIt() throws Exception {
		// Format and length errors appear at once and are checked directly; the registered email
		// and the taken or refused nicknames need a server reply, hence waitFor.
		fill(R.id.et_email, "not-an-email");
		assertTrue(shows(R.id.tv_email_error, a.getString(R.string.register_activity_wrong_email_format)).call());
		fill(R.id.et_email, "tester@example.com");
		waitFor("already registered", shows(R.id.tv_email_error, a.getString(R.string.register_activity_email_already_register)));
		fill(R.id.et_password, "12345");
		assertTrue(shows(R.id.tv_password_error, a.getString(R.string.register_activity_wrong_password_length)).call());
		fill(R.id.et_nickname, "一二三四五六七八九");
		assertTrue(shows(R.id.tv_nickname_error, a.getString(R.string.register_activity_wrong_nickname_length)).call());
		fill(R.id.et_nickname, "测试玩家");
		waitFor("nickname taken (6011)", shows(R.id.tv_nickname_error, "该昵称已被使用"));
		fill(R.id.et_nickname, "a b");
		waitFor("nickname refused (6014)", shows(R.id.tv_nickname_error, "昵称只能包含中文、字母、数字和下划线"));
	}

	@Test
	public void submitRefusesEmptyFieldShownErrorOrUntickedTerms() {
		fill(R.id.et_email, "new@example.com");
		fill(R.id.et_password, "secret1");
		// Each refusal shows a toast and keeps the screen open: first the empty nickname, then the
		// length error still shown, then the unticked terms box.
		a.findViewById(R.id.btn_register).performClick();
		assertEquals(a.getString(R.string.register_activity_please_input_nickname), ShadowToast.getTextOfLatestToast());
		fill(R.id.et_nickname, "一二三四五六七八九");
		a.findViewById(R.id.btn_register).performClick();
		assertEquals(a.getString(R.string.register_activity_wrong_nickname_length), ShadowToast.getTextOfLatestToast());
		fill(R.id.et_nickname, "新玩家");
		((CheckBox) a.findViewById(R.id.cb_aggree)).setChecked(false);
		a.findViewById(R.id.btn_register).performClick();
		assertEquals(a.getString(R.string.register_activity_aggree), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// the terms link opens the browser
		a.findViewById(R.id.tv_privetix_service_protocol).performClick();
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://www.videoportal.example/about/srv.html"), browser.getData());
	}
}
