/*
 * Shows a cloud of suggested search keywords. onCreate attaches the page, binds views, sets up the
 * action bar, and then calls loadKeywords, which shows the loading state and requests the keyword
 * list with a SearchKeywordCallback. showKeywords feeds the returned words plus the font and color
 * tables into the KeywordsFlow and starts it, while showError swaps to the error panel, whose
 * retry button reloads. Pressing search opens SearchResultActivity for a result, and a returning
 * result code 20 copies that screen's keyword back into the input.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.view.KeywordsFlow;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class SearchKeyWordActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout errorLayout;
	private RelativeLayout loadingLayout;

	private Button retryButton;
	private KeywordsFlow keywordsFlow;
	private EditText searchInput;

	ImageView clearIcon;
	private Button searchButton;
	
	
	private ImageButton backButton;
	private ImageButton refreshButton;
	private ImageButton searchIconButton;

	/**
	 * These are parallel tables of ten font sizes and ten ARGB colors, always handed to
	 * KeywordsFlow together in showKeywords.
	 */
	private final static int[] fontSizes = new int[] { 34, 32, 30, 28, 26, 24, 22, 20, 18,18 };
	private final static int[] colors = new int[] {   0xffFF7700, 0xffFF8918, 0xffFB9915, 0xffFD9C10, 0xffFEB608, 0xffFEB608, 0xff8D8D8D, 0xffB1B1B1, 0xffB1B1B1,0xffB1B1B1};


	private void initActionBar() {
		View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_customview_channel, null);
		backButton = (ImageButton) actionBarView.findViewById(R.id.ibtn_back);
		refreshButton = (ImageButton) actionBarView.findViewById(R.id.ibtn_refresh);
		searchIconButton = (ImageButton) actionBarView.findViewById(R.id.ibtn_search);

		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the space of the hidden icons in the bar layout.
		refreshButton.setVisibility(View.INVISIBLE);
		searchIconButton.setVisibility(View.INVISIBLE);

		((TextView) actionBarView.findViewById(R.id.tv_title)).setText(getString(R.string.search_key_word_activity_title));
		((TextView) actionBarView.findViewById(R.id.tv_title)).setTextColor(Color.WHITE);

		ActionBar  actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(actionBarView);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// This uses the input's window token, so searchInput must already be bound by initViews.
		// Focus is cleared as well, so the cursor leaves the field.
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		searchInput.clearFocus();
	}
	
	void startSearch(String keyword){
		hideKeyboard();
		// Only the exact empty string is rejected here; the button path trims first, so blank
		// input also reaches this toast.
		if (!"".equals(keyword)) {
			searchInput.setText(keyword);
			Intent search = new Intent(SearchKeyWordActivity.this,SearchResultActivity.class);
			search.putExtra("keyword", keyword);
			// Request code 0 is never checked on return; onActivityResult switches on the result
			// code alone.
			startActivityForResult(search,0);
		}else{
			Toast.makeText(SearchKeyWordActivity.this, getString(R.string.search_activity_no_key_word), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Each element is cast to String, so a list holding other types throws ClassCastException. All
	 * words are added before fonts and colors are applied and the flow is started.
	 */
	void showKeywords(ArrayList keywords){
		for (int i = 0; i < keywords.size(); i++) {
			keywordsFlow.addKeyword(((String)keywords.get(i)));
		}
		keywordsFlow.setFonts(fontSizes);
		keywordsFlow.setColors(colors);
		keywordsFlow.startFlow(1);
	}
	
	/**
	 * The loading panel and the keyword view are always shown opposite each other. The error panel
	 * is hidden in both cases, and only showError makes it visible.
	 */
	void showLoading(boolean show) {
		if (show) {
			loadingLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			keywordsFlow.setVisibility(View.GONE);
		} else {
			loadingLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			keywordsFlow.setVisibility(View.VISIBLE);
		}
	}

	private void loadKeywords() {
		showLoading(true);
		RequestParams params = new RequestParams();
		AppLog.log("SearchKeyWordActivity", HttpClient2.buildUrl(PrivetixApplication.searchKeywordsUrl,params));
		HttpClient2.get(PrivetixApplication.searchKeywordsUrl, params, new SearchKeywordCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 20 is the code SearchResultActivity sets in finishWithKeyword, together with the
		// resultKeyWord extra. Any other result leaves the input unchanged.
		switch (resultCode) {
		case 20:
			Bundle extras =  data.getExtras();
			if(extras!=null)
			{
				String resultKeyWord = extras.getString("resultKeyWord");
				searchInput.setText(resultKeyWord);
			}
			break;

		default:
			break;	
		}
	}
	
	
	final void showError() {
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		keywordsFlow.setVisibility(View.GONE);
	}
	private void initViews() {
		loadingLayout = (RelativeLayout) findViewById(R.id.network_loading);
		errorLayout = (RelativeLayout) findViewById(R.id.network_load_error);
	
		searchInput = (EditText)findViewById(R.id.et_search_key_word);
		searchButton = (Button) findViewById(R.id.btn_search);
		keywordsFlow = (KeywordsFlow)findViewById(R.id.search_key_word);
		clearIcon = (ImageView)findViewById(R.id.iv_remove_key_word);
		// The retry button is looked up inside errorLayout, so errorLayout must be assigned first.
		retryButton  = (Button) errorLayout.findViewById(R.id.btn_retry);
		
		
		keywordsFlow.setDuration(1500L);
		keywordsFlow.setOnItemClickListener(new KeywordClickListener(this));
		searchInput.addTextChangedListener(new SearchKeywordWatcher(clearIcon));
		searchButton.setOnClickListener(this);
		clearIcon.setOnClickListener(this);
		retryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
			
		case R.id.iv_remove_key_word:
			// Clearing the text does not reload or change the keyword cloud.
			searchInput.setText("");
			break;
		case R.id.btn_search:
			startSearch(searchInput.getText().toString().trim());
			break;
			
		case R.id.btn_retry:
			loadKeywords();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View pageView = View.inflate(this, R.layout.activity_search_key_word, null);
		RelativeLayout content = (RelativeLayout) findViewById(R.id.root_activity_view_container);
		content.addView(pageView);
		initViews();
		// loadKeywords comes last because showLoading touches the layouts bound in initViews.
		initActionBar();
		loadKeywords();
	}


	@Override
	protected void onPause() {
		super.onPause();
		AppLog.log("SearchKeyWordActivity", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.log("SearchKeyWordActivity", "onResume");
	}
}
