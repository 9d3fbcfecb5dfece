/*
 * Lists recommended apps in a pull-to-refresh staggered grid fed by an AppsRequest whose results
 * arrive through requestListener. loadState picks how progress is shown: 3 uses the full-screen
 * loading panel that hides the grid, 1 spins the action bar's refresh button, and other values
 * show nothing. onCreate and the retry button both set state 3, show loading and call
 * request.load. bindAdapter creates the grid adapter over dataModel and itemList only when the
 * grid has none, and onResume refreshes it once it exists.
 */
package com.privetix.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.adapter.AppsAdapter;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.AppsInfo;
import com.privetix.android.entity.FocusInfo;
import com.privetix.android.net.AppsRequest;
import com.privetix.android.net.DataListener;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class RecommendInstallActivity extends BaseActivity implements OnClickListener {

		private  RelativeLayout networkLoadingLayout;
		private  RelativeLayout networkErrorLayout;
		private  Button retryButton;

		private  ImageButton backButton;	
		private  ImageButton refreshButton;
		private  ImageButton searchButton;
		
		private String title;
		
		PullToRefreshStaggeredGridView pullGridView;
		private StaggeredGridView gridView;
		private AppsAdapter adapter;
		
		ItemList dataModel;
		
		ArrayList itemList;
		
		AppsRequest request;
		int loadState;	
		
		// request data
		protected DataListener requestListener = new AppsRequestListener(this);		
		
		/**
		 * Returns null, never an empty list, for a null or empty array; a JSONException on any
		 * element also returns null, dropping elements already parsed, so callers must check for
		 * null.
		 */
		ArrayList parseFocusList(JSONArray inputArray) {
			try {
				if(inputArray != null && inputArray.length() > 0){
					ArrayList list = new ArrayList(inputArray.length());
					for(int i = 0; i < inputArray.length(); i++){
						JSONObject focusJson = (JSONObject) inputArray.get(i);
						FocusInfo focus = new FocusInfo(focusJson);
						list.add(focus);					
					}			
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}	
		
		/**
		 * Uses the activity's findViewById, so rootView must already be in the container, as
		 * onCreate arranges before calling this.
		 */
		private void initViews() {
			// find
			networkLoadingLayout = (RelativeLayout) findViewById(R.id.network_loading);
			networkErrorLayout = (RelativeLayout) findViewById(R.id.network_load_error);
			retryButton = (Button) networkErrorLayout		.findViewById(R.id.btn_retry);
			retryButton.setOnClickListener(this);
			pullGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.ptr_staggeredgridview_apps);
			gridView = (StaggeredGridView) pullGridView.getRefreshableView();
			
			pullGridView.setOnRefreshListener(new AppsRefreshListener(this));
			
		}
		
		// parse data start
		ArrayList parseAppsList(JSONArray inputArray) {
			
			try {
				// Same contract as parseFocusList but building AppsInfo objects: null for a null
				// or empty array or when any element fails to parse.
				if(inputArray != null && inputArray.length() > 0){
					ArrayList list = new ArrayList(inputArray.length());
					for(int i = 0; i < inputArray.length(); i++){
						JSONObject appJson = (JSONObject) inputArray.get(i);

						AppsInfo appsInfo = new AppsInfo(appJson);
						list.add(appsInfo);	
						
					}			
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		// parse data end

		private void setupActionBar() {	
			
			// Custom view
			View customView = LayoutInflater.from(this).inflate(
					R.layout.actionbar_customview_channel, null);

			backButton = (ImageButton) customView.findViewById(R.id.ibtn_back);
			refreshButton = (ImageButton) customView.findViewById(R.id.ibtn_refresh);
			searchButton = (ImageButton) customView.findViewById(R.id.ibtn_search);
            
			backButton.setOnClickListener(this);
			refreshButton.setOnClickListener(this);
			// Both buttons are hidden but keep their layout space; the refresh button can still be
			// spun by updateLoadingState in state 1.
			refreshButton.setVisibility(View.INVISIBLE);
			searchButton.setVisibility(View.INVISIBLE);		
			
			TextView channelName = (TextView) customView.findViewById(R.id.tv_title);
			// title must be assigned before this method runs; onCreate sets it just before.
			channelName.setText(title);

			// Add the custom view to the action bar
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(customView);

		}
		
		// show dataload error view
		final void showError() {

			networkLoadingLayout.setVisibility(View.GONE);
			// Hides the whole pull-to-refresh wrapper, not only the inner grid; a state-3
			// updateLoadingState(false) makes it visible again.
			pullGridView.setVisibility(View.GONE);
			networkErrorLayout.setVisibility(View.VISIBLE);

		}	
		
		private Animation createRotateAnimation(){
			// Pivots at half the view's own width and height, so it spins about its centre: one
			// full turn per 1000 ms, at constant speed, repeated until clearAnimation.
			RotateAnimation rotate = new  RotateAnimation(0f, 360f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			LinearInterpolator interpolator = new  LinearInterpolator();			
			rotate.setDuration(1000);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(interpolator);		
			return rotate;			
		}
		
		final void bindAdapter() {
			
			// Only the first call creates an adapter; later calls leave the existing one in place,
			// so new data has to be delivered to that adapter rather than by calling this again.
			AppsAdapter currentAdapter = (AppsAdapter) gridView.getAdapter();
			
			if (currentAdapter == null) {
				adapter = new AppsAdapter(RecommendInstallActivity.this,
						dataModel, itemList);
				gridView.setAdapter(adapter);
			}
		}	
		
		protected void updateLoadingState(boolean show){		
			
			// Any loadState other than 1 or 3 does nothing, so a show and its matching hide only
			// pair up if the state is unchanged between the two calls.
			switch (loadState) {
			case 1:
				// spin the refresh button
				if(show){		
					refreshButton.startAnimation(createRotateAnimation());
				}else{
					refreshButton.clearAnimation();
				}				
				
				break;
			case 3:
				// full-screen loading view
				if(show){		
					networkLoadingLayout.setVisibility(View.VISIBLE);
					pullGridView.setVisibility(View.GONE);
					networkErrorLayout.setVisibility(View.GONE);
				}else{
					networkLoadingLayout.setVisibility(View.GONE);
					pullGridView.setVisibility(View.VISIBLE);
					networkErrorLayout.setVisibility(View.GONE);			
				}

				break;
			default:
				break;
			}
		}		
		
		@Override
		public void onClick(View v) {

			if (v == backButton) {
				finish();
			}else if(v == retryButton){
				
				// A retry always uses the full-screen panel, which also hides the error panel.
				loadState = 3;
				updateLoadingState(true);
				
				request.load();		
			}
			
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			View rootView = View.inflate(this, R.layout.activity_recommend_install,null);
			// The container is found in the activity's current content rather than in rootView;
			// initViews searches the activity afterwards, so rootView has to be added first.
			RelativeLayout rootContainer = (RelativeLayout) findViewById(R.id.root_activity_view_container);
			rootContainer.addView(rootView);

			// find views
			initViews();
			dataModel = new ItemList();
			title = getString(R.string.recommend_install_activity_title);			
			setupActionBar();
			
			request = new AppsRequest("http://www.gamevideo.example/api/privetixApp.php?action=recommendApp&menuid=24&apptype=1&key=YOUR_API_KEY");
			// The listener is attached before the first load so the response has somewhere to go.
			request.setDataListener(requestListener);
			
			loadState = 3;
			updateLoadingState(true);			
			
			request.load();					
			
		}	
		
		@Override
		protected void onDestroy() {
			
			super.onDestroy();
			
			AppLog.log("RecommendInstallActivity", "onDestroy");
		}		
		
		@Override
		protected void onPause() {
			
			super.onPause();
			
			AppLog.log("RecommendInstallActivity", "onPause");
		}	

		@Override
		protected void onResume() {
			
			super.onResume();
			
			AppLog.log("RecommendInstallActivity", "onResume");
			
			if(adapter != null){
				// Redraws the grid on returning to the screen; adapter stays null until
				// bindAdapter has run.
				adapter.notifyDataSetChanged();
			}
			
		}
}
