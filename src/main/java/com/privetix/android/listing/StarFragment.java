/*
 * Shows a one-column pull-to-refresh grid of StarInfo items fetched page by page through a
 * PageLoader. onCreate derives the page URL from the tabInfo argument and points the loader at
 * StarResponseHandler. onCreateView either reattaches existing data or starts a first load with
 * loadState 3. The handler passes each reply to parseResponse, which replaces or extends dataList
 * according to loadState, and then resets loadState to 4. StarRefreshListener and the retry button
 * set loadState before asking the loader for data.
 */
package com.privetix.android.listing;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.privetix.android.R;
import com.privetix.android.adapter.StarGridAdapter;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.StarInfo;
import com.privetix.android.entity.TabInfo;
import com.privetix.android.net.HttpResultCallback;
import com.privetix.android.net.PageLoader;
import com.privetix.android.listener.ScrollToTopTouchListener;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarFragment extends SherlockFragment implements View.OnClickListener {
	protected ItemList dataList;
	private Timer hideTimer;
	protected StaggeredGridView gridView;
	// 0 = loading more, 1 = refreshing, 3 = first load, 4 = idle
	public int loadState;
	protected PageLoader pageLoader;
	PullToRefreshStaggeredGridView refreshLayout;
	private RelativeLayout loadingView;
	private RelativeLayout errorView;
	private View rootView;
	private Button retryButton;
	private Parcelable scrollState;
	TabInfo tabInfo;
	protected String url;
	protected StarGridAdapter adapter = null;
	/**
	 * Built at field initialisation so that onCreate can attach it to the loader.
	 */
	protected HttpResultCallback responseHandler=new StarResponseHandler(this);
	/**
	 * Consumed in setUserVisibleHint: if it is set while idle, becoming visible triggers a refresh
	 * and clears it.
	 */
	boolean needsReload;

	
	
	/**
	 * Builds one StarInfo per element, in order. It returns null rather than an empty list for a
	 * null or empty array or on a JSONException.
	 */
	private ArrayList parseStarInfos(JSONArray array) {
		try {
			if (array != null && array.length() > 0) {
				ArrayList list = new ArrayList(array.length());
				for (int i = 0; i < array.length(); i++)
					list.add(new StarInfo((JSONObject) array.get(i)));

				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The grid is hidden along with the spinner so only the retry view shows.
	 */
	final void showErrorState() {
		loadingView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the first call creates the adapter, which is given dataList and pageLoader.
	 */
	private void setupAdapter() {
		if (gridView.getAdapter() == null) {
			adapter = new StarGridAdapter(getActivity(), dataList, pageLoader);
			adapter.setListener(new StarAdapterListener(this));
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	public void saveScrollState() {
		scrollState = gridView.onSaveInstanceState();
	}

	protected void initViews(View view) {
		refreshLayout = (PullToRefreshStaggeredGridView) view
				.findViewById(R.id.ptr_staggereGridView_base);
		gridView = refreshLayout.getRefreshableView();
		loadingView = (RelativeLayout) view
				.findViewById(R.id.network_loading);
		errorView = (RelativeLayout) view.findViewById(R.id.network_load_error);
		retryButton = (Button) errorView.findViewById(R.id.btn_retry);
		retryButton.setOnClickListener(this);
		gridView.setColumnCount(1);
		int spacing = getResources().getDimensionPixelSize(
				R.dimen.gridview_item_margin);
		gridView.setItemMargin(spacing);
		gridView.setPadding(spacing, 0, spacing, 0);
		gridView.setSelector(getResources().getDrawable(
				android.R.color.transparent));
		refreshLayout.setFilterTouchEvents(true);
		refreshLayout.setOnRefreshListener(new StarRefreshListener(this));
		ImageButton ibtn = (ImageButton) view
				.findViewById(R.id.ibtn_scroll_to_top);
		gridView.setOnTouchListener(new ScrollToTopTouchListener(
				getActivity(), ibtn, gridView));
	}

	/**
	 * Reads the "user" array. When it has items, a refresh clears dataList and toasts success, a
	 * first load clears it silently, and a load-more appends; for example, a load-more with 10
	 * shown and 10 received leaves 20. A missing or empty array means the error view on a first
	 * load, a failure toast on a refresh, or a no-more-data toast on a load-more.
	 */
	protected void parseResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONArray jsonList = null;
			if (!json.isNull("user"))
				jsonList = json.getJSONArray("user");

			if (jsonList != null && jsonList.length() > 0) {
				ArrayList starList = parseStarInfos(jsonList);
				if (starList != null && starList.size() > 0) {
					if (loadState == 1) {
						dataList.clear();
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.refresh_success),
								Toast.LENGTH_SHORT).show();
					} else if (loadState == 3)
						dataList.clear();
					dataList.addAll(starList);
				}
				// Runs even when parsing yields null, so an adapter is attached for whatever
				// dataList already holds.
				setupAdapter();
				setLoadingVisible(false);
			} else {
				if (loadState == 3) {
					showErrorState();
				} else if (loadState == 1) {
					setLoadingVisible(false);
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.refresh_fail),
							Toast.LENGTH_SHORT).show();
				} else if (loadState == 0)
					Toast.makeText(
							getActivity(),
							getString(R.string.loading_no_more_data),
							Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// a first load that is not the expected JSON fails like an empty one
			if (loadState == 3)
				showErrorState();
		}

	}

	/**
	 * Only a first load (loadState 3) changes visibility: the spinner alone while loading, and the
	 * grid alone afterwards.
	 */
	protected void setLoadingVisible(boolean isVisible) {
		switch (loadState) {
		case 3:
			if (isVisible) {
				loadingView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
			} else {
				loadingView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
			}
			break;
		}
	}

	public void restoreScrollState() {
		gridView.onRestoreInstanceState(scrollState);
	}

	/**
	 * Retry reruns the first load with the full-screen spinner.
	 */
	public void onClick(View v) {
		if (v == retryButton) {
			loadState = 3;
			setLoadingVisible(true);
			pageLoader.load();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		if (args != null) {
			tabInfo = args.getParcelable("tabInfo");
			
			// Keeps tabInfo.url up to its last "appver", which the URL must contain, then appends
			// the current version and page 1. For example, "list_appver-a1.0_page-3.html" becomes
			// "list_appver-a<current>_page-1.html".
			url = tabInfo.url.substring(0, tabInfo.url.lastIndexOf("appver"));
			url += "appver-a" + AppVersionUtils.getVersionName(getActivity()) + "_page-1.html";
			
			dataList = new ItemList();
			pageLoader = new PageLoader(url);
			pageLoader.setCallback(responseHandler);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.log("StarFragment", "onCreateView");
		rootView = inflater.inflate(R.layout.fragment_base, container, false);
		initViews(rootView);
		// dataList is filled only in parseResponse, just before setupAdapter, so a non-empty list
		// means adapter already exists and is reattached to the new grid.
		if (dataList.size() > 0) {
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			loadState = 3;
			setLoadingVisible(true);
			pageLoader.load();
		}
		return rootView;
	}

	public void onPause() {
		super.onPause();
		AppLog.log("StarFragment", "onPause");
	}

	public void onResume() {
		super.onResume();
		AppLog.log("StarFragment", "onResume");
	}

	/**
	 * On becoming visible, a pending hide task is cancelled. If a reload is pending while idle, a
	 * refresh starts and the flag is cleared.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			AppLog.log("StarFragment", "setUserVisibleHint visible");
			if (hideTimer != null)
				hideTimer.cancel();
			if (needsReload && loadState == 4) {
				if (dataList != null) {
					loadState = 1;
					setLoadingVisible(true);
					pageLoader.load();
				}
				needsReload = false;
			}
		} else {
			AppLog.log("StarFragment", "setUserVisibleHint invisible");
			hideTimer = new Timer();
			// One hour; becoming visible again before then cancels the task.
			hideTimer.schedule(new StarHideTask(this), 3600000L);
		}
	}

	
}
