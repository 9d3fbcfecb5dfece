/*
 * Covers the search keyword screen: the keyword cloud loaded from the keywords URL, tapping a word
 * or typing a query to open the results screen, the keyword the results screen sends back, and the
 * error view with retry when the cloud fails to load. The keywords URL is a static field that one
 * test points elsewhere, so it is put back after every test.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.shown;
import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.view.KeywordsFlow;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchKeyWordActivityTest {
	static final String KEYWORDS_URL = "http://www.videosite.example/api/privetixApp.php?action=keywords&key=YOUR_API_KEY&appid=1";

	@After
	public void restoreUrl() {
		PrivetixApplication.searchKeywordsUrl = KEYWORDS_URL;
	}

	/**
	 * True once the cloud has any child view; waitFor polls this until the keywords arrive.
	 */
	static Callable<Boolean> keywords(final KeywordsFlow flow) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return flow.getChildCount() > 0;
			}
		};
	}

	/**
	 * Fails unless the next started intent targets the results screen, so callers only need to
	 * read its keyword extra.
	 */
	static Intent nextSearch(SearchKeyWordActivity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void tappedKeywordOpensItsResultsAndTheReturnedKeywordFillsTheBox() {
		SearchKeyWordActivity a = Robolectric.buildActivity(SearchKeyWordActivity.class).setup().get();
		KeywordsFlow flow = (KeywordsFlow) a.findViewById(R.id.search_key_word);
		waitFor("the keyword cloud", keywords(flow));
		assertEquals(10, flow.getChildCount());
		TextView word = (TextView) flow.getChildAt(1);
		assertEquals("地下城", word.getText().toString());

		word.performClick();
		GridGestures.idle();
		assertEquals("地下城", nextSearch(a).getStringExtra("keyword"));

		Intent back = new Intent().putExtra("resultKeyWord", "英雄联盟");
		// Result code 20 with resultKeyWord is what the results screen returns on back, as
		// SearchResultActivityTest checks; the box must take that keyword.
		shadowOf(a).receiveResult(new Intent(a, SearchResultActivity.class), 20, back);
		assertEquals("英雄联盟", ((EditText) a.findViewById(R.id.et_search_key_word)).getText().toString());
	}

	@Test
	public void typedKeywordSearchesEmptyBoxWarnsClearIconEmpties() {
		SearchKeyWordActivity a = Robolectric.buildActivity(SearchKeyWordActivity.class).setup().get();
		EditText box = (EditText) a.findViewById(R.id.et_search_key_word);
		View clear = a.findViewById(R.id.iv_remove_key_word);
		a.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		box.setText("PK");
		// The clear icon follows the box content: visible with text, gone once emptied.
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());

		// Spaces around the keyword are trimmed before it is sent.
		box.setText(" 集锦 ");
		a.findViewById(R.id.btn_search).performClick();
		assertEquals("集锦", nextSearch(a).getStringExtra("keyword"));
	}

	@Test
	public void failedLoadShowsErrorAndRetryLoadsTheCloud() {
		// This URL makes the cloud load fail; restoring the real URL before the retry lets the
		// same screen recover.
		PrivetixApplication.searchKeywordsUrl = "http://www.videosite.example/api/privetixApp.php?action=none";
		SearchKeyWordActivity a = Robolectric.buildActivity(SearchKeyWordActivity.class).setup().get();
		waitFor("the error view", shown(a.findViewById(R.id.network_load_error)));
		assertEquals(View.GONE, a.findViewById(R.id.network_loading).getVisibility());

		PrivetixApplication.searchKeywordsUrl = KEYWORDS_URL;
		a.findViewById(R.id.btn_retry).performClick();
		KeywordsFlow flow = (KeywordsFlow) a.findViewById(R.id.search_key_word);
		waitFor("the keyword cloud", keywords(flow));
		assertEquals(View.GONE, a.findViewById(R.id.network_load_error).getVisibility());
		assertEquals(View.VISIBLE, flow.getVisibility());
	}
}
