/*
 * Shows a channel's videos in a pull-to-refresh staggered grid, fetched page by page as JSON
 * arrays through a PageLoader whose callback is loadListener. onCreate derives the first-page URL
 * from the GanhuoInfo extra and starts the first load. Pulling down reloads page one, pulling up
 * loads more, and the retry button starts over. The shared loadState field records which kind of
 * load is running, so the callback knows whether to replace or append rows and whether to swap the
 * loading view for the grid. A timer started in onStop flags a reload, which onResume runs if the
 * screen comes back after an hour.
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

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.adapter.ChannelAdapter;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.ads.AdController;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.GanhuoInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.listener.ScrollToTopTouchListener;
import com.privetix.android.net.HttpResultCallback;
import com.privetix.android.net.PageLoader;
import com.privetix.android.view.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GanhuoActivity extends BaseActivity implements
		android.view.View.OnClickListener {
		
	PullToRefreshStaggeredGridView pullRefreshGrid;

	private StaggeredGridView gridView;

	private RelativeLayout loadingLayout;
	private RelativeLayout errorLayout;
	private Button retryButton;

	private ChannelAdapter adapter;
	/**
	 * Item list passed to the adapter alongside dataSource; created in onCreate before the first
	 * load starts.
	 */
	private ItemList dataCache;
	/**
	 * Pending one-hour timer from onStop; onResume cancels it.
	 */
	private Timer timer;

	/**
	 * Rows shown by the grid: page one replaces its contents, and further pages are appended.
	 */
	ItemList dataSource;
	PageLoader pageLoader;
	/**
	 * 1 = pull-down reload, 2 = pull-up load more, 3 = first load or retry with the loading view
	 * up, 4 = set once each response arrives.
	 */
	int loadState;

	GanhuoInfo ganhuoInfo = null;

	/**
	 * Set from the timer thread an hour after onStop, and read and cleared in onResume.
	 */
	boolean needReload;
	/**
	 * Grid scroll state captured by saveListState and applied by restoreListState.
	 */
	private Parcelable gridState;

	private LinearLayout adContainer = null;

	protected HttpResultCallback loadListener = new HttpResultCallback() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			ArrayList list = null;
			try {
				// A body that is not a JSON array throws here and leaves list null, which is then
				// handled like an empty page.
				list = parseVideoInfos(new JSONArray(content));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Once rows are shown, an empty or failed page changes nothing. The error view
			// replaces the screen only while no adapter exists, that is, before any rows ever
			// loaded.
			if (list != null && list.size() > 0) {
				// 下拉刷新和首次加载从第一页重来，上拉加载接在后面
				if (loadState != 2) {
					dataSource.clear();
				}
				dataSource.addAll(list);
				// The adapter is created lazily on the first page that has data.
				if (adapter == null) {
					initAdapter();
				} else {
					adapter.notifyDataSetChanged();
				}
				// Only has an effect in state 3, where it hides the loading view and shows the
				// grid.
				setLoadingState(false);
			} else if (adapter == null) {
				showErrorView();
			}
			// Marks the load finished for onResume on both success and failure, then stops the
			// pull indicator.
			loadState = 4;
			pullRefreshGrid.onRefreshComplete();

		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (adapter == null) {
				showErrorView();
			}
			loadState = 4;
			pullRefreshGrid.onRefreshComplete();
		}
	};

	/**
	 * Builds one VideoInfo per array element. Returns null for a null or empty array, or when
	 * reading an element throws JSONException, so a partial page is dropped rather than shown.
	 */
	private ArrayList parseVideoInfos(JSONArray jsonArray) {
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				int len = jsonArray.length();
				ArrayList<VideoInfo> list = new ArrayList<VideoInfo>(len);
				for (int i = 0; i < len; i++) {
					JSONObject json = (JSONObject) jsonArray.get(i);
					list.add(new VideoInfo(json));
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void initViews(RelativeLayout root) {
		pullRefreshGrid = (PullToRefreshStaggeredGridView) root
				.findViewById(R.id.ptr_staggereGridView_base);
		gridView = pullRefreshGrid.getRefreshableView();

		loadingLayout = (RelativeLayout) root
				.findViewById(R.id.network_loading);
		errorLayout = (RelativeLayout) root
				.findViewById(R.id.network_load_error);
		retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);

		retryButton.setOnClickListener(this);

		// The same margin is used between items and as left and right padding, so the outer edges
		// match the gaps.
		int margin = getResources().getDimensionPixelSize(
				R.dimen.gridview_item_margin);
		gridView.setItemMargin(margin);
		gridView.setPadding(margin, 0, margin, 0);
		gridView.setSelector(getResources().getDrawable(
				android.R.color.transparent));

		pullRefreshGrid
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// The state is set before the load so the callback clears old rows; state
						// 2 below keeps them and appends.
						loadState = 1;
						pageLoader.load();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						loadState = 2;
						pageLoader.loadMore();
					}
				});

	}

	// Only the initial load (state 3) toggles between the loading view and the grid.
	private void setLoadingState(boolean isLoading) {
		switch (loadState) {
		case 3:
			if (isLoading) {
				loadingLayout.setVisibility(View.VISIBLE);
				pullRefreshGrid.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				break;
			}
			loadingLayout.setVisibility(View.GONE);
			pullRefreshGrid.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void initActionBar() {
		TitleBarView titleBarView = new TitleBarView(this);
		// Reads ganhuoInfo, so onCreate must load the intent extra first.
		titleBarView.setTitle(ganhuoInfo.getTitle());
		titleBarView.setIbtnbackClickListener(new BackClickListener(this));

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(titleBarView);
	}

	final void showErrorView() {
		loadingLayout.setVisibility(View.GONE);
		pullRefreshGrid.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	final void initAdapter() {
		// The null check makes repeated calls harmless: the adapter is built and attached only
		// once. It is built over dataSource, dataCache and pageLoader, which must already exist.
		ChannelAdapter adapter = (ChannelAdapter) gridView.getAdapter();
		if (adapter == null) {
			this.adapter = new ChannelAdapter(GanhuoActivity.this, dataSource,
					dataCache, pageLoader);
			this.adapter
					.setOnItemClickListener(new ChannelAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(Object videoInfo) {
							Intent intent = new Intent(GanhuoActivity.this,
									VideoDetailActivity.class);
							// Tapping an item opens the detail screen with that item under the key
							// VideoInfo.
							intent.putExtra("VideoInfo", (VideoInfo) videoInfo);
							startActivity(intent);
						}

					});
			gridView.setAdapter(this.adapter);

		}
	}

	public void saveListState() {
		gridState = gridView.onSaveInstanceState();
	}

	public void restoreListState() {
		gridView.onRestoreInstanceState(gridState);
	}

	@Override
	public void onClick(View v) {
		if (v == retryButton) {
			// State 3 makes setLoadingState show the loading view now and show the grid again when
			// data arrives.
			loadState = 3;
			setLoadingState(true);
			pageLoader.load();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrivetixApplication.getInstance().readScreenMetrics();

		RelativeLayout root = (RelativeLayout) View.inflate(this,
				R.layout.fragment_base_channel_activity, null);
		initViews(root);
		addToRoot(root);

		// Looked up through the activity, so this must follow addToRoot.
		ImageButton scrollToTopButton = (ImageButton) findViewById(R.id.ibtn_scroll_to_top);
		gridView.setOnTouchListener(new ScrollToTopTouchListener(this,
				scrollToTopButton, gridView));

		ganhuoInfo = getIntent().getParcelableExtra("GanhuoInfo");
		String url = ganhuoInfo.getUrl();
		// Keeps everything before the last 'appver', then appends the app version and page 1. For
		// example, '.../list_appver-a1.0_page-3.html' with version 2.0 becomes
		// '.../list_appver-a2.0_page-1.html'. The URL must contain 'appver', or substring gets -1
		// and throws.
		String firstPageUrl = url.substring(0, url.lastIndexOf("appver"))
				+ "appver-a" + AppVersionUtils.getVersionName(this) + "_page-1.html";
		initActionBar();
		dataCache = new ItemList();

		pageLoader = new PageLoader(firstPageUrl);
		dataSource = new ItemList();
		// The callback is attached before the first load so its result reaches loadListener.
		pageLoader.setCallback(loadListener);
		// 准备第一页。
		loadState = 3;
		setLoadingState(true);
		pageLoader.load();
		adContainer = (LinearLayout) findViewById(R.id.AdLinearLayout);
		AdController.getInstance().showAdIfReady(this, adContainer, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.log("GanhuoActivity", "onStop");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.log("GanhuoActivity", "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.log("GanhuoActivity", "onResume");
		// Coming back within the hour cancels the task before it raises the flag.
		if (timer != null)
			timer.cancel();
		// Reloads only when an hour passed while stopped and no load is running. Page one is
		// fetched as a pull-down so rows are replaced, and only if rows are already shown. The
		// flag is cleared either way.
		if (needReload && loadState == 4) {
			if (adapter.getCount() != 0) {
				loadState = 1;
				pageLoader.load();
			}

			needReload = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AppLog.log("GanhuoActivity", "onStop");
		timer = new Timer();
		// 60 * 60 * 1000 ms is one hour. The task only raises the flag; the reload waits for
		// onResume.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				needReload = true;
			}
		}, 60 * 60 * 1000);
	}
}
