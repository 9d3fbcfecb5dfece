/*
 * Shows the stored watch history in a pull-to-refresh staggered grid and lets the user clear it.
 * loadHistory reads every entry from HistoryStore on the calling thread into historyList, then
 * posts message 0. messageHandler then binds the adapter, hides the loading view and toggles the
 * empty tip, and refreshRunnable ends the pull and sets state 1. Pulls, the retry button and the
 * clear dialog all end in that same loadHistory call. An hour-long idle timer started in onStop
 * sets needRefresh, which onResume acts on only in state 4.
 */
package com.privetix.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.adapter.BaseGridAdapter.ItemClickListener;
import com.privetix.android.adapter.VideoGridAdapter;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.ads.AdController;
import com.privetix.android.config.history.HistoryStore;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.listener.ScrollToTopTouchListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
	PullToRefreshStaggeredGridView refreshGridView;
	private StaggeredGridView gridView;
	private RelativeLayout loadingLayout;
	private RelativeLayout errorLayout;
	private Button retryButton;
	
	private ImageButton backButton;
	private ImageButton refreshButton;
	/**
	 * Enabled only while historyList is non-empty, as set by updateEmptyView.
	 */
	private ImageButton clearButton;
	
	/**
	 * 3 while the first read is pending, 1 once a read has finished, 4 after showNoMoreData.
	 */
	int state;

	private VideoGridAdapter adapter;

	/**
	 * Shared with the adapter. loadHistory replaces its contents in place, so the adapter keeps
	 * reading the same list object.
	 */
	ItemList historyList;
	/**
	 * Set on the idle timer's thread an hour after onStop; cleared by onResume when it acts in
	 * state 4.
	 */
	boolean needRefresh;

    private Parcelable listState;

	private Timer idleTimer;

	/**
	 * Looked up in onCreate after loadHistory has posted its message. The handler runs only after
	 * onCreate returns, so the view is set by the time message 0 uses it.
	 */
	TextView emptyTipView = null;
	
	final int stateLoading = 0;
	final int stateLoaded = 0x1;
	
    /**
     * Message 0 is sent after the history store has been read. It binds the adapter, hides the
     * loading view, updates the empty tip, and ends the pull 50 ms later through refreshRunnable.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what){
        	case 0:
        		setupAdapter();
        		updateViewState(false);
        		updateEmptyView();
        		messageHandler.postDelayed(refreshRunnable, 50);
        		break;
        	}
        }
    };

    private void initViews(RelativeLayout root) {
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
				// State 4 only repeats the no-more-data toast and ends the pull. Any other state
				// rereads the store: state 3 keeps the loading view up, and other states move to
				// 1. refreshRunnable ends the pull afterwards.
				switch (state) {
				case 4://没有数据了
					showNoMoreData();
					break;
				case 3://还没有数据，正在刷新
					state = 3;
					updateViewState(true);
					refreshHistory();
					break;
				default://有数据
					state = 1;
					updateViewState(true);
					refreshHistory();
					break;
				}
			}    		
    	});
    }
    
    /**
     * Only state 3 changes any views: true shows the loading view in place of the grid, and false
     * shows the grid. In every other state it does nothing.
     */
    private void updateViewState(boolean showProgressBar) {
		switch (state) {
		case 3://初始,正在读数据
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

	/**
	 * Non-empty history shows the grid and enables the clear button; empty history shows the tip
	 * and disables the button. The grid goes INVISIBLE rather than GONE, so it keeps its place in
	 * the layout.
	 */
	final void updateEmptyView() {
    	if(historyList.size()>0){
			refreshGridView.setVisibility(View.VISIBLE);
			emptyTipView.setVisibility(View.GONE);
			clearButton.setEnabled(true);
			clearButton.setClickable(true);
    	} else {
			refreshGridView.setVisibility(View.INVISIBLE);
			emptyTipView.setVisibility(View.VISIBLE);
			clearButton.setEnabled(false);
			clearButton.setClickable(false);
    	}
    }
    
    private void setupActionBar(){
		LayoutInflater inflater = LayoutInflater.from(this);
		// Reuses the channel action bar layout. The refresh button is hidden, and the button with
		// id ibtn_search becomes the clear button with its own background.
		View customView = inflater.inflate(R.layout.actionbar_customview_channel, null);
		
		backButton = (ImageButton) customView.findViewById(R.id.ibtn_back);
		refreshButton = (ImageButton) customView.findViewById(R.id.ibtn_refresh);
		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		
		TextView titleView = (TextView) customView.findViewById(R.id.tv_title);
		titleView.setText(R.string.watch_history);
		
		refreshButton.setVisibility(View.INVISIBLE);
		
		clearButton = (ImageButton) customView.findViewById(R.id.ibtn_search);
		clearButton.setBackgroundResource(R.drawable.clear_history);
		clearButton.setOnClickListener(this);
		
		ActionBar bar = getSupportActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(customView);
    }
    
    /**
     * Reloading history just rereads the whole store through loadHistory; there is no paging.
     */
    private void reloadHistory(){
    	loadHistory();
    }
    
    private void showClearDialog(){
		// btn_1 confirms the clear and btn_cancel only closes the dialog; both share one
		// DialogButtonListener bound to this dialog.
		Dialog dialog = new Dialog(this, R.style.Dialog_has_dim);
		
		View dialogView = View.inflate(this, R.layout.confrim_clear_history, null);
		dialogView.setBackgroundResource(R.drawable.dialog_bk);
		
		DialogButtonListener listener = new DialogButtonListener(dialog );
		dialogView.findViewById(R.id.btn_1).setOnClickListener(listener);
		dialogView.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		
		dialog.setContentView(dialogView);
		dialog.show();
    }
    
    /**
     * The store is cleared before it is reread, so the reload finds it empty and updateEmptyView
     * shows the tip. Every button, confirm or not, dismisses the dialog.
     */
    class DialogButtonListener implements View.OnClickListener{

    	Dialog dialog = null;
    	
		public DialogButtonListener(Dialog dialog) {
			super();
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_1:
				clearHistory();
				loadHistory();
				break;
			}	
			
			dialog.dismiss();
		}
    	
    }

    final void setupAdapter() {
    	// Binds only once: later calls find the grid's adapter and do nothing, relying on the
    	// adapter reading historyList directly. An item tap opens VideoDetailActivity with the
    	// tapped VideoInfo.
    	if (gridView.getAdapter() == null) {
			adapter = new VideoGridAdapter(this, historyList);
			adapter.setItemClickListener(new ItemClickListener() {

				@Override
				public void onItemClick(Object item, int position) {
					VideoInfo video = (VideoInfo) item;

					Intent intent = new Intent(HistoryActivity.this, VideoDetailActivity.class);
					intent.putExtra("VideoInfo", video);
					
					startActivity(intent);
				}
			});
			
			gridView.setAdapter(adapter);
    	}
    	
	}
    
    public void loadHistory(){
    	// Each call opens a fresh HistoryStore and closes it after getAll, before the list is
    	// changed. The read runs on the calling thread; only the view updates are deferred through
    	// messageHandler.
    	HistoryStore store = new HistoryStore(this);
    	
    	ArrayList history = store.getAll();
    	store.close();
    	
    	historyList.clear();
    	historyList.addAll(history);
    	
    	// Posting, rather than calling the handler directly, defers the view work until the
    	// current callback has returned.
    	messageHandler.sendEmptyMessage(0);
    }
    
    /**
     * Ends the pull at once and leaves state at 4, so every later pull repeats this toast.
     */
    protected void showNoMoreData(){

    	Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show();

		updateViewState(false);			
		refreshGridView.onRefreshComplete();

		state = 4;
    }
    
    protected void refreshHistory() {
    	reloadHistory();
    }
    
    protected void clearHistory(){
    	// Opens its own store, wipes it and closes it; callers reload afterwards to show the empty
    	// list.
    	HistoryStore store = new HistoryStore(this);
		store.clearAll();
		store.close();
    }
    
    /**
     * Posted 50 ms after message 0. It sets state 1 even after the first read, so later pulls take
     * the default branch.
     */
    private Runnable refreshRunnable = new Runnable() {
    	@Override
    	public void run() {
			refreshGridView.onRefreshComplete();

    		state = 1;
    	}
    };
         
    public void saveListState() {
        this.listState = gridView.onSaveInstanceState();
    }
    
    public void restoreListState() {
        gridView.onRestoreInstanceState(this.listState);
    }
    
	@Override
	public void onClick(View v) {
		if(v == backButton){
			finish();
		} else if(v == refreshButton ){
			// setupActionBar hides the refresh button, but its click is still handled: in state 4
			// with items, it moves to state 1 and rereads the store.
			if(state==4&&adapter!=null&&adapter.getCount()!=0){
				state = 1;
				updateViewState(true);
				this.refreshHistory();
			}
		} else if(v==retryButton){
			// Retry goes back to state 3 with the loading view showing and rereads the store.
			state = 3;
			updateViewState(true);
			refreshHistory();
		} else if (v == clearButton){
			showClearDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout view = (RelativeLayout) View.inflate(this, R.layout.fragment_base_history_activity, null);
		initViews(view);
		
		// The inflated layout is added to the container with id root_activity_view_container,
		// found in the activity's own content view.
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_activity_view_container);
		rootView.addView(view);
		
        ImageButton topButton = (ImageButton)findViewById(R.id.ibtn_scroll_to_top);
        gridView.setOnTouchListener(new ScrollToTopTouchListener(this, topButton, gridView));
		
		// Must run before updateEmptyView, which uses clearButton.
		setupActionBar();
		
		// Created before loadHistory, which fills it.
		historyList = new ItemList();
		
		state = 3;
		updateViewState(true);
		loadHistory();
		
		emptyTipView = (TextView) findViewById(R.id.tv_no_history_tip);
		// Called directly here as well as from the handler. historyList already holds the store's
		// entries at this point, so the tip is right before the first message is handled.
		updateEmptyView();
		
		adLayout = (LinearLayout)findViewById(R.id.AdLinearLayout);
		AdController.getInstance().showAdIfReady(HistoryActivity.this, adLayout, false);
	}
	LinearLayout adLayout = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AppLog.log("HistoryActivity", "onStop");
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		AppLog.log("HistoryActivity", "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		AppLog.log("HistoryActivity", "onResume");
		
		if (this.idleTimer != null)
			this.idleTimer.cancel();

		// Acts only after the hour-long timer has fired and state is 4. With no items, the flag is
		// still cleared and no reread happens.
		if ((this.needRefresh) && (this.state == 4)) {
			if (this.adapter.getCount() != 0) {
				this.state = 1;
				refreshHistory();
			}
			this.needRefresh = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		
		AppLog.log("HistoryActivity", "onStop");
		
		// after an hour in the background, reload on the next resume
		this.idleTimer = new Timer();
		this.idleTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread; it only sets the flag that onResume reads.
				needRefresh = true;
			}
		}, 3600000L);
	}


}
