/*
 * Robolectric tests of the video screen: setUp registers a 60-second clip for the video address,
 * then launches the activity with extras for the title, quality and subtitle file. The player and
 * timers run on the paused main looper, so each test moves its clock with idle() to reach the
 * prepared state, the hidden controls or a subtitle's time. waitFor polls for results that arrive
 * off the main thread, such as the load-time report and the parsed subtitles. tearDown destroys
 * the activity unless the test already did.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.TestSupport;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.view.PlayerView;

import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.Data;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
	/**
	 * The shadow media player's clip info and the intent's "flv" extra both use this address, so
	 * the player the activity opens gets that clip info.
	 */
	static final String FLV = "http://www.videosite.example/video/v2.mp4";

	ActivityController<VideoPlayActivity> controller;
	VideoPlayActivity activity;

	@Before
	public void setUp() {
		// Clears the store before each test, so a load-time report from an earlier test cannot
		// break the later size() == 1 check.
		StubServer.reset();
		// MediaInfo(60000, 500) is a 60 s duration with a 500 ms preparation delay, which is why
		// idle(600) is enough to reach the prepared state.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FLV), new ShadowMediaPlayer.MediaInfo(60000, 500));
		Intent intent = new Intent(PrivetixApplication.getInstance(), VideoPlayActivity.class);
		intent.putExtra("flv", FLV);
		intent.putExtra("title", "横幅视频");
		intent.putExtra("videoIntroduction", "横幅简介");
		// The screen shows quality "15" as "720P", as the clarity label check in the first test
		// expects.
		intent.putExtra("quality", "15");
		intent.putExtra("infoFile", "http://www.videosite.example/subtitle/v2.xml");
		controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// The subtitle test destroys the controller itself, so teardown skips the lifecycle steps
		// in that case.
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
	}

	/**
	 * idleFor runs every main-looper task that falls due within the span and advances the looper's
	 * clock by that amount.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Calls onKeyDown on the activity directly, with no window dispatch, so each call counts as
	 * exactly one back press.
	 */
	void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void playsWithLabelsAndSubtitlesAndLeavesOnASecondBackPress() {
		final PlayerView playerView = (PlayerView) activity.findViewById(R.id.mplayerview);
		assertEquals("横幅视频", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("720P", ((TextView) activity.findViewById(R.id.tv_clarity)).getText().toString());
		assertTrue(activity.findViewById(R.id.pb_loading).isShown());
		assertTrue(!activity.findViewById(R.id.controler_seek).isEnabled());

		// Prepared after 0.5 s: it plays and the seek bar and the central button come back.
		idle(600);
		assertTrue(playerView.isPlaying());
		assertTrue(activity.findViewById(R.id.controler_seek).isEnabled());
		assertTrue(!activity.findViewById(R.id.pb_loading).isShown());
		// The report is sent off the main thread, so the test polls until exactly one record shows
		// up in the store.
		waitFor("the load-time report", new Callable<Boolean>() {
			public Boolean call() {
				return Data.list("video_load_times").size() == 1;
			}
		});
		assertEquals("android", ((Map) Data.list("video_load_times").get(0)).get("st"));

		// At 6 s of the video the controls have hidden and the second subtitle (5 s, 4 s long) shows in its colour.
		idle(6300);
		assertEquals(View.GONE, activity.findViewById(R.id.rl_control_buttom).getVisibility());
		final TextView caption = (TextView) activity.findViewById(R.id.tv_caption);
		waitFor("the second subtitle", new Callable<Boolean>() {
			public Boolean call() {
				return "精彩马上开始".equals(caption.getText().toString());
			}
		});
		assertTrue(caption.isShown());
		// Reads the first colour span that covers character 0 of the caption and checks its ARGB
		// value.
		assertEquals(0xFF4FC3F7, ((Spanned) caption.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
		assertEquals("00:06", ((TextView) activity.findViewById(R.id.tv_cur_time)).getText().toString());

		// The first back press only warns; a second within 2 s leaves.
		back();
		assertEquals(activity.getString(R.string.videoplay_exit_pressed_twice), ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theControlBarPausesAndPlays() {
		PlayerView playerView = (PlayerView) activity.findViewById(R.id.mplayerview);
		idle(600);
		activity.findViewById(R.id.iv_contralbar_pause).performClick();
		assertFalse(playerView.isPlaying());
		activity.findViewById(R.id.iv_contralbar_play).performClick();
		assertTrue(playerView.isPlaying());
	}

	/** Subtitles whose download ends after the screen has closed start no timer that outlives it. */
	@Test
	public void subtitlesArrivingAfterTheScreenClosedStartNoTimer() {
		// Takes a snapshot of the live threads first, so assertTimersEnded can compare against it
		// for any thread started later.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		controller.pause().stop().destroy();
		// Parsing runs after onDestroy, which is the case where a download returns after the
		// screen has closed.
		activity.parseSubtitles("http://www.videosite.example/subtitle/v2.xml");
		TestSupport.assertTimersEnded(before);
	}
}
