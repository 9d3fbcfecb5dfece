/*
 * Lists the videos for the user named in the launching intent, in a pull-to-refresh list with an
 * action bar of back, refresh, search and more buttons. initLoader builds the request URL and
 * attaches loadListener to a CommentLoader. loadListener fills videoList, which the ChannelAdapter
 * from setupAdapter displays. The state int, shared by callbacks, pulls and clicks, decides what
 * each pull or refresh does and which views updateViewState touches. When the activity is
 * recreated, the list is restored from the saved Bundle and no load is started.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.adapter.ChannelAdapter;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.net.CommentLoadCallback;
import com.privetix.android.net.CommentLoader;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdolActivity extends BaseActivity implements View.OnClickListener{
	PullToRefreshListView refreshListView;
	ListView listView;
	private RelativeLayout loadingLayout;
	private RelativeLayout errorLayout;
	private ImageButton backButton;
	private ImageButton refreshButton;
	private ImageButton searchButton;
	private ImageButton moreButton;
	private ImageButton shareButton;
	private Button retryButton;
	
	CommentLoader videoLoader;
	ItemList videoList;
	
	/**
	 * Starts at 4, a value that pulls and the refresh button treat as ready to reload. onCreate
	 * sets 3 for a first load, and the restore path keeps 4.
	 */
	int state = 4;

	// 数据
	protected CommentLoadCallback loadListener = new CommentLoadCallback() {

		@Override
		public void onSuccess(CommentLoader pageLoader, int loadMode, Object data) {
			// A pull (loadMode 1) replaces the list; the list tells the adapter.
			if (loadMode == 1) {
				videoList.clear();
			}
			if (data != null) {
				// parseVideoList returns null for an empty array or bad JSON, so such a reply adds
				// nothing and, after a pull, leaves the list empty.
				ArrayList<VideoInfo> list = parseVideoList((JSONArray) data);
				if (list != null) {
					videoList.addAll(list);
				}
			}

			// The first load (state 3) swaps the loading view for the list before the state moves on.
			updateViewState(false);
			state = 1;
			// Ends the pull animation whichever way the load was started.
			refreshListView.onRefreshComplete();
		}

		@Override
		public void onFail(CommentLoader pageLoader, int loadMode, int error, String msg) {
			// The pull indicator is reset before any branch, so every failure path ends the pull.
			refreshListView.onRefreshComplete();

			if (loadMode != 2) {
				// Modes other than 1 and 2 switch to the error view with its retry button. Modes 1
				// and 2 only set state 4, which lets the next pull or refresh try again.
				if (loadMode != 1) {
					state = 4;
					showErrorView();
				} else {
					state = 4;
					updateViewState(false);
				}
				return;
			}
			state = 4;
			updateViewState(false);
		}

		@Override
		public void onCacheData(CommentLoader pageLoader, int loadMode, Object data) {
			if (data != null) {
				// Cached data arrives already as a VideoInfo list and replaces the list contents
				// without parsing.
				ArrayList<VideoInfo> list = (ArrayList<VideoInfo>) data;
				
				videoList.clear();
				videoList.addAll(list);
				
				state = 1;
				updateViewState(false);
			}
		}
	};
	
	/**
	 * Builds one VideoInfo per element, so a 3-element array gives a 3-item list. A null or empty
	 * array, or a JSONException on any element, gives null rather than a partial list.
	 */
	private ArrayList parseVideoList(JSONArray json) {
		ArrayList videos = null;

		try {
			if ((json != null) && (json.length() > 0)) {
				videos = new ArrayList(json.length());
				for (int i = 0; i < json.length(); i++) {
					videos.add(new VideoInfo((JSONObject) json.get(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			videos = null;
		}

		return videos;
	}
    
    private void setupAdapter(){
    	// Makes a new adapter over videoList on each call; onCreate calls it once, after the list
    	// is either being loaded or restored.
    	ChannelAdapter adapter = new ChannelAdapter(this, videoList, null, videoLoader);
    	listView.setAdapter(adapter);
    }
    
    private void updateViewState(boolean showProgressBar) {
		// State 1 drives the refresh button's spin, and state 3 swaps between the loading view and
		// the list. States 2 and 4 change nothing.
		switch (state) {
		case 1:
			if (showProgressBar)
				refreshButton.startAnimation(createRotateAnimation());
			else
				refreshButton.clearAnimation();
			break;
		case 3://初始,还没有数据
			if(showProgressBar){
				loadingLayout.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
			} else {
				loadingLayout.setVisibility(View.GONE);
				refreshListView.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
			}
			break;
		}
	}
    
    private void initLoader(){
		// The user value comes from the intent extras, so the launching intent must carry extras;
		// the value is appended to the fixed path unchanged.
		String url = "http://m.videosite.example/mobile/apps/video_action-idolVideo_user-" + this.getIntent().getExtras().getString("user");
		videoLoader = new CommentLoader(this, url );
		videoList = new ItemList();
		// The callback is set before any load, since loadListener is the only path by which
		// results reach videoList.
		videoLoader.setCallback(loadListener);
    }

    private void initListView(){
    	refreshListView = (PullToRefreshListView) findViewById(R.id.ptr_idol_work_list);
    	listView = refreshListView.getRefreshableView();
    	
    	loadingLayout = (RelativeLayout) findViewById(R.id.network_loading);
    	errorLayout = (RelativeLayout) findViewById(R.id.network_load_error);
    	retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
    	retryButton.setOnClickListener(this);
    	
        // The default proxy sets the release and refreshing labels on both pull ends; the (false,
        // true) proxy sets the pull label on the footer end only.
        ILoadingLayout labels = refreshListView.getLoadingLayoutProxy();
        labels.setReleaseLabel(getString(R.string.release_label));
        labels.setRefreshingLabel(getString(R.string.refreshing_label));
        
        ILoadingLayout footerLabels = refreshListView.getLoadingLayoutProxy(false, true); 
        footerLabels.setPullLabel(getString(R.string.footer_views_pull_label));
        
    	refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// States 1 and 4 both start a full load(true) in state 2, so a pull never pages
				// forward. State 3 ends the pull because the first load is running, and state 2
				// matches no case.
				switch (state) {
				case 1:
					state = 2;
					updateViewState(true);
					videoLoader.load(true);
					return;
				case 4:
					state = 2;
					updateViewState(true);
					videoLoader.load(true);
					return;
				case 3:
					refreshListView.onRefreshComplete();
					return;
				}
			}    		
    	});
    }
    
    private void setupActionBar(){
		LayoutInflater inflater = LayoutInflater.from(this);
		View customView = inflater.inflate(R.layout.actionbar_customview_channel, null);
		
		backButton = (ImageButton) customView.findViewById(R.id.ibtn_back);
		refreshButton = (ImageButton) customView.findViewById(R.id.ibtn_refresh);
		searchButton = (ImageButton) customView.findViewById(R.id.ibtn_search);
		moreButton = (ImageButton) customView.findViewById(R.id.ibtn_more2);
		shareButton = (ImageButton) customView.findViewById(R.id.ibtn_share);
		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		
		TextView titleView = (TextView) customView.findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.idol_activity_actionbar_title));
		
		ActionBar bar = getSupportActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// MATCH_PARENT layout params make the custom view fill the whole bar.
		bar.setCustomView(customView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }
    
    final void showErrorView() {
		loadingLayout.setVisibility(View.GONE);
		refreshListView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}
    
    private Animation createRotateAnimation() {
		 // One full turn about the view's centre every 1000 ms, repeated indefinitely at constant
		 // speed; the refresh button runs it until updateViewState clears it.
		 RotateAnimation rotate = new RotateAnimation(0F,360F, Animation.RELATIVE_TO_SELF,0.5F, Animation.RELATIVE_TO_SELF,0.5F);
		 LinearInterpolator interpolator = new LinearInterpolator();
		 rotate.setDuration(1000);
		 rotate.setRepeatCount(Animation.INFINITE);
		 rotate.setInterpolator(interpolator);
		 return rotate;
	 }
    
    // ----------------------- overrided methods ----------------------------
    
	@Override
	public void onClick(View v) {
		// The share button has a listener but no case here: there is nothing to share.
		switch(v.getId()){
		case R.id.ibtn_refresh:
			// Reloads like a pull-down, with the button spinning (state 1) until the reply.
			if (state == 1 || state == 4) {
				state = 1;
				updateViewState(true);
				videoLoader.load(true);
			}
			break;
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.ibtn_search:
			startActivity(new Intent(this, SearchKeyWordActivity.class));
			break;
		case R.id.ibtn_more2:
			openOptionsMenu();
			break;
		case R.id.btn_retry:
			// Retry repeats the first load: state 3 with the loading view showing, then
			// load(false).
			state = 3;
			updateViewState(true);
			videoLoader.load(false);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view is set first, because initListView looks up its views with
		// findViewById.
		setContentView(R.layout.activity_idol);
		PushAgent.getInstance(this).onAppStart();
		
		initListView();
		
		// setupActionBar assigns refreshButton, which updateViewState uses in state 1.
		setupActionBar();
		
		// initLoader must run before any load, because it creates videoList and sets the callback.
		initLoader();
	
		if(savedInstanceState==null){
			state = 3;
			updateViewState(true);
			videoLoader.load(false);
		} else {
			// 恢复历史记录
			ArrayList<VideoInfo> list = savedInstanceState
					.getParcelableArrayList("IdolActivity.mVideoList");
			// Reads the key written by onSaveInstanceState; state stays 4 and no request is sent.
			videoList.addAll(list);
		}
		
		// Runs on both paths, binding whatever videoList holds at this point.
		setupAdapter();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		AppLog.log("IdolActivity", "onPause");
		// Analytics pause here is paired with the resume call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		AppLog.log("IdolActivity", "onResume");
		
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		AppLog.log("IdolActivity", "onSaveInstanceState");
		// Copies the items into a new ArrayList, the type that putParcelableArrayList takes;
		// onCreate reads them back under the same key.
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		list.addAll(videoList);
		outState.putParcelableArrayList("IdolActivity.mVideoList", list);
	}


}
