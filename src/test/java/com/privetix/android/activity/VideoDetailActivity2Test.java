/*
 * Robolectric tests for VideoDetailActivity2: which stream loadLetvStream hands the player, how
 * the screen resumes after full screen, and following the author after a forced login. open()
 * resets the stub server and registers 60-second media for both the video's own URL and the
 * second-source stream, so the shadow player can prepare either one. It then returns an intent
 * carrying a VideoInfo whose letvSource and quality match the arguments the first test passes to
 * loadLetvStream.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.entity.VideoInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * The pre-14 detail screen's second video source: the signed request to api.letvcloud.com gives the
 * stream that plays; an id the source does not know plays the video's own url. Its follow and back button.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivity2Test {
	static final String OWN = "http://www.videosite.example/video/3003.mp4";
	/**
	 * The stream expected for source id "lv2" at quality "13". The first wait ends only when this
	 * is the player's data source.
	 */
	static final String SECOND = "http://g3.letv.cn/vod/lv2.mp4?q=13&st=0";

	static Intent open() {
		StubServer.reset();
		// ShadowMediaPlayer.MediaInfo takes a duration of 60000 ms and a preparation delay of 0,
		// so preparing either URL can finish without a delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(OWN), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECOND), new ShadowMediaPlayer.MediaInfo(60000, 0));
		VideoInfo video = new VideoInfo();
		video.id = "3003";
		video.bid = "7";
		video.gameId = "1";
		video.title = "第三个视频";
		video.url = OWN;
		video.authorName = "阿飞";
		video.authorAvatarUrl = "http://m.videosite.example/img/avatar_7.png";
		video.letvSource = "lv2";
		video.quality = "13";
		Intent intent = new Intent(PrivetixApplication.getInstance(), VideoDetailActivity2.class);
		intent.putExtra("VideoInfo", video);
		return intent;
	}

	@Test
	public void secondSourcePlaysItsSignedStreamElseTheVideosOwnUrl() {
		// Only create() runs, so loadLetvStream is called on an activity that has not been started
		// or resumed.
		final VideoDetailActivity2 activity = Robolectric.buildActivity(VideoDetailActivity2.class, open()).create().get();

		activity.loadLetvStream(activity, "lv2", "0", "13", "");
		waitFor("the second source's stream", new Callable<Boolean>() {
			public Boolean call() {
				return DataSource.toDataSource(SECOND).equals(shadowOf(activity.player).getDataSource());
			}
		});

		// MediaPlayer accepts a new data source only from the idle state, so reset() comes before
		// the second load.
		activity.player.reset();
		// A source id the second source does not know is expected to fall back to the video's own
		// url.
		activity.loadLetvStream(activity, "unknown", "0", "13", "");
		waitFor("the video's own url", new Callable<Boolean>() {
			public Boolean call() {
				return DataSource.toDataSource(OWN).equals(shadowOf(activity.player).getDataSource());
			}
		});
	}

	/** Back from full screen, the player keeps the state it was handed there: paused stays paused. */
	@Test
	public void backFromFullScreenPausedStaysPaused() {
		VideoDetailActivity2 activity = Robolectric.buildActivity(VideoDetailActivity2.class, open()).setup().get();
		// The full-screen result carries a position of 12000 ms and status code 4, which the test
		// expects to leave isPaused true.
		Intent back = new Intent().putExtra("currentPosition", 12000).putExtra("mediaPlayerPreStatus", 4);
		activity.onActivityResult(0, 100, back);
		// Idling the main looper runs any work that onActivityResult posted before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isPaused);
	}

	@Test
	public void followWhileLoggedOutFollowsAfterLoginAndBackCloses() {
		// Logged-out state makes the follow click go through the login screen first.
		PrivetixApplication.setLoggedIn(false);
		PrivetixApplication.userInfo = null;
		PrivetixApplication.userExtraInfo = null;
		VideoDetailActivity2 activity = Robolectric.buildActivity(VideoDetailActivity2.class, open()).setup().get();
		activity.findViewById(R.id.btn_add_idol).performClick();
		// Request code 205 is the same one the first detail screen uses for a follow that needs a
		// login.
		VideoDetailActivityTest.logInFor(activity, 205);
		// The follow counts as done when the stub store's "video_follows" list holds one entry.
		waitFor("the follow", VideoDetailActivityTest.stored("video_follows", 1));
		activity.titleView.performBackClick();
		assertTrue(activity.isFinishing());
	}
}
