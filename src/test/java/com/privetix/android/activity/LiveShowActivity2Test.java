/*
 * Drives the live-show screen LiveShowActivity2 with Robolectric against StubServer: playback and
 * its controls, the hand-off to full screen and back, the paged comment list with its tabs, a
 * failed load and its retry, posting after login, and reply mode. setUp resets the server, the
 * cookies and the login state, registers the stream with ShadowMediaPlayer and seeds twelve
 * comments for cid 801. open() builds the screen from a LiveShowInfo Intent and keeps the
 * controller, the activity and the application's player in fields the tests share. Playback needs
 * the surface callbacks fired by hand, which playing() does before it waits for the player. The
 * last test drives the other screen, LiveShowActivity, the same way.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.later;
import static com.privetix.android.TestSupport.row;
import static com.privetix.android.TestSupport.rows;
import static com.privetix.android.TestSupport.scrollToEnd;
import static com.privetix.android.TestSupport.toast;
import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.PrivetixMediaPlayer;
import com.privetix.android.entity.CommentInfo;
import com.privetix.android.entity.LiveShowInfo;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.view.TitleBarView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.Data;
import stubserver.StubServer;

/** The live screen (LiveShowActivity2) against the stand-in server: watch, full screen, comments, post. */
@RunWith(RobolectricTestRunner.class)
public class LiveShowActivity2Test {
	/**
	 * Stream URL of every live show opened here; setUp registers it with the shadow player, and
	 * the tests expect it back as the player's data source and as the full-screen Intent's "flv"
	 * extra.
	 */
	static final String STREAM = "http://m.videosite.example/live/801.mp4";
	/**
	 * Kept so a test can drive the lifecycle, as the full-screen test does when it pauses and
	 * resumes the live screen around the second activity.
	 */
	ActivityController<LiveShowActivity2> controller;
	LiveShowActivity2 activity;
	/**
	 * The application-wide player, read after setup; the full-screen test checks playback on both
	 * screens through this one object, so the position carries across them.
	 */
	PrivetixMediaPlayer player;

	@Before
	public void setUp() throws Exception {
		// Server data, cookies and the static login fields outlive a single test, so each is reset
		// here; every test starts logged out, which is why posting first asks for login.
		StubServer.reset();
		HttpClient2.clearCookies();
		PrivetixApplication.setLoggedIn(false);
		PrivetixApplication.userInfo = null;
		// Registers a 600000 ms (ten-minute) duration with no preparation delay for STREAM; the
		// seek check relies on it, since half of 600000 ms reads 05:00.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 0));
		// twelve comments of live show 801, newest first
		List<Object> comments = Data.list("video_comments");
		// Counting down adds l12 first, so the seeded list is newest first; cid "801" and type
		// "36" are the values a post for this show is later expected to carry.
		for (int i = 12; i >= 1; i--) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", "l" + i);
			c.put("cid", "801");
			c.put("type", "36");
			c.put("nickname", "观众" + i);
			c.put("userPic", "");
			c.put("commentTime", "1400000000");
			c.put("content", "第" + i + "条弹幕");
			comments.add(c);
		}
	}

	/**
	 * Builds the screen with a LiveShowInfo for the given cid and STREAM, runs it through setup()
	 * (create, start, resume) and only then reads the application's player.
	 */
	void open(String cid) throws Exception {
		LiveShowInfo live = new LiveShowInfo(new JSONObject().put("cid", cid).put("url", STREAM));
		Intent intent = new Intent(PrivetixApplication.getInstance(), LiveShowActivity2.class).putExtra("LiveShowInfo", live);
		controller = Robolectric.buildActivity(LiveShowActivity2.class, intent).setup();
		activity = controller.get();
		player = PrivetixApplication.getInstance().mediaPlayer;
	}

	/** The surfaces appear, as the window system would create them. */
	static void surfaceCreated(SurfaceView view) {
		// Robolectric creates no real surface, so every callback registered on the view's shadow
		// surface holder is told here that the surface exists.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	void playing() {
		// The surface is reported first; the wait that follows then expects the player to reach
		// the playing state.
		surfaceCreated(activity.videoSurface);
		waitFor("playing", new Callable<Boolean>() {
			public Boolean call() {
				return player.isPlaying();
			}
		});
	}

	@Test
	public void watchesTheStreamWithItsControls() throws Exception {
		open("801");
		playing();
		// The player was given exactly STREAM, the url carried by the LiveShowInfo.
		assertEquals(DataSource.toDataSource(STREAM), shadowOf(player).getDataSource());
		// Starting playback also sends one load-time report, which the stub server keeps in its
		// "video_load_times" list.
		waitFor("the load time report", new Callable<Boolean>() {
			public Boolean call() {
				return Data.list("video_load_times").size() == 1;
			}
		});

		// After two seconds of play the bottom control bar is expected to be hidden; a tap on the
		// video brings it back.
		later(2000);
		assertFalse(activity.findViewById(R.id.rl_control_buttom2).isShown());
		activity.videoSurface.performClick();
		assertTrue(activity.findViewById(R.id.rl_control_buttom2).isShown());
		// Pausing from the central button stops the player and shows the play button, and tapping
		// that button starts the player again.
		activity.findViewById(R.id.iv_central_pause2).performClick();
		assertFalse(player.isPlaying());
		assertTrue(activity.findViewById(R.id.iv_central_play2).isShown());
		activity.findViewById(R.id.iv_central_play2).performClick();
		assertTrue(player.isPlaying());

		// 701 and 702 are MediaPlayer's buffering-start and buffering-end infos; the loading
		// spinner must show and hide with them.
		shadowOf(player).invokeInfoListener(701, 0);
		assertTrue(activity.findViewById(R.id.pb_loading2).isShown());
		shadowOf(player).invokeInfoListener(702, 0);
		assertFalse(activity.findViewById(R.id.pb_loading2).isShown());
		SeekBar seek = activity.seekBar;
		// The listener is called directly, as for a user drag; progress 500 must read 05:00, half
		// of the 600000 ms duration, and after one main-looper pass the player sits at 300000 ms
		// within a one-second margin.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
		assertEquals("05:00", activity.currentTimeView.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.getCurrentPosition() >= 300000 && player.getCurrentPosition() < 301000);

		// Closing the notice board hides it; the title bar's back button then finishes the screen.
		activity.findViewById(R.id.ibtn_notice_board_cancle).performClick();
		assertFalse(activity.findViewById(R.id.rl_notice_board).isShown());
		((TitleBarView) activity.getSupportActionBar().getCustomView()).performBackClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fullScreenAndBackGoesOnFromTheReturnedPosition() throws Exception {
		open("801");
		playing();
		// Three seconds of play come before full screen, so the position handed over is past zero.
		later(3000);
		activity.findViewById(R.id.iv_video_full_screen2).performClick();
		// The full-screen Intent must carry the stream url as "flv" and the value 3 as
		// "mediaPlayerPreStatus".
		ShadowActivity.IntentForResult full = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FullScreenVideoPlayActivity.class.getName(), full.intent.getComponent().getClassName());
		assertEquals(STREAM, full.intent.getStringExtra("flv"));
		assertEquals(3, full.intent.getIntExtra("mediaPlayerPreStatus", 0));

		// The live screen is paused, as the system would do when another activity covers it,
		// before the full-screen one is built from the same Intent.
		controller.pause();
		FullScreenVideoPlayActivity screen = Robolectric.buildActivity(FullScreenVideoPlayActivity.class, full.intent).setup().get();
		// The full-screen surface must exist too before it plays; two seconds later the shared
		// player is at 5000 ms or more, the three plus two seconds, so playback went on without
		// starting over.
		surfaceCreated((SurfaceView) screen.findViewById(R.id.video_surfaceview_full_screen));
		later(2000);
		int left = player.getCurrentPosition();
		assertTrue(left >= 5000);
		screen.findViewById(R.id.iv_back_full_screen).performClick();
		// The full-screen result is handed to the live screen by hand; after resume and one looper
		// pass the player must play on from at least the position it was left at, with the pause
		// button showing.
		shadowOf(activity).receiveResult(full.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		assertTrue(player.getCurrentPosition() >= left);
		assertTrue(activity.findViewById(R.id.iv_central_pause2).isShown());
	}

	@Test
	public void commentTabsPageAndGoBackToTop() throws Exception {
		open("801");
		// Row 0 of the list holds the tabs (tapped below) and row 1 the newest comment, so 11 rows
		// are the tab row plus ten comments, and 13 rows are all twelve.
		waitFor("the first page", rows(activity.listView, 11));
		assertEquals("第12条弹幕", ((CommentInfo) activity.commentList.get(0)).content);
		// Scrolling to the end asks for the next page; another scroll once all twelve are shown
		// gets the no-more-data toast.
		scrollToEnd(activity.listView);
		waitFor("the next page", rows(activity.listView, 13));
		scrollToEnd(activity.listView);
		waitFor("no more data", toast(activity.getString(R.string.loading_no_more_data)));

		// Selecting row 5 and reporting an idle scroll state shows the back-to-top button; tapping
		// it returns to the top and hides the button.
		activity.listView.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(activity.listView).getOnScrollListener().onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(activity.findViewById(R.id.ibtn_back_to_top).isShown());
		activity.findViewById(R.id.ibtn_back_to_top).performClick();
		assertFalse(activity.findViewById(R.id.ibtn_back_to_top).isShown());

		// The first tab leaves only the tab row in the adapter; the third tab brings the comments
		// back to 11 rows.
		row(activity.listView, 0).findViewById(R.id.rl_tab1).performClick();
		assertEquals(1, activity.listView.getAdapter().getCount());
		activity.findViewById(R.id.rl_tab3).performClick();
		waitFor("the comments again", rows(activity.listView, 11));
	}

	@Test
	public void aFailedLoadShowsTheRetryRowThenNoComments() throws Exception {
		// With an empty cid the first comment load fails and the list shows a row with a retry
		// button.
		open("");
		waitFor("the retry row", new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.btn_retry) != null;
			}
		});
		// The retry is pointed at cid 999, which has no comments, so retrying must replace the
		// retry row with the adapter's no-comments state.
		activity.commentLoader.loadUrl("http://www.videosite.example/api/videoApp.php?action=getComment&type=36&cid=999");
		activity.findViewById(R.id.btn_retry).performClick();
		waitFor("the no-comments row", new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.btn_retry) == null && ((com.privetix.android.adapter.CommentAdapter) activity.listView.getAdapter()).noComments;
			}
		});
	}

	@Test
	public void postsAfterLoginForThisLiveShowAndShowsAtTheTop() throws Exception {
		open("801");
		waitFor("the first page", rows(activity.listView, 11));
		EditText input = activity.commentEdit;
		// This text passes the length rules, so the button is enabled, and while logged out the
		// tap opens LoginActivity with request code 200.
		input.setText("主播加油加油");
		assertTrue(activity.commentButton.isEnabled());
		activity.commentButton.performClick();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(200, asked.requestCode);
		// The login screen is run from the requested Intent and its result handed back to the live
		// screen by hand, which then posts the text that was waiting.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
		((EditText) login.findViewById(R.id.et_email)).setText("tester@example.com");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor("login", LoginActivityTest.finishing(login));
		shadowOf(activity).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		// After the post the new comment is first in the screen's list, the input is empty, and
		// the stub server is expected to hold it at the head of "video_comments" with this show's
		// cid and type.
		waitFor("the success toast", toast(activity.getString(R.string.video_detail_activity_comment_success)));
		assertEquals("主播加油加油", ((CommentInfo) activity.commentList.get(0)).content);
		assertEquals("", input.getText().toString());
		Map posted = (Map) Data.list("video_comments").get(0);
		assertEquals("801", posted.get("cid"));
		assertEquals("36", posted.get("type"));
	}

	@Test
	public void replyModeAndLengthRules() throws Exception {
		// An empty UserInfo is set before the screen opens; the length checks below must toast
		// without opening any screen.
		PrivetixApplication.userInfo = new com.privetix.android.entity.UserInfo(new JSONObject());
		open("801");
		waitFor("the first page", rows(activity.listView, 11));
		// Two characters are refused as too short, then 501 as too long, each with its own toast.
		activity.commentEdit.setText("短评");
		activity.commentButton.performClick();
		assertEquals(activity.getString(R.string.video_detail_activity_comment_too_short), ShadowToast.getTextOfLatestToast());
		activity.commentEdit.setText(new String(new char[501]).replace('\0', '长'));
		activity.commentButton.performClick();
		assertEquals(activity.getString(R.string.video_detail_activity_comment_too_long), ShadowToast.getTextOfLatestToast());
		// Neither refused text started LoginActivity or any other screen.
		assertNull(shadowOf(activity).getNextStartedActivity());

		((CheckedTextView) row(activity.listView, 2).findViewById(R.id.tv_comment_content)).performClick();
		// Row 2 is the second comment, l11 by 观众11: one tap on its text sets reply mode with that
		// hint and replyId, and a second tap on the same row turns it off, giving back the default
		// hint and an empty replyId.
		assertEquals("回复观众11:", activity.commentEdit.getHint().toString());
		assertEquals("l11", activity.replyId);
		((CheckedTextView) row(activity.listView, 2).findViewById(R.id.tv_comment_content)).performClick();
		assertEquals(activity.getString(R.string.video_detail_activity_comment_hint), activity.commentEdit.getHint().toString());
		assertEquals("", activity.replyId);
	}

	/** The other version, built on VideoListAdapter: nothing opens it, but it plays, lists and replies. */
	@Test
	public void theOtherLiveScreenPlaysListsAndReplies() throws Exception {
		// LiveShowActivity takes the same kind of Intent; its adapter is expected to count 12
		// entries for the first page.
		LiveShowInfo live = new LiveShowInfo(new JSONObject().put("cid", "801").put("url", STREAM));
		Intent intent = new Intent(PrivetixApplication.getInstance(), LiveShowActivity.class).putExtra("LiveShowInfo", live);
		final LiveShowActivity other = Robolectric.buildActivity(LiveShowActivity.class, intent).setup().get();
		player = PrivetixApplication.getInstance().mediaPlayer;
		waitFor("the first page", new Callable<Boolean>() {
			public Boolean call() {
				return other.listView.getAdapter().getCount() == 12;
			}
		});
		TextureView view = (TextureView) other.findViewById(R.id.video_playerview_textureview);
		// This screen plays on a TextureView, so the test reports its surface texture as available
		// at 640 x 360 to start playback.
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
		waitFor("playing", new Callable<Boolean>() {
			public Boolean call() {
				return player.isPlaying() && DataSource.toDataSource(STREAM).equals(shadowOf(player).getDataSource());
			}
		});
		// Position 2 of this list is expected to be l12, the newest comment; its view is the child
		// at 2 minus the first visible position.
		other.listView.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		other.listView.getChildAt(2 - other.listView.getFirstVisiblePosition()).findViewById(R.id.tv_comment_content).performClick();
		assertEquals("回复观众12:", other.commentInput.getHint().toString());
		// the reply goes out after login, to this live show
		other.commentInput.setText("同意楼上的看法");
		// Posting while logged out goes through login for request code 200, done by
		// VideoDetailActivityTest.logInFor; the stored reply then carries this show's cid, the
		// text and replyID l12.
		other.findViewById(R.id.btn_comment).performClick();
		VideoDetailActivityTest.logInFor(other, 200);
		waitFor("the reply toast", toast(other.getString(R.string.video_detail_activity_reply_success)));
		Map posted = (Map) Data.list("video_comments").get(0);
		assertEquals("801", posted.get("cid"));
		assertEquals("同意楼上的看法", posted.get("content"));
		assertEquals("l12", posted.get("replyID"));
		((TitleBarView) other.getSupportActionBar().getCustomView()).performBackClick();
		assertTrue(other.isFinishing());
	}
}
