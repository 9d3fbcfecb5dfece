/*
 * Shows a grid of items loaded page by page from a URL derived from the tab arguments, with
 * loading, error and retry views and pull gestures for refresh and load-more. loadMode is set by
 * the refresh listener, the retry button and the visibility hint before each loader call.
 * handleResponse uses it to choose between replacing and appending items, and the request callback
 * resets it to 4. items is kept across view recreation, so a rebuilt view reattaches the existing
 * adapter without a new request.
 */
package com.privetix.android.listing;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.privetix.android.R;
import com.privetix.android.adapter.HeroAdapter;
import com.privetix.android.entity.HeroInfo;
import com.privetix.android.entity.TabInfo;
import com.privetix.android.config.AppLog;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeroFragment extends SherlockFragment implements View.OnClickListener {

	PullToRefreshStaggeredGridView refreshView;

	protected String baseUrl;
	protected int tabId;

	protected com.origamilabs.library.views.StaggeredGridView gridView;
	private RelativeLayout loadingView;
	private RelativeLayout errorView;
	private Button retryButton;
	
	// 0: loading more, 1: refreshing, 3: first load, 4: idle
	public int loadMode;

	protected com.privetix.android.net.PageLoader loader;

	boolean pendingLoad;
	private Timer hideTimer;
	
	private View rootView;

	protected HeroAdapter adapter = null;
	private Parcelable savedState;
	
	private com.privetix.android.data.ItemList items;

	protected com.privetix.android.net.HttpResultCallback requestListener = new HeroRequestCallback(this);

	
	/**
	 * Builds a HeroInfo for each element that is a JSON object and skips any other element. jarr
	 * must not be null. The result is never null, and an empty array gives an empty list.
	 */
	private ArrayList <HeroInfo> parseHeroList(JSONArray jarr){
		
		ArrayList <HeroInfo> heroes = new ArrayList <HeroInfo> ();
		JSONObject json;
		for (int j=0; j< jarr.length(); j++){
			json = jarr.optJSONObject(j);
			if(json != null){
				heroes.add(new HeroInfo(json));
			}
		}
		return heroes;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setHasOptionsMenu(true);
		// The arguments bundle is required, with a "tabInfo" entry whose url contains "appver".
		TabInfo tab = getArguments().getParcelable("tabInfo");
		tabId = Integer.valueOf(tab.id);
		
		// Everything from the last "appver" onward is dropped and rebuilt for page 1. For example,
		// "hero_appver-a2_page-4.html" with version name "3.0" becomes
		// "hero_appver-a3.0_page-1.html".
		baseUrl = tab.url.substring(0, tab.url.lastIndexOf("appver"));
		
		baseUrl +=  "appver-a" + com.privetix.android.config.AppVersionUtils.getVersionName(getActivity()) + "_page-1.html";
		
		items = new com.privetix.android.data.ItemList();
		
		loader = new com.privetix.android.net.PageLoader(baseUrl);
		loader.setCallback(requestListener);
		
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		AppLog.log("HeroFragment", "onCreateView");
		
		rootView = inflater.inflate(R.layout.fragment_base_hero_frag, container, false);
		bindViews(rootView);
		
		// A non-empty items means an earlier reply already created the adapter, so it is
		// reattached. Otherwise a first load (mode 3) starts behind the full-screen loading view.
		if (items.size() > 0) {
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			loadMode = 3;
			showLoadingState(true);
			loader.load();
		}
		
		return rootView;
	}


	@Override
	public void onPause() {
		super.onPause();
		
		AppLog.log("HeroFragment", "onPause");
	}

	@Override
	public void onResume() {

		super.onResume();
		AppLog.log("HeroFragment", "onResume");
	}

	protected void bindViews(View rootView) {

		refreshView = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.ptr_staggereGridView_base);
		gridView = refreshView.getRefreshableView();
		loadingView = (RelativeLayout) rootView.findViewById(R.id.network_loading);
		errorView = (RelativeLayout) rootView.findViewById(R.id.network_load_error);
		retryButton = (Button)errorView.findViewById(R.id.btn_retry);
		retryButton.setOnClickListener(this);

		int padding = getResources().getDimensionPixelSize(R.dimen.gridview_item_margin);
		gridView.setItemMargin(padding);
		gridView.setPadding(padding, 0, padding, 0);
		gridView.setSelector(getResources().getDrawable(android.R.color.transparent));
		refreshView.setFilterTouchEvents(true);
		refreshView.setOnRefreshListener(new HeroRefreshListener(this));
		
		ImageButton scrollButton = (ImageButton) rootView.findViewById(R.id.ibtn_scroll_to_top);
		gridView.setOnTouchListener(new com.privetix.android.listener.ScrollToTopTouchListener(getActivity(), scrollButton, gridView));
		
	}

	protected void handleResponse(String content) {

		try {
			JSONObject json = new JSONObject(content);
			Log.i("HeroFragment", "obj == " + json);
			JSONArray jarr = null;
			if(!json.isNull("data")){
				jarr = json.getJSONArray("data");
			}
			// A missing, null or empty "data" array means no results. Modes 1 and 3 clear items
			// before adding, and mode 0 appends.
			if (jarr != null && jarr.length() > 0) {
				ArrayList<HeroInfo> heroList = parseHeroList(jarr);

				if (heroList != null && heroList.size() > 0) {
					if (loadMode == 1) {
						items.clear();
						Toast.makeText(getActivity(), getResources().getString(R.string.refresh_success), Toast.LENGTH_SHORT).show();
					} else if (loadMode == 3) {
						items.clear();
					}
					items.addAll(heroList);
				}

				// Only the first non-empty reply creates the adapter, passing it items and loader.
				// After that, replies only change items.
				setupAdapter();
				showLoadingState(false);

			} else {
				if (loadMode == 3) {
					showErrorState();
				} else if (loadMode == 1) {
					showLoadingState(false);
					Toast.makeText(getActivity(), getResources().getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
				}else if(loadMode == 0){
					Toast.makeText(getActivity(), getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// a first load that is not the expected JSON fails like an empty one
			if (loadMode == 3)
				showErrorState();
		}
	}

	private void setupAdapter() {
		
		HeroAdapter existingAdapter = (HeroAdapter) gridView.getAdapter();

		if (existingAdapter == null) {
			adapter = new HeroAdapter(getActivity(), items, loader);
			adapter.setCallback(new HeroAdapterCallback(this));
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * Changes views only in mode 3. True shows the loading view alone, and false shows the grid
	 * alone. For any other mode it does nothing.
	 */
	protected void showLoadingState(boolean showProgress) {
		switch (loadMode) {
		case 3:
			if (showProgress) {
				loadingView.setVisibility(View.VISIBLE);
				refreshView.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
			} else {
				loadingView.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
			}
			break;
		default:
		}
	}

	/**
	 * Leaves only the error view with its retry button visible.
	 */
	final void showErrorState() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	public void saveScrollPosition() {
		savedState = gridView.onSaveInstanceState();
	}

	public void restoreScrollPosition() {
		gridView.onRestoreInstanceState(savedState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		
		// When the fragment becomes visible, the hide timer is cancelled. A pending reload runs as
		// a refresh (mode 1) only if no request is active (mode 4). pendingLoad is reset once that
		// check passes.
		if (isVisibleToUser) {
			
			AppLog.log("HeroFragment", "setUserVisibleHint visible");
			if (hideTimer != null) {
				hideTimer.cancel();
			}

			if (pendingLoad && loadMode == 4) {
				
				if (items != null) {
					loadMode = 1;
					showLoadingState(true);
					loader.load();
				}
				
				pendingLoad = false;
			}
		} else {
			
			AppLog.log("HeroFragment", "setUserVisibleHint invisible");
			hideTimer = new Timer();
			// Schedules the hide task for one hour later (3600 × 1000 ms).
			hideTimer.schedule(new HeroHideTimerTask(this), 3600 * 1000);
		}

	}

	@Override
	public void onClick(View v) {
		// Retry restarts as a first load, bringing back the full-screen loading view.
		if(v == retryButton){
			loadMode = 3;
			showLoadingState(true);
			loader.load();
		}
	}

}
