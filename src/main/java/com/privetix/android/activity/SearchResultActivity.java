/*
 * Shows search results for a keyword in a pull-to-refresh staggered grid. onCreate reads the
 * keyword from the intent and builds an AppsRequest for the search URL with SearchResultListener
 * as its data listener. It hands that request, together with resultList and pendingList, to a
 * ChannelAdapter, so the adapter and the listener share the same lists and request. A new search
 * resets the request URL and loads again, and searchState gates the loading and result-count
 * views. Leaving by the back button or back key returns the current input text to the caller with
 * result code 20.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.adapter.ChannelAdapter;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.ads.AdController;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.net.AppsRequest;
import com.privetix.android.net.DataListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText searchInput;
	private Button searchButton;
	TextView resultCount;

	ImageView clearIcon;
	private String keyword;

	PullToRefreshStaggeredGridView pullRefreshGrid;
	private StaggeredGridView gridView;
	/**
	 * Holds the grid's last saved state; restoreGridState reapplies whatever saveGridState stored
	 * most recently.
	 */
	private Parcelable gridState;

	// 搜索结果列表、结果适配器、结果缓冲列表、异步获取列表
	ItemList resultList;
	private ChannelAdapter resultAdapter;
	private ItemList pendingList;
	AppsRequest searchRequest;

	private RelativeLayout loadingLayout;
	private RelativeLayout errorLayout;
	private RelativeLayout noResultLayout;
	private Button retryButton;

	/**
	 * Every assignment in this class sets 3. For any other value showLoading does nothing, and
	 * showResultCount skips the empty panel and the count text.
	 */
	int searchState;

	LinearLayout bannerAd;

	private ImageButton backButton;
	private ImageButton refreshButton;
	private ImageButton searchIconButton;
	
	public void saveGridState() {
		gridState = gridView.onSaveInstanceState();
	}

	public void restoreGridState() {
		gridView.onRestoreInstanceState(gridState);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		searchInput.clearFocus();
	}
	
	/**
	 * In state 3 exactly one of the loading panel and the grid is visible, with the error and
	 * no-result panels hidden.
	 */
	void showLoading(boolean loading) {
		switch (searchState) {
		case 3:
			if (loading) {
				loadingLayout.setVisibility(View.VISIBLE);
				pullRefreshGrid.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				noResultLayout.setVisibility(View.GONE);
			} else {
				loadingLayout.setVisibility(View.GONE);
				pullRefreshGrid.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				noResultLayout.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

	}
	
	final void showError() {
		loadingLayout.setVisibility(View.GONE);
		pullRefreshGrid.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		noResultLayout.setVisibility(View.GONE);
	}

	void showResultCount(int count) {
		// A zero count shows the no-result panel only in state 3; otherwise the grid is shown even
		// when empty. Example: a count of 12 in state 3 shows the grid and sets the text to
		// 共搜索到12个作品.
		if (count == 0 && searchState == 3) {
			noResultLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			pullRefreshGrid.setVisibility(View.GONE);
		} else {
			noResultLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			pullRefreshGrid.setVisibility(View.VISIBLE);
		}
		
		if(searchState == 3){
			resultCount.setText("共搜索到" + count + "个作品");
		}

	}

	/**
	 * Returns null both for a null or empty array and when any get fails, in which case items
	 * already parsed are discarded. Otherwise it returns one VideoInfo per element, in array
	 * order, in a list sized up front.
	 */
	ArrayList parseVideos(JSONArray dataArray) {
		try {
			if (dataArray != null && dataArray.length() > 0) {
				ArrayList videoList = new ArrayList<VideoInfo>(dataArray.length());
				for (int i = 0; i < dataArray.length(); i++) {
					videoList.add(new VideoInfo((JSONObject) dataArray.get(i)));
				}
				return videoList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Created when the activity is constructed, before onCreate, which attaches it to
	 * searchRequest.
	 */
	protected DataListener searchCallback = new SearchResultListener(this);

	private void readKeyword() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			keyword = extras.getString("keyword");
		}
	}

	private void initViews() {
		searchInput = (EditText)findViewById(R.id.et_search_key_word);
		searchButton = (Button) findViewById(R.id.btn_search);
		resultCount = (TextView)findViewById(R.id.tv_search_result_count);
		pullRefreshGrid = (PullToRefreshStaggeredGridView) findViewById(R.id.staggereGridView_search_result);

		gridView = (StaggeredGridView) pullRefreshGrid.getRefreshableView();

		loadingLayout = (RelativeLayout) findViewById(R.id.network_loading);
		errorLayout = (RelativeLayout) findViewById(R.id.network_load_error);
		noResultLayout = (RelativeLayout) findViewById(R.id.rl_search_no_result);
		clearIcon = (ImageView)findViewById(R.id.iv_remove_key_word);
		retryButton  = (Button) errorLayout.findViewById(R.id.btn_retry);
		
		// The same pixel margin is used between items and as left and right padding, so the gaps
		// at the edges match the gaps between items.
		int margin = getResources().getDimensionPixelSize(R.dimen.gridview_item_margin);
		gridView.setItemMargin(margin);
		gridView.setPadding(margin, 0, margin, 0);
		// A transparent selector removes the grid's press highlight.
		gridView.setSelector(getResources().getDrawable(android.R.color.transparent));

		pullRefreshGrid.setOnRefreshListener(new RefreshListener(this));
		searchInput.addTextChangedListener(new SearchKeywordWatcher(clearIcon));
		searchButton.setOnClickListener(this);
		clearIcon.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		
	}
	
	private void finishWithKeyword() {
		// The raw, untrimmed text is returned, so the keyword screen shows exactly what was typed.
		String resultKeyWord = searchInput.getText().toString();
		Intent intent = new Intent(this, SearchKeyWordActivity.class);
		// Only the extras matter to the caller; setResult ignores this intent's target class.
		intent.putExtra("resultKeyWord", resultKeyWord);
		//带回关键字
		setResult(20, intent);
		finish();
		
	}

	private void doSearch() {
		hideKeyboard();
		// Reading from the input means a retry searches whatever is typed now, not the keyword
		// from the intent.
		keyword = searchInput.getText().toString().trim();
		if (keyword!=null && !"".equals(keyword)) {
			searchState = 3;
			// Changing the URL on the existing request keeps it bound to the adapter and to
			// SearchResultListener.
			searchRequest.setUrl("http://so.videoportal.example/api/search.php?key="+ URLEncoder.encode(keyword));
			showLoading(true);
			searchRequest.load();

		}else{
			Toast.makeText(SearchResultActivity.this, getString(R.string.search_activity_no_key_word), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishWithKeyword();
			break;
		case R.id.iv_remove_key_word:
			searchInput.setText("");
			break;
		case R.id.btn_search:
			doSearch();
			break;
		case R.id.btn_retry:
			searchState = 3;
			doSearch();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Unlike the other screens here, this layout becomes the content view directly instead of
		// being added to the base container.
		setContentView(R.layout.activity_search_result);

		initViews();
		initActionBar();
		// readKeyword must precede setText and the request URL, because both use keyword.
		readKeyword();
		searchInput.setText(keyword);
		// Both lists exist before the adapter is built, since the adapter is given these same
		// instances.
		pendingList = new ItemList();
		// PULL_FROM_END enables the refresh gesture only at the bottom of the grid, where it
		// triggers RefreshListener.
		pullRefreshGrid.setMode(Mode.PULL_FROM_END);

		resultList = new ItemList();
		searchRequest = new AppsRequest("http://so.videoportal.example/api/search.php?key=" + URLEncoder.encode(keyword));
		// The listener is attached before the first load so that the initial response reaches it.
		searchRequest.setDataListener(searchCallback);

		resultAdapter = new ChannelAdapter(this, resultList, pendingList,
				searchRequest);

		gridView.setAdapter(resultAdapter);

		resultAdapter.setListener(new ResultItemListener(this));
		resultAdapter.setGameTagListener(new ResultGameTagListener(this));

		searchState = 3;
		showLoading(true);
		searchRequest.load();
		// The banner container is looked up after the first load starts and is then passed to
		// AdController.
		bannerAd = (LinearLayout) findViewById(R.id.ll_banner_ad1);
		AdController.getInstance().showAdIfReady(this, bannerAd,false);
	}

	private void initActionBar() {
		View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_customview_channel, null);
		
		backButton = (ImageButton) actionBarView.findViewById(R.id.ibtn_back);
		refreshButton = (ImageButton) actionBarView.findViewById(R.id.ibtn_refresh);
		searchIconButton = (ImageButton) actionBarView.findViewById(R.id.ibtn_search);

		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		refreshButton.setVisibility(View.INVISIBLE);
		searchIconButton.setVisibility(View.INVISIBLE);
		
		((TextView) actionBarView.findViewById(R.id.tv_title)).setText(getString(R.string.search_result_activity_title));
		((TextView) actionBarView.findViewById(R.id.tv_title)).setTextColor(Color.WHITE);
		
		ActionBar  actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(actionBarView);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.log("SearchResultActivity", "onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key stops the default finish, which would return to the caller
		// without the keyword.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithKeyword();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.log("SearchResultActivity", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.log("SearchResultActivity", "onResume");
	}

}
