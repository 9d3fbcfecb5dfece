/*
 * Shows one hero's videos in a pull-to-refresh staggered grid, loaded page by page through a
 * CommentLoader. onCreate builds the page-1 URL from the HeroInfo extra, sets the loader's
 * callback and starts the first load in state 3 with the loading view showing. Loader callbacks
 * fill videoList, which the adapter displays, and cacheList, then set state to 1 on data or 4 on
 * failure. The pull listener, the retry button and onResume read that shared state to choose
 * between a load-more, a full reload or nothing; a pull sets it to 2 while its load runs.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.adapter.ChannelAdapter;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.ads.AdController;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.HeroInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.listener.ScrollToTopTouchListener;
import com.privetix.android.net.CommentLoadCallback;
import com.privetix.android.net.CommentLoader;
import com.privetix.android.view.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天梯Activity
 */
public class HeroActivity extends BaseActivity implements View.OnClickListener{
	// UI
	PullToRefreshStaggeredGridView refreshGridView;
	/**
	 * Inner grid of refreshGridView, taken in initViews; setupAdapter checks whether it already
	 * has an adapter so that it binds only once.
	 */
	private StaggeredGridView gridView;
	private RelativeLayout loadingLayout;
	private RelativeLayout errorLayout;
	private Button retryButton;
	
	// Flag
	int state;
	/**
	 * Set to true on the idle timer's thread one hour after onStop; onResume consumes it only when
	 * state is 4.
	 */
	boolean resumePending;
	
	// Adapter
	private ChannelAdapter adapter;
	// 数据
	ItemList videoList;
	/**
	 * Gets the same parsed items as videoList on success and is cleared with it on any
	 * non-load-more result, but onCacheData leaves it alone; its size decides whether onSuccess
	 * notifies the adapter.
	 */
	private ItemList cacheList;
	CommentLoader pageLoader;
	/**
	 * Read from the HeroInfo intent extra in onCreate; it must be set before setupActionBar, which
	 * takes the title from it.
	 */
	HeroInfo heroInfo = null;
	//Ads
	private LinearLayout adLayout = null;
	
    private Parcelable listState;
    
	/**
	 * A new Timer is made on each onStop; onResume cancels it, but a flag it has already set stays
	 * set.
	 */
	private Timer idleTimer;
	
	/**
	 * Load callbacks from the page loader. loadMode 2 is a load-more, so on any other mode both
	 * lists are emptied first.
	 */
	protected CommentLoadCallback loadListener = new CommentLoadCallback() {

		@Override
		public void onSuccess(CommentLoader pageLoader, int loadMode, Object data) {
			if (loadMode != 2) {//refresh
				cacheList.clear();
				videoList.clear();
			}
			if (data != null) {
				// parseVideoList returns null for an empty array or bad JSON, so such a reply adds
				// nothing and, on a refresh, leaves both lists empty.
				ArrayList<VideoInfo> list = parseVideoList((JSONArray) data);
				if(list!=null){
					videoList.addAll(list);
					cacheList.addAll(list);
				}
			}

			// Binds the adapter on the first result only; after that the grid already holds an
			// adapter over videoList, so a notify is all that is needed.
			setupAdapter();
			if(cacheList.size()>0)
				adapter.notifyDataSetChanged();

			// hide the loading view while the state still says which one is showing
			updateViewState(false);
			state = 1;
			// Ends the pull animation whether the result came from a pull or from the first load.
			refreshGridView.onRefreshComplete();
		}

		@Override
		public void onFail(CommentLoader pageLoader, int loadMode, int error, String msg) {
			// The pull indicator is reset before any branch, so every failure path ends the pull.
			refreshGridView.onRefreshComplete();

			if (loadMode != 2) {
				// Modes other than 1 and 2 switch to the error view with its retry button. Mode 1
				// keeps the current grid, because with state 4 updateViewState changes no views.
				if (loadMode != 1) {
					state = 4;
					showErrorView();
				} else {
					state = 4;
					updateViewState(false);
				}
				return;
			}
			// On a failed load-more, the no-more-data toast shows only when the loader's
			// needIncrement returns true.
			if(pageLoader.needIncrement()){
				Toast.makeText(HeroActivity.this,R.string.no_more_data, Toast.LENGTH_SHORT).show();
			}
			state = 4;
			updateViewState(false);
		}

		@Override
		public void onCacheData(CommentLoader pageLoader, int loadMode, Object data) {
			if (data != null) {
				// Cached data arrives already as a VideoInfo list, unlike the JSONArray given to
				// onSuccess, and it replaces only videoList.
				ArrayList<VideoInfo> list = (ArrayList<VideoInfo>) data;
				
				videoList.clear();
				videoList.addAll(list);
				
				// The first cached result creates and binds the adapter; later ones need only a
				// notify, since the adapter reads videoList.
				if (adapter != null){
					adapter.notifyDataSetChanged();
					state = 1;
				} else {
					setupAdapter();
					state = 1;
				}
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

    private void initViews(RelativeLayout root) {
    	// Views are found in root, which onCreate passes to addToRoot only after this method
    	// returns.
    	refreshGridView = (PullToRefreshStaggeredGridView) root.findViewById(R.id.ptr_staggereGridView_base);
    	gridView = refreshGridView.getRefreshableView();
    	
    	loadingLayout = (RelativeLayout) root.findViewById(R.id.network_loading);
    	errorLayout = (RelativeLayout) root.findViewById(R.id.network_load_error);
    	retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
    	retryButton.setOnClickListener(this);
    	
    	// The same margin is used between items and at the grid's left and right edges, so the
    	// outer and inner gaps match.
    	int margin = getResources().getDimensionPixelSize(R.dimen.gridview_item_margin);
    	gridView.setItemMargin(margin);
        gridView.setPadding(margin, 0, margin, 0);
        gridView.setSelector(getResources().getDrawable(android.R.color.transparent));
        
    	refreshGridView.setOnRefreshListener(new OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// State 1 pages forward with loadMore, and state 4 restarts with load(true). State
				// 3 ends the pull because the first load is still running. State 2, a load already
				// in flight, matches no case and does nothing.
				switch (state) {
				case 1:
					state = 2;
					updateViewState(true);
					pageLoader.loadMore(false);
					return;
				case 4:
					state = 2;
					updateViewState(true);
					pageLoader.load(true);
					return;
				case 3:
					refreshGridView.onRefreshComplete();
					return;
				}
			}    		
    	});
    }
    
    /**
     * Only state 3 changes any views: true shows the loading view in place of the grid, and false
     * shows the grid. Callers therefore call it before moving state away from 3.
     */
    private void updateViewState(boolean showProgressBar) {
		switch (state) {
		case 3://初始
			if(showProgressBar){
				loadingLayout.setVisibility(View.VISIBLE);
				refreshGridView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
			} else {
				loadingLayout.setVisibility(View.GONE);
				refreshGridView.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
			}
			break;
		}
	}
    
    private void setupActionBar() {
		// A TitleBarView carrying the hero name and a back handler becomes the action bar's only
		// content.
		TitleBarView titleBar = new TitleBarView(this);
		titleBar.setTitle(heroInfo.name);
		titleBar.setIbtnbackClickListener(new BackClickListener(this));
		
		ActionBar bar = getSupportActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(titleBar);
    }

	/**
	 * Hides both the loading view and the grid so that only the error view remains; its retry
	 * button reports to onClick.
	 */
	final void showErrorView() {
		loadingLayout.setVisibility(View.GONE);
		refreshGridView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

    final void setupAdapter() {
    	if (gridView.getAdapter() == null) {
    		// The adapter is built over videoList itself, so list changes need only a notify. An
    		// item tap opens VideoDetailActivity with the tapped VideoInfo under the extra key
    		// VideoInfo.
    		adapter = new ChannelAdapter(this, videoList, null, pageLoader);
    		adapter.setOnItemClickListener(new ChannelAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(Object item) {
					VideoInfo video = (VideoInfo) item;
					Intent intent = new Intent(HeroActivity.this, VideoDetailActivity.class);
					intent.putExtra("VideoInfo", video);
					startActivity(intent);
				}
    			
    		});
        	
        	gridView.setAdapter(adapter);
    	}
	}

    public void saveListState() {
        // Saves the grid scroll state so restoreListState can restore it; restoring before any
        // save passes null.
        this.listState = gridView.onSaveInstanceState();
    }

    public void restoreListState() {
        gridView.onRestoreInstanceState(listState);
    }
    
	// ----------------------- overrided methods ----------------------------
    
	@Override
	public void onClick(View v) {
		if(v == retryButton){
			// Retry repeats the first launch: state 3 with the loading view showing, then
			// load(false).
			state = 3;
			updateViewState(true);
			pageLoader.load(false);
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 切换视图
		RelativeLayout root = (RelativeLayout) View.inflate(this, R.layout.fragment_base_channel_activity, null);
		initViews(root);
		addToRoot(root);
		
		ImageButton topButton = (ImageButton) findViewById(R.id.ibtn_scroll_to_top);
		// gridView exists only after initViews has run, so the scroll-to-top listener is attached
		// after it.
		gridView.setOnTouchListener(new ScrollToTopTouchListener(this, topButton, gridView));
		
		heroInfo = getIntent().getParcelableExtra("HeroInfo");
		// Keeps pageUrl up to its last appver and appends appver-a, the app's version name and
		// _page-1.html. For example, a pageUrl ending hero_appver-a1.0_page-3.html with version
		// 2.1 gives hero_appver-a2.1_page-1.html. pageUrl must contain appver, or substring(0, -1)
		// throws.
		String url = heroInfo.pageUrl.substring(0, heroInfo.pageUrl.lastIndexOf("appver"))
				+ "appver-a" + AppVersionUtils.getVersionName(this) + "_page-1.html";
		
		setupActionBar();
		
		// loadListener writes to both lists, so both lists and the callback are set before the
		// first load starts.
		cacheList = new ItemList();
		pageLoader = new CommentLoader(this, url);
		
		videoList = new ItemList();		
		pageLoader.setCallback(loadListener);
		
    	state = 3;
		updateViewState(true);
		pageLoader.load(false);
		
		adLayout = (LinearLayout)findViewById(R.id.AdLinearLayout);
		AdController.getInstance().showAdIfReady(HeroActivity.this, adLayout, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.log("HeroActivity", "onStop");
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		AppLog.log("HeroActivity", "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		AppLog.log("HeroActivity", "onResume");
		
		// Cancelling stops a timer that has not fired yet; resumePending stays as it was.
		if (idleTimer != null)
			idleTimer.cancel();

		// Only reloads after the one-hour timer has fired and the last load failed; adapter is
		// null if no result has arrived yet.
		if ((resumePending) && (state == 4)) {
			// With an empty or missing adapter the pending flag is still cleared, so no reload
			// happens until another hour-long stop.
			if (adapter != null && adapter.getCount() != 0) {
				state = 1;
				pageLoader.load(true);
			}
			resumePending = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		
		AppLog.log("HeroActivity", "onStop");

		// after an hour in the background, reload on the next resume
		this.idleTimer = new Timer();
		this.idleTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread rather than the main thread; it only sets the
				// flag that onResume reads.
				resumePending = true;
			}
		}, 3600000L);
	}

}
