/*
 * Records plays through PlayStatsRecorder and then opens the history screen to check how they are
 * listed. The rules checked are one entry per video, newest first, formatted click counts and a
 * clear button guarded by a confirm dialog. No server is involved: each test builds VideoInfo
 * objects from JSON and lets the grid adapter render rows, which titleAt reads without needing
 * them laid out.
 */
package com.privetix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;
import com.privetix.android.R;
import com.privetix.android.config.stats.PlayStatsRecorder;
import com.privetix.android.entity.VideoInfo;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	/**
	 * Builds a video with a click count of "7", for tests that do not look at counts.
	 */
	static VideoInfo video(String id, String title) throws Exception {
		return video(id, title, "7");
	}

	static VideoInfo video(String id, String title, String clicks) throws Exception {
		return new VideoInfo(new JSONObject().put("id", id).put("title", title).put("clickCount", clicks)
				.put("url", "http://m.videosite.example/video/" + id + ".mp4"));
	}

	static String titleAt(StaggeredGridView grid, int position) {
		// Asking the adapter for a fresh view can read any position, including ones not on screen.
		View item = grid.getAdapter().getView(position, null, grid);
		return ((TextView) item.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void playedVideosListNewestFirstOpenAndClear() throws Exception {
		PlayStatsRecorder.record(RuntimeEnvironment.getApplication(), video("1", "第一个"));
		PlayStatsRecorder.record(RuntimeEnvironment.getApplication(), video("2", "第二个"));
		// Video 1 is played again after video 2, so the list should hold two entries with video 1
		// first.
		PlayStatsRecorder.record(RuntimeEnvironment.getApplication(), video("1", "第一个"));

		HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		GridGestures.idle();
		assertEquals(View.GONE, a.findViewById(R.id.network_loading).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_no_history_tip).getVisibility());
		StaggeredGridView grid = ((PullToRefreshStaggeredGridView) a.findViewById(R.id.ptr_staggereGridView_base)).getRefreshableView();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("第一个", titleAt(grid, 0));
		assertEquals("第二个", titleAt(grid, 1));

		grid.getChildAt(0).findViewById(R.id.tv_title).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", ((VideoInfo) detail.getParcelableExtra("VideoInfo")).id);

		// On this screen the clear action sits in the action bar's search button slot.
		View clear = a.getSupportActionBar().getCustomView().findViewById(R.id.ibtn_search);
		clear.performClick();
		// Cancelling the dialog must leave both entries in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		GridGestures.idle();
		assertEquals(2, grid.getAdapter().getCount());
		clear.performClick();
		// btn_1 is the confirming button. Afterwards the list is empty, the tip shows and the
		// clear button is disabled.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
		GridGestures.idle();
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_history_tip).getVisibility());
		assertFalse(clear.isEnabled());
	}

	/** Counts over 100,000 read as 万 with a decimal point, also where the locale writes a decimal comma. */
	@Test
	public void largeClickCountsInADecimalCommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// The default locale is shared across the whole JVM, so the finally block restores it for
		// the other tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			PlayStatsRecorder.record(RuntimeEnvironment.getApplication(), video("1", "第一个", "135000"));
			PlayStatsRecorder.record(RuntimeEnvironment.getApplication(), video("2", "第二个", "120000"));
			HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
			GridGestures.idle();
			StaggeredGridView grid = ((PullToRefreshStaggeredGridView) a.findViewById(R.id.ptr_staggereGridView_base)).getRefreshableView();
			// The later play is listed first. 120000 reads 12.0万 and 135000 reads 13.5万, with a
			// decimal point even though German formatting would use a comma.
			assertEquals("12.0万", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_click)).getText().toString());
			assertEquals("13.5万", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_click)).getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void emptyHistoryShowsTheTip() {
		HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		GridGestures.idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_history_tip).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.network_loading).getVisibility());
	}
}
