/*
 * Robolectric tests of push message handling. Each test hands a message or a click to PushAgent
 * and checks the result. Notifications are read through the shadow NotificationManager, and
 * tapTarget takes the screen a notification's tap opens from its PendingIntent's saved intents.
 * deliver wraps a custom payload (action, title, content, data, memo, remind) as a JSON string
 * inside a "custom" display message. The action number selects the screen that the tap opens.
 */
package com.privetix.android.base;

import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.privetix.android.R;
import com.privetix.android.activity.ChannelActivity;
import com.privetix.android.activity.IdolActivity;
import com.privetix.android.activity.VideoDetailActivity;
import com.umeng.message.PushAgent;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	Application app;
	ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		// Resets the store so that the card fetched for action 3 comes from fresh data.
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * The custom payload is turned into a string before it is put under "custom", so the receiver
	 * parses it as nested JSON.
	 */
	void deliver(int action, String data, String memo, int remind) throws Exception {
		JSONObject custom = new JSONObject().put("action", action).put("title", "新视频").put("content", "快来看")
				.put("data", data).put("memo", memo).put("remind", remind);
		PushAgent.getInstance(app).deliverMessage(new JSONObject().put("display_type", "custom").put("custom", custom.toString()));
	}

	/** The screen the notification's tap opens (the top of its task stack). */
	static Intent tapTarget(Notification n) {
		// A PendingIntent can carry a stack of intents; the last one is the screen that ends up on
		// top.
		Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
		return stack[stack.length - 1];
	}

	@Test
	public void messageNotifiesAndItsTapOpensTheScreenForItsAction() throws Exception {
		// Action 2 with data "1063" and memo "地下城" should open ChannelActivity with those as
		// gameId and title. With remind 7 the test also checks for sound, vibration and a green
		// light.
		deliver(2, "1063", "地下城", 7);
		// Every message in this test is read back under notification id 1, so each new message
		// takes that id.
		Notification n = notifications.getNotification(1);
		assertEquals("新视频", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("快来看", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
		assertNotNull(n.vibrate);
		assertEquals(Color.GREEN, n.ledARGB);
		Intent channel = tapTarget(n);
		assertEquals(ChannelActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("1063", channel.getStringExtra("gameId"));
		assertEquals("地下城", channel.getStringExtra("title"));

		// 8: the logged-in account's idols
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("login_account", "tester@example.com").commit();
		deliver(8, "", "", 0);
		Intent idol = tapTarget(notifications.getNotification(1));
		assertEquals(IdolActivity.class.getName(), idol.getComponent().getClassName());
		assertEquals("tester@example.com", idol.getStringExtra("user"));

		// 6: a browser url
		deliver(6, "http://www.videosite.example/news.html", "", 0);
		Intent browser = tapTarget(notifications.getNotification(1));
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://www.videosite.example/news.html"), browser.getData());
	}

	/** A notification message with builder id 1 gets the app's own layout, and the small icon it needs to show. */
	@Test
	public void builderOneNotificationHasItsLayoutAndSmallIcon() throws Exception {
		PushAgent.getInstance(app).deliverMessage(new JSONObject().put("display_type", "notification").put("title", "新视频")
				.put("text", "快来看").put("builder_id", 1));
		// A "notification" display type goes through the builder path instead of the custom one.
		Notification n = notifications.getAllNotifications().get(0);
		assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
		assertNotNull(n.getSmallIcon());
	}

	@Test
	public void cardMessageFetchesTheCardAndOpensItsVideo() throws Exception {
		deliver(3, "3001", "", 0);
		// The card is fetched before its notification is posted, so the test waits until the
		// notification exists.
		waitFor("the card's notification", new Callable<Boolean>() {
			public Boolean call() {
				return notifications.size() > 0;
			}
		});
		Intent detail = tapTarget(notifications.getNotification(1));
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The tap intent carries the fetched card as a Parcelable "VideoInfo" extra.
		assertNotNull(detail.getParcelableExtra("VideoInfo"));
	}

	@Test
	public void customClickActionShowsItsText() throws Exception {
		// With after_open "go_custom" and an extra action of "showToast", the click shows the
		// custom text as a toast.
		JSONObject click = new JSONObject().put("after_open", "go_custom").put("custom", "签到送积分")
				.put("extra", new JSONObject().put("action", "showToast"));
		PushAgent.getInstance(app).deliverClick(click);
		assertEquals("签到送积分", ShadowToast.getTextOfLatestToast());
	}
}
