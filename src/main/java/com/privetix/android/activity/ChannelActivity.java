/*
 * Shows one channel's videos and focus items in a pull-to-refresh staggered grid, fed page by page
 * from an AppsRequest. onCreate takes the request URL and title from the launch intent and starts
 * the first load, and every result comes back through dataListener, which fills the videoSource
 * and focusSource lists that ChannelAdapter reads. The single loadState field records which kind
 * of load is running (full page, refresh button, next page) or LOAD_DONE when idle; pulls, the
 * refresh button and resume start a load only when it is LOAD_DONE, and setLoadingState reads it
 * to choose between the spinning button and the full loading screen. After onStop a timer finishes
 * the activity an hour later unless onResume or onDestroy cancels it first.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.adapter.ChannelAdapter;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppConfig;
import com.privetix.android.config.AppLog;
import com.privetix.android.ads.AdController;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.ChoutiInfo;
import com.privetix.android.entity.FocusInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.listener.ScrollToTopTouchListener;
import com.privetix.android.net.AppsRequest;
import com.privetix.android.net.DataListener;
import com.privetix.android.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目页
 */
public class ChannelActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton, refreshButton, searchButton;
	private RelativeLayout loadingLayout, errorLayout;
	private StaggeredGridView gridView;
	PullToRefreshStaggeredGridView gridRefresh;
	
	private Button retryButton;
	private String gameId;
	/**
	 * 1 for the gameId launch, otherwise the integer parsed from menuInfo.type.
	 */
	int channelType = 0;
	private String channelTitle;
	// 1: 刷新按钮旋转中, 2: 上拉加载下一页, 3: 整页加载中, 4: 加载结束
	private static final int LOAD_REFRESHING = 1, LOAD_MORE = 2, LOAD_LOADING = 3, LOAD_DONE = 4;
	/**
	 * Holds one of the LOAD_ constants; it starts at 0, which matches none of them, until onCreate
	 * sets LOAD_LOADING before the first request.
	 */
	int loadState;
	/**
	 * Grid scroll state captured by saveListState and handed back by restoreListState.
	 */
	private Parcelable listState;
	/**
	 * When true and the screen is idle, the next onResume reloads the first page once and then
	 * clears it.
	 */
	boolean resumePending;
	/**
	 * A new Timer is made in each onStop, because a cancelled Timer cannot schedule again;
	 * onResume and onDestroy cancel it.
	 */
	private Timer stopTimer;



    /**
     * 初始化Grid视图
     * @param rootView
     */
	private void initViews(RelativeLayout rootView) {
		gridRefresh = (PullToRefreshStaggeredGridView)rootView.findViewById(R.id.ptr_staggereGridView_base);
		//从PullToRefreshStaggeredGridView中取出StaggeredGridView
        gridView = gridRefresh.getRefreshableView();
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.network_loading);
		errorLayout = (RelativeLayout) rootView.findViewById(R.id.network_load_error);
		retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
		retryButton.setOnClickListener(this);

		// The same gridview_item_margin value spaces the items and pads the left and right edges,
		// so the outer gaps match the inner ones; top and bottom get no padding.
		int margin = getResources().getDimensionPixelSize(R.dimen.gridview_item_margin);
		gridView.setItemMargin(margin); // set the GridView margin
		gridView.setPadding(margin, 0, margin, 0); // have the margin on the outer borders
		//去掉GridView的Item默认点击效果
		// 去掉点击阴影
		gridView.setSelector(getResources().getDrawable(android.R.color.transparent));
        // A pull is ignored while any load (full page, refresh button, next page) is running, so
        // two requests never overlap; pulling down reloads the first page (marked LOAD_LOADING, so
        // finishing it hides the loading layout and shows the grid), pulling up loads the next.
        gridRefresh.setOnRefreshListener(new OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				if (dataRequest != null && loadState == LOAD_DONE) {
					loadState = LOAD_LOADING;
					dataRequest.load();
				}
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				if (dataRequest != null && loadState == LOAD_DONE) {
					loadState = LOAD_MORE;
					dataRequest.loadMore();
				}
            }
        });
	}
	
	/**
	 * @param isloading
	 *            true为loading false为隐藏loading
	 */
	private void setLoadingState(boolean isloading) {
		// Only the refresh button and the full-page load have visuals; LOAD_MORE and LOAD_DONE
		// fall to default and change nothing, so callers must call this before they move loadState
		// to LOAD_DONE.
		switch (loadState) {
		case LOAD_REFRESHING:
			if (isloading)
				refreshButton.startAnimation(createRotateAnimation());
			else
				refreshButton.clearAnimation();
			break;
		// Shows either the loading layout or the grid; the error layout is hidden in both cases
		// and only showErrorView brings it up.
		case LOAD_LOADING:
			if (isloading) {
				loadingLayout.setVisibility(View.VISIBLE);
				gridRefresh.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
			} else {
				loadingLayout.setVisibility(View.GONE);
				gridRefresh.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		final View customView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_customview_channel, null);
		backButton = (ImageButton) customView.findViewById(R.id.ibtn_back);
		refreshButton = (ImageButton) customView
				.findViewById(R.id.ibtn_refresh);
		refreshButton.setBackgroundResource(R.drawable.actionbar_refresh_btn);
		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		TextView titleView = (TextView) customView.findViewById(R.id.tv_title);
		titleView.setText(channelTitle);
		searchButton = (ImageButton) customView
				.findViewById(R.id.ibtn_search);
		searchButton.setOnClickListener(this);
		// In lite mode the search button is made INVISIBLE, so it still takes its space, and the
		// refresh button is pinned to the parent's right edge.
		if (AppConfig.liteMode) {
			searchButton.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refreshButton
					.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			refreshButton.setLayoutParams(lp);
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(customView);
	}
	/**
	 * 显示错误状态
	 */
	final void showErrorView() {
		loadingLayout.setVisibility(View.GONE);
		gridRefresh.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 创建旋转动画,图标设定
	 */
	private Animation createRotateAnimation() {
		// Turns from 0 to 360 degrees about the view's own centre, one turn per 1000 ms, and
		// repeats until clearAnimation; the linear interpolator keeps the speed constant.
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator interpolator = new LinearInterpolator();
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(interpolator);
		return rotate;
	}
	ItemList videoSource;
	ItemList focusSource;
	AppsRequest dataRequest;
	
	private ChannelAdapter adapter;
	
	final void initAdapter() {
		// Runs on every load result but builds the adapter only once: after setAdapter the grid's
		// adapter is no longer null, so later calls do nothing.
		if (gridView.getAdapter() == null) {
			//创建Adapter提供view给grid显示
			adapter = new ChannelAdapter(this, videoSource, focusSource, dataRequest);
		
			// The adapter gets the same videoSource and focusSource objects that dataListener
			// clears and fills, so they must not be swapped for new lists. Its update and log
			// callbacks go through runOnUiThread, so notifyDataSetChanged and logging run on the
			// UI thread whatever thread calls them.
			adapter.setOnUpdateListener(new ChannelAdapter.OnUpdateListener() {					
				@Override
				public void update(boolean result) {
					runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
				}
			});
			adapter.setOnLogListener(new ChannelAdapter.OnLogListener() {
				@Override
				public void log(final Object object, final Object object2) {
					runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.log("adapter", object + "-->" + object2);
                        }
                    });
				}
			});
			adapter.setOnItemClickListener(new ChannelAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(Object item) {
					// Focus items open ListDetailActivity with their id and the channel title,
					// video items open through Utils.openVideo, and any other item type is
					// ignored.
					if (item instanceof FocusInfo) {
						FocusInfo info = (FocusInfo)item;
						Intent intent = new Intent(ChannelActivity.this, ListDetailActivity.class);
						intent.putExtra("id", info.id);
						intent.putExtra("title", channelTitle);
						startActivity(intent);
					} else if (item instanceof VideoInfo) {
						VideoInfo videoInfo = (VideoInfo)item;
						Utils.openVideo(ChannelActivity.this, videoInfo.id, videoInfo.url, channelTitle);
					}
				}
			});
			
			gridView.setAdapter(adapter);
		}
		
	}
	
	private ArrayList parseVideoList(JSONArray jsonArray) {
		try {
			// Null, empty or unparseable input gives null, not an empty list; one JSONException
			// anywhere drops the whole list, not just that item.
			if (jsonArray != null && jsonArray.length() > 0) {
				ArrayList dataList = new ArrayList(jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {
					dataList.add(new VideoInfo((JSONObject) jsonArray.get(i)));
				}
				return dataList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same rules as parseVideoList, but it builds FocusInfo items.
	 */
	private ArrayList parseFocusList(JSONArray jsonArray) {
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				ArrayList dataList = new ArrayList(jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {
					dataList.add(new FocusInfo((JSONObject) jsonArray.get(i)));
				}
				return dataList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//创建Grid View
		final RelativeLayout root = (RelativeLayout)View.inflate(this, R.layout.fragment_base_channel_activity, null);
		initViews(root);
		
		addToRoot(root);
		
		//创建上滑置顶按钮
		ImageButton toTopButton = (ImageButton) findViewById(R.id.ibtn_scroll_to_top);
		ScrollToTopTouchListener scrollToTop = new ScrollToTopTouchListener(this, toTopButton, gridView);
		gridView.setOnTouchListener(scrollToTop);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		ChoutiInfo menuInfo = extras.getParcelable("menuInfo");
		String url = null;
		// There are two ways to launch. Without a menuInfo parcel, the gameId and title extras
		// build a top-list URL and channelType is 1. With one, its URL is cut at its last '&', so
		// 'a.php?x=1&y=2' becomes 'a.php?x=1', and its title and type are used.
		if (menuInfo == null) {
			gameId = extras.getString("gameId");
			channelTitle = extras.getString("title");
			url = "http://www.video.example/api/top.php?key=YOUR_API_KEY&gameId=" + gameId;
			channelType = 1;
		} else {
			url = menuInfo.url.substring(0, menuInfo.url.lastIndexOf("&"));
			channelTitle = menuInfo.title;
			channelType = Integer.valueOf(menuInfo.type);
		}
		
		// This runs after channelTitle is set, because it writes that title into the bar.
		initActionBar();
		
		// Both lists must exist before the first result arrives, since initAdapter builds the
		// adapter around them.
		focusSource = new ItemList();
		//创建数据访问类
		dataRequest = new AppsRequest(url);
	
		//创建一个ItemList接收服务器JSon得到的数据
		videoSource = new ItemList();
		//添加处理数据监听器
		dataRequest.setDataListener(dataListener);
		
		//开始请求数据
		loadState = LOAD_LOADING;
		// loadState is LOAD_LOADING at this point, so the full loading layout shows. The data
		// listener is attached before load so that the first result reaches it.
		setLoadingState(true);
		dataRequest.load();
		
		//显示广告
		adContainer = (LinearLayout) findViewById(R.id.AdLinearLayout);
		AdController.getInstance().showAdIfReady(this, adContainer, false);
	}

	private LinearLayout adContainer = null;
	
	/**
	 * Both callbacks call setLoadingState(false) while loadState still names the load that ran.
	 * They then set LOAD_DONE so new loads are allowed, and end the pull indicator with
	 * onRefreshComplete.
	 */
	protected DataListener dataListener = new DataListener() {
		@Override
		public void onFailure(Throwable error, String content) {
			//如果取数据失败,Adapter就为空
			initAdapter();
			setLoadingState(false);
			loadState = LOAD_DONE;
			// The error view replaces the grid whichever load failed, including a next page or a
			// button refresh; retry then reloads the first page.
			showErrorView();
			gridRefresh.onRefreshComplete();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			initAdapter();
			// Bad JSON leaves json null, so both parses give null: a first-page load then ends
			// with both lists cleared, and a next page adds nothing.
			JSONObject json = null;
			try {
				json = new JSONObject(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ArrayList list = parseVideoList(json == null ? null : json.optJSONArray("video"));
			ArrayList listFocus = parseFocusList(json == null ? null : json.optJSONArray("focus"));
			// The first page (load, refresh, retry) replaces what is shown; a next page is appended.
			if (loadState != LOAD_MORE) {
				focusSource.clear();
				videoSource.clear();
			}
			if (listFocus != null)
				focusSource.addAll(listFocus);
			if (list != null)
				videoSource.addAll(list);

			setLoadingState(false);
			loadState = LOAD_DONE;
			gridRefresh.onRefreshComplete();//gridView刷新完成 更新“上次更新时间”
		}
	};

	@Override
	public void onClick(View v) {
		if (v == backButton) // 返回
			finish();
		else if (v == refreshButton) { // 刷新
			// The refresh button acts only when idle and when something is already shown; with an
			// empty grid the tap is ignored.
			if (loadState == LOAD_DONE && adapter != null && adapter.getCount() != 0) {
				loadState = LOAD_REFRESHING;
				setLoadingState(true);
				dataRequest.load();
			}
		} else if (v == retryButton) { // 重试
			// Retry skips the idle check and always starts a full-page load, which shows the
			// loading layout in place of the error view.
			loadState = LOAD_LOADING;
			setLoadingState(true);
			dataRequest.load();
		} else if (v == searchButton) {
			Intent intent = new Intent(ChannelActivity.this,
					SearchKeyWordActivity.class);
			startActivity(intent);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.log("ChannelActivity", "onStop");
		// the screen is gone: its pending finish goes too
		if (stopTimer != null)
			stopTimer.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.log("ChannelActivity", "onPause");
	}

	public void saveListState() {
		// Keeps the grid's own saved state in a field for restoreListState to hand back.
		listState = gridView.onSaveInstanceState();
	}

	public void restoreListState() {
		gridView.onRestoreInstanceState(listState);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.log("ChannelActivity", "onResume");
		
        // Cancels the one-hour finish scheduled in onStop, so coming back within the hour keeps
        // the activity alive.
        if (stopTimer != null)
        	stopTimer.cancel();
        
        // 刷新
		if (resumePending && loadState == LOAD_DONE) {
			// A refresh here needs something already shown, and the flag is cleared either way. No
			// setLoadingState(true) call is made, so no spin starts, but the result's
			// setLoadingState(false) still clears the button's animation.
			if (adapter.getCount() != 0) {
				loadState = LOAD_REFRESHING;
				dataRequest.load();
			}
			resumePending = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AppLog.log("ChannelActivity", "onStop");
		
		//计时，一小时后结束该activity
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				ChannelActivity.this.finish();
			}
		};
		
		stopTimer = new Timer();
		stopTimer.schedule(timerTask, 3600000);  //3600000 一小时
	}
}
