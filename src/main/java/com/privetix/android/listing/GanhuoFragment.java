/*
 * Shows a one-column grid of items loaded page by page from a URL built from the tab arguments. It
 * has a full-screen loading view, an error view with a retry button, and pull gestures for refresh
 * and load-more. loadMode records which kind of request is in flight. The refresh listener, the
 * retry button and the visibility hint set it before calling the loader, handleResponse reads it
 * to decide between replacing and appending, and the request callback resets it to 4. items
 * outlives the view, so a recreated view reattaches the existing adapter instead of requesting
 * again.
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
import com.privetix.android.adapter.GanhuoAdapter;
import com.privetix.android.entity.GanhuoInfo;
import com.privetix.android.entity.TabInfo;
import com.privetix.android.config.AppLog;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GanhuoFragment extends SherlockFragment implements
		View.OnClickListener {

	PullToRefreshStaggeredGridView refreshView;

	protected String baseUrl;

	protected com.origamilabs.library.views.StaggeredGridView gridView;
	private RelativeLayout loadingView;
	private RelativeLayout errorView;
	private Button retryButton;

	// 0: loading more, 1: refreshing, 3: first load, 4: idle
	public int loadMode;

	/**
	 * A reload on becoming visible happens only while this is true and loadMode is 4.
	 */
	boolean pendingLoad;
	private Timer hideTimer;
	
	private View rootView;

	protected com.privetix.android.data.ItemList items;
	protected com.privetix.android.net.PageLoader loader;

	protected GanhuoAdapter adapter = null;

	/**
	 * Grid state captured by saveScrollPosition and applied by restoreScrollPosition; it stays
	 * null until the first save.
	 */
	private Parcelable savedState;

	TabInfo tabInfo = null;

	protected com.privetix.android.net.HttpResultCallback requestListener = new GanhuoRequestCallback(this);

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);

		Bundle args = getArguments();

		if (args != null) {
			tabInfo = args.getParcelable("tabInfo");
		}

		// The tab URL must contain "appver", or lastIndexOf gives -1 and substring throws.
		// Everything from the last "appver" onward is replaced. For example,
		// "list_appver-a2_page-3.html" with version name "5.1" becomes
		// "list_appver-a5.1_page-1.html".
		baseUrl = tabInfo.url.substring(0, tabInfo.url.lastIndexOf("appver"));
		baseUrl += "appver-a" + com.privetix.android.config.AppVersionUtils.getVersionName(getActivity())
				+ "_page-1.html";
		Log.e("test", "baseUrl == " + baseUrl);
		
		Log.e("test", "baseUrl == " + baseUrl);
		Log.e("test", "baseUrl == " + baseUrl);

		items = new com.privetix.android.data.ItemList();
		loader = new com.privetix.android.net.PageLoader(baseUrl);
		loader.setCallback(requestListener);
	}

	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.log("GanhuoFragment", "onCreateView");
		
		rootView = inflater.inflate(R.layout.fragment_base, container, false);
		bindViews(rootView);
		
		// items survives view destruction, so a recreated view gets back the adapter built
		// earlier. Only an empty list starts a first load (mode 3) behind the full-screen loading
		// view.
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
		AppLog.log("GanhuoFragment", "onPause");
	}




	@Override
	public void onResume() {
		super.onResume();
		AppLog.log("GanhuoFragment", "onResume");
	}
	
	
	protected void bindViews(View rootView) {

		refreshView = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.ptr_staggereGridView_base);
		gridView = refreshView.getRefreshableView();
		loadingView = (RelativeLayout) rootView.findViewById(R.id.network_loading);
		errorView = (RelativeLayout) rootView.findViewById(R.id.network_load_error);
		retryButton = (Button) errorView.findViewById(R.id.btn_retry);
		retryButton.setOnClickListener(this);

		gridView.setColumnCount(1);
		
		int padding = getResources().getDimensionPixelSize(R.dimen.gridview_item_margin);
		gridView.setItemMargin(padding);
		gridView.setPadding(padding, 0, padding, 0);
		gridView.setSelector(getResources().getDrawable(android.R.color.transparent));
		refreshView.setFilterTouchEvents(true);
		refreshView.setOnRefreshListener(new GanhuoRefreshListener(this));

		
		ImageButton scrollButton = (ImageButton) rootView.findViewById(R.id.ibtn_scroll_to_top);
		gridView.setOnTouchListener(new com.privetix.android.listener.ScrollToTopTouchListener(
				getActivity(), scrollButton, gridView));
	}

	protected void handleResponse(String content) {

		try {
			JSONObject json = new JSONObject(content);
			Log.e("GanhuoFragment", "obj == " + json);
			JSONArray jarr = null;
			if(!json.isNull("data")){
				jarr = json.getJSONArray("data");
			}
			// A missing, null or empty "data" array counts as no results. Otherwise modes 1 and 3
			// replace items, and mode 0 appends to them.
			if (jarr != null && jarr.length() > 0) {
				ArrayList<GanhuoInfo> ganhuoList = parseGanhuoList(jarr);

				if (ganhuoList != null && ganhuoList.size() > 0) {
					if (loadMode == 1) {
						items.clear();
						Toast.makeText(getActivity(), getResources().getString(R.string.refresh_success), Toast.LENGTH_SHORT).show();
					} else if (loadMode == 3) {
						items.clear();
					}
					items.addAll(ganhuoList);
				}

				// The adapter is built only on the first non-empty reply. Later replies only
				// change items, which the adapter received when it was constructed.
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
		GanhuoAdapter existingAdapter = (GanhuoAdapter) gridView.getAdapter();

		if (existingAdapter == null) {
			adapter = new GanhuoAdapter(getActivity(), items, loader);
			adapter.setCallback(new GanhuoAdapterCallback(this));
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only a first load (mode 3) swaps views. True shows the loading view alone, and false shows
	 * the grid alone. For every other mode this changes nothing.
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
	 * Hides both the loading view and the grid, leaving only the retry layout visible.
	 */
	final void showErrorState() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns null for a null or empty array. If an element raises JSONException, the elements
	 * already built are returned and the rest are dropped.
	 */
	private ArrayList<GanhuoInfo> parseGanhuoList(JSONArray jarr) {
		ArrayList<GanhuoInfo> ganhuoList = null;

		try {
			if (jarr != null && jarr.length() > 0) {
				ganhuoList = new ArrayList<GanhuoInfo>(jarr.length());
				for (int i = 0; i < jarr.length(); i++) {
					ganhuoList.add(new GanhuoInfo((JSONObject) jarr.get(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ganhuoList;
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
		// Becoming visible cancels any pending hide timer. If a reload is pending and nothing is
		// loading (mode 4), it starts a refresh in mode 1. pendingLoad is then cleared, even when
		// items is null.
		if (isVisibleToUser) {
			AppLog.log("GanhuoFragment", "setUserVisibleHint visible");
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
			AppLog.log("GanhuoFragment", "setUserVisibleHint invisible");
			if (hideTimer != null) {
				hideTimer.cancel();
			}
			// Cancelling first means at most one hide task is pending. It runs one hour (3600 ×
			// 1000 ms) after the fragment was last hidden.
			hideTimer = new Timer();
			hideTimer.schedule(new GanhuoHideTimerTask(this), 3600 * 1000);
		}
	}

	@Override
	public void onClick(View v) {
		// Retry starts over as a first load, so the full-screen loading view replaces the error
		// view.
		if (v == retryButton) {
			loadMode = 3;
			showLoadingState(true);
			loader.load();
		}
	}

}
