/*
 * Drives the full-screen player screen against the application's shared media player. setUp
 * prepares that player on a 60-second clip and starts it at 4 s, as if it had been handed over
 * from the detail screen. Each test calls open(), which passes the player's state and position in
 * the intent and then fires the surface callbacks; tearDown then winds the same controller down.
 * The first test follows playback, captions, control hiding, seeking and a double back press that
 * broadcasts the state back. The second covers the fallback to the second address and the result
 * returned to a waiting caller.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.PrivetixMediaPlayer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoPlayActivityTest {
	static final String LETV = "http://g3.letv.cn/vod/lv1.mp4";
	static final String BACKUP = "http://www.videosite.example/video/v1.mp4";

	PrivetixMediaPlayer player;
	ActivityController<FullScreenVideoPlayActivity> controller;
	FullScreenVideoPlayActivity activity;

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		// Robolectric's media player shadow only prepares sources it has media info for. Both
		// addresses get a 60 000 ms duration and a zero preparation delay, so prepare() completes
		// at once and a later switch to the backup can also play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LETV), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BACKUP), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The detail screen's shared player, playing at 4 s.
		player = PrivetixApplication.getInstance().mediaPlayer;
		player.setDataSource(LETV);
		player.prepare();
		player.seekTo(4000);
		// Running the main looper lets the seek to 4000 ms complete before start(), so the screen
		// opens at 4 s rather than at 0.
		shadowOf(Looper.getMainLooper()).idle();
		player.start();
		// The field is set by hand to 3, the same value that open() sends as the previous state.
		player.state = 3;
	}

	@After
	public void tearDown() {
		// controller is only assigned in open(), so every test must call open() before this runs.
		controller.pause().stop().destroy();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void open() {
		Intent intent = new Intent(PrivetixApplication.getInstance(), FullScreenVideoPlayActivity.class);
		intent.putExtra("flv", LETV);
		intent.putExtra("flv_privetix", BACKUP);
		intent.putExtra("title", "测试视频");
		intent.putExtra("videoIntroduction", "一段简介");
		intent.putExtra("quality", "13");
		intent.putExtra("infoFile", "http://www.videosite.example/subtitle/v1.xml");
		intent.putExtra("mediaPlayerPreStatus", 3);
		// The screen resumes from wherever the shared player is now, at least 4000 ms after setUp.
		intent.putExtra("currentPosition", player.getCurrentPosition());
		controller = Robolectric.buildActivity(FullScreenVideoPlayActivity.class, intent).setup();
		activity = controller.get();
		// The surface appears, as the window system would create it.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.video_surfaceview_full_screen)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/**
	 * Returns the first broadcast carrying the action the screen uses to hand back its state, or
	 * null when none was sent; the second test relies on that null.
	 */
	static Intent returnBroadcast() {
		for (Intent intent : shadowOf(PrivetixApplication.getInstance()).getBroadcastIntents()) {
			if ("form_full_screen".equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void continuesTheSharedPlayerWithCaptionsSeekAndReturnsItsState() {
		open();
		assertEquals("测试视频", text(R.id.tv_title_full_screen));
		assertEquals("一段简介", text(R.id.tv_video_info_full_screen));
		// The quality extra "13" is expected to show as this label.
		assertEquals("高清", text(R.id.tv_clarity_full_screen));
		assertTrue(player.isPlaying());
		assertTrue(player.getCurrentPosition() >= 4000);
		assertTrue(!activity.findViewById(R.id.rl_control_buttom_full_screen).isShown());

		// 4 s into v1's subtitles: "第二段" (3 s, 3 s long) in its colour, while the controls are hidden.
		final TextView caption = (TextView) activity.findViewById(R.id.tv_caption_full_screen);
		waitFor("the second caption", new Callable<Boolean>() {
			public Boolean call() {
				return "第二段".equals(caption.getText().toString());
			}
		});
		assertTrue(caption.isShown());
		ForegroundColorSpan[] spans = ((Spanned) caption.getText()).getSpans(0, 3, ForegroundColorSpan.class);
		assertEquals(0xFF69F0AE, spans[0].getForegroundColor());
		// The caption starts at 3 s and lasts 3 s, so it ends at 6 s. From about 4 s, another 2200
		// ms brings playback to roughly 6.2 s, past its end.
		idle(2200);
		waitFor("the caption to end after its stay", new Callable<Boolean>() {
			public Boolean call() {
				return caption.getText().length() == 0;
			}
		});

		// A tap shows the controls, which hide again after 2 s.
		activity.findViewById(R.id.video_surfaceview_full_screen).performClick();
		assertTrue(activity.findViewById(R.id.rl_control_buttom_full_screen).isShown());
		// 2100 ms is just past the 2 s hide delay described above.
		idle(2100);
		assertTrue(!activity.findViewById(R.id.rl_control_buttom_full_screen).isShown());

		// Dragging the seek bar to the middle seeks there.
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.controler_seek_full_screen);
		// The listener is called directly with fromUser true, as a drag would call it. The check
		// expects progress 50 to land half-way into the 60 000 ms clip, near 30 000 ms, with 1 s
		// of slack.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
		idle(100);
		assertTrue(Math.abs(player.getCurrentPosition() - 30000) < 1000);
		assertTrue(!activity.findViewById(R.id.pb_loading_full_screen).isShown());

		// Two back presses within 2 s return state and position: by broadcast (not started for a result).
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!activity.isFinishing());
		// The position is read between the two presses, because the second press stops the player
		// and the broadcast must carry this value.
		int position = player.getCurrentPosition();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertTrue(!player.isPlaying());
		Intent sent = returnBroadcast();
		assertEquals(3, sent.getIntExtra("mediaPlayerPreStatus", -1));
		assertEquals(position, sent.getIntExtra("currentPosition", -1));
	}

	@Test
	public void errorSwitchesToTheBackupOnceAndTheBackIconAnswersACallerForResult() {
		open();
		// The first error should switch the screen to the backup address, play it and show the
		// network toast.
		shadowOf(player).invokeErrorListener(1, 0);
		idle(100);
		assertEquals(DataSource.toDataSource(BACKUP), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		assertEquals(activity.getString(R.string.network_unconnected), ShadowToast.getTextOfLatestToast());
		// A second error should leave the source on the backup and show no further toast, so the
		// fallback happens only once.
		shadowOf(player).invokeErrorListener(1, 0);
		idle(100);
		assertEquals(DataSource.toDataSource(BACKUP), shadowOf(player).getDataSource());
		assertEquals(1, ShadowToast.shownToastCount());

		// Paused, then left by the back icon, for a caller waiting for result 100: no broadcast.
		activity.findViewById(R.id.iv_contralbar_pause_full_screen).performClick();
		assertTrue(!player.isPlaying());
		// Setting a calling activity makes the screen count as started for a result. Leaving then
		// answers with result code 100 and the paused state 4, instead of sending a broadcast.
		shadowOf(activity).setCallingActivity(new ComponentName(activity, VideoDetailActivity2.class));
		activity.findViewById(R.id.iv_back_full_screen).performClick();
		assertEquals(100, shadowOf(activity).getResultCode());
		assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("mediaPlayerPreStatus", -1));
		assertEquals(null, returnBroadcast());
	}
}
