/*
 * Robolectric tests of the update flow: the main screen's delayed check that starts
 * UpdateActivityHor, and that screen's notes, its three ways to close, and the download that ends
 * by starting the package installer. openUpdateScreen() gives the screen a JSON array of two
 * versions, newest first, and the APK address. nextStarted() takes intents off the application's
 * started-activity queue until one matches, so it sees activities started from any screen.
 * tearDown clears the AsyncTask executor override so the held executor from the rotation test
 * cannot affect later tests.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.privetix.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * This URL is both passed to the update screen and expected back from the main screen's check.
	 */
	static final String APK_URL = "https://update.gamesite.example/api/2/apps/com.privetix.android?format=apk";
	Application app;

	@Before
	public void setUp() {
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	/** The next started activity anywhere in the app with the given action or class, else null. */
	Intent nextStarted(String actionOrClass) {
		Intent i;
		// Each call consumes queued intents, including the ones that do not match, so a later call
		// will not see them. The loop returns null once the queue is empty.
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			if (actionOrClass.equals(i.getAction())
					|| (i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName())))
				return i;
		}
		return null;
	}

	ActivityController<UpdateActivityHor> openUpdateScreen() throws Exception {
		// Version 2 ("1.1") is the update the title announces. Version 1 ("1.0") is expected to
		// appear in the notes marked as installed.
		JSONArray versions = new JSONArray().put(new JSONObject().put("version", 2).put("shortversion", "1.1").put("notes", "<p>新增推送消息</p>"))
				.put(new JSONObject().put("version", 1).put("shortversion", "1.0").put("notes", "<p>首个版本</p>"));
		Intent intent = new Intent(app, UpdateActivityHor.class).putExtra("json", versions.toString()).putExtra("url", APK_URL);
		return Robolectric.buildActivity(UpdateActivityHor.class, intent).setup();
	}

	void assertInstallerStarted() {
		// A one-slot array lets the anonymous Callable hand back the intent it found, because it
		// can only capture final locals.
		final Intent[] installer = new Intent[1];
		waitFor("the installer", new Callable<Boolean>() {
			public Boolean call() {
				installer[0] = nextStarted(Intent.ACTION_VIEW);
				return installer[0] != null;
			}
		});
		// The installer intent must carry the APK MIME type and point at the downloaded file,
		// which must be 2048 bytes long.
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		assertEquals(2048, new File(installer[0].getData().getPath()).length());
	}

	@Test
	public void mainScreenChecksAfterThreeDaysAndOpensTheUpdateScreen() {
		// 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms. Backdating the first start by this much puts
		// the app past the three days after which the main screen is expected to check.
		long fourDays = 4L * 24 * 60 * 60 * 1000;
		// The value goes into the package-named preferences under "first_start_time" and is
		// committed synchronously, before the main screen is built.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putLong("first_start_time", System.currentTimeMillis() - fourDays).commit();
		Robolectric.buildActivity(MainActivity_RadioTab.class).setup();
		final Intent[] update = new Intent[1];
		waitFor("the update screen", new Callable<Boolean>() {
			public Boolean call() {
				update[0] = nextStarted(UpdateActivityHor.class.getName());
				return update[0] != null;
			}
		});
		assertTrue(update[0].getStringExtra("json").contains("\"shortversion\":\"1.1\""));
		assertEquals(APK_URL, update[0].getStringExtra("url"));
	}

	@Test
	public void showsTheNotesAndOkDownloadsAndInstalls() throws Exception {
		UpdateActivityHor a = openUpdateScreen().get();
		// The title combines the newest entry's shortversion and version: "1.1" and "(2)".
		assertEquals("发现新版本1.1 (2)", ((TextView) a.findViewById(R.id.alert_msg_title)).getText().toString());
		String notes = ((TextView) a.findViewById(R.id.alert_msg)).getText().toString();
		assertTrue(notes, notes.startsWith("更新说明:") && notes.contains("新增推送消息"));
		assertTrue(notes, notes.contains("Version 1.0 (1): [INSTALLED]"));
		a.findViewById(R.id.alert_btnok).performClick();
		assertInstallerStarted();
		assertTrue(a.isFinishing());
	}

	@Test
	public void cancelCloseAndBackFinishWithoutDownloading() throws Exception {
		UpdateActivityHor a = openUpdateScreen().get();
		a.findViewById(R.id.alert_btncancle).performClick();
		assertTrue(a.isFinishing());
		a = openUpdateScreen().get();
		a.findViewById(R.id.alert_close).performClick();
		assertTrue(a.isFinishing());
		a = openUpdateScreen().get();
		// Back is sent through onKeyDown, as the hardware key would deliver it.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// Because nextStarted drains the queue, this checks that no intent started by any of the
		// three exits was a VIEW that would open the installer.
		assertNull(nextStarted(Intent.ACTION_VIEW));
	}

	/** Version notes that are not JSON leave the screen without notes, not crashed; it still closes. */
	@Test
	public void versionsThatAreNotJsonOpenAnEmptyNotice() {
		// "<html>" cannot be parsed as a JSON array. The screen must still open with empty notes
		// and still close on cancel.
		Intent intent = new Intent(app, UpdateActivityHor.class).putExtra("json", "<html>").putExtra("url", APK_URL);
		UpdateActivityHor a = Robolectric.buildActivity(UpdateActivityHor.class, intent).setup().get();
		assertEquals("", ((TextView) a.findViewById(R.id.alert_msg)).getText().toString());
		a.findViewById(R.id.alert_btncancle).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void rotationKeepsTheRunningDownload() throws Exception {
		// hold the download until the screen has been recreated
		final List<Runnable> held = new ArrayList<Runnable>();
		// Every AsyncTask runnable is collected here instead of run, so the download that OK
		// starts is still pending when the activity is recreated.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				held.add(r);
			}
		});
		ActivityController<UpdateActivityHor> controller = openUpdateScreen();
		controller.get().findViewById(R.id.alert_btnok).performClick();
		// The held work runs only after recreate, so its result has to reach the new instance.
		// controller.get() below returns that recreated activity.
		controller.recreate();
		for (Runnable r : held)
			r.run();
		assertInstallerStarted();
		assertTrue(controller.get().isFinishing());
	}
}
