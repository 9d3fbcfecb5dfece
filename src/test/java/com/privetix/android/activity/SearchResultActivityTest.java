/*
 * Tests the search results screen against the stub server, which is reset before each test. For
 * one keyword it returns 12 videos in pages of 10, while an unknown keyword returns none. The
 * tests check the result count text, paging to the end, opening a video, the keyword returned on
 * back, an empty search box, and the error panel for a failed search or a reply that is not a
 * result list.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.shown;
import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;
import com.privetix.android.R;
import com.privetix.android.entity.VideoInfo;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

	@Before
	public void setUp() {
		StubServer.reset();
	}

	/**
	 * Opens the results screen with the keyword extra set, as the keyword screen sends it.
	 */
	static SearchResultActivity open(String keyword) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", keyword);
		return Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
	}

	static Callable<Boolean> text(final SearchResultActivity a, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) a.findViewById(R.id.tv_search_result_count)).getText().toString());
			}
		};
	}

	/**
	 * Null-checks the adapter because waitFor may poll before one is attached.
	 */
	static Callable<Boolean> items(final StaggeredGridView grid, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == n;
			}
		};
	}

	@Test
	public void countPagingOpeningAVideoAndBackWithTheKeyword() {
		SearchResultActivity a = open("地下城");
		waitFor("the count", text(a, "共搜索到12个作品"));
		PullToRefreshStaggeredGridView ptr = (PullToRefreshStaggeredGridView) a.findViewById(R.id.staggereGridView_search_result);
		StaggeredGridView grid = ptr.getRefreshableView();
		assertEquals(10, grid.getAdapter().getCount());

		// The first pull-up fetches the last 2 items (10 + 2 = 12); the second finds nothing more
		// and must show a toast while the count stays at 12.
		GridGestures.pullUp(ptr);
		waitFor("the second page", items(grid, 12));
		GridGestures.pullUp(ptr);
		waitFor("no more", new Callable<Boolean>() {
			public Boolean call() {
				return "已经没有更多了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(12, grid.getAdapter().getCount());

		// The picture area of a result item opens the detail screen with the video passed as the
		// VideoInfo parcelable.
		View item = grid.getChildAt(grid.getChildCount() - 1);
		item.findViewById(R.id.rl_pic).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(((VideoInfo) detail.getParcelableExtra("VideoInfo")).title.startsWith("地下城与勇士"));

		((EditText) a.findViewById(R.id.et_search_key_word)).setText("英雄");
		// Back finishes with result code 20 and returns whatever is in the box as resultKeyWord,
		// not the keyword the screen was opened with.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(20, shadowOf(a).getResultCode());
		assertEquals("英雄", shadowOf(a).getResultIntent().getStringExtra("resultKeyWord"));
	}

	@Test
	public void noResultThenEmptyQueryThenSearchAgainFromTheBox() {
		SearchResultActivity a = open("没有这个词");
		waitFor("the no-result panel", shown(a.findViewById(R.id.rl_search_no_result)));
		assertEquals("共搜索到0个作品", ((TextView) a.findViewById(R.id.tv_search_result_count)).getText().toString());

		EditText box = (EditText) a.findViewById(R.id.et_search_key_word);
		// A box of only spaces counts as empty and gets the same toast as no text.
		box.setText("  ");
		a.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		box.setText("英雄联盟");
		a.findViewById(R.id.btn_search).performClick();
		waitFor("the new count", text(a, "共搜索到12个作品"));
		assertEquals(View.GONE, a.findViewById(R.id.rl_search_no_result).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.staggereGridView_search_result).getVisibility());
	}

	/** A new search answered with something that is not the result list fails like an unreachable server. */
	@Test
	public void aReplyThatIsNotAResultListShowsTheErrorPanel() {
		SearchResultActivity a = open("地下城");
		waitFor("the count", text(a, "共搜索到12个作品"));
		for (String reply : new String[] { "<html>502 Bad Gateway</html>", "{\"data\":\"\",\"total\":0}" }) {
			// Sets the state and the loading view as a new search would, then hands the reply
			// straight to the listener; each reply that is not a result list must hide the loading
			// view, show the error panel and move the state to 4.
			a.searchState = 3;
			a.showLoading(true);
			new SearchResultListener(a).onSuccess(200, null, reply);
			assertEquals(View.GONE, a.findViewById(R.id.network_loading).getVisibility());
			assertEquals(View.VISIBLE, a.findViewById(R.id.network_load_error).getVisibility());
			assertEquals(4, a.searchState);
		}
	}

	@Test
	public void failedSearchShowsErrorAndRetrySearchesAgain() {
		// Replacing the stored search data makes the request fail; the reset below restores it so
		// the retry succeeds.
		Data.store.put("search_videos", "broken");
		SearchResultActivity a = open("地下城");
		waitFor("the error panel", shown(a.findViewById(R.id.network_load_error)));
		assertEquals("共搜索到0个作品", ((TextView) a.findViewById(R.id.tv_search_result_count)).getText().toString());

		StubServer.reset();
		a.findViewById(R.id.btn_retry).performClick();
		waitFor("the count", text(a, "共搜索到12个作品"));
		assertEquals(View.GONE, a.findViewById(R.id.network_load_error).getVisibility());
	}
}
