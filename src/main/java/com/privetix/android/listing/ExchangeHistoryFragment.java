/*
 * Shows the signed-in user's exchange history in a one-column pull-to-refresh staggered grid. When
 * signed in, onCreateView configures the grid and then either reattaches a non-empty dataList or
 * sets loadState to 3 and calls loadHistory. loadHistory builds a signed GET from the current page
 * and a fresh timestamp and hands the reply to ExchangeHistoryCallback. The refresh listener, the
 * adapter listener and the callback share loadState and page, so each caller sets them before
 * loadHistory runs. Signed-out users see only a login tip.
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
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.privetix.android.R;
import com.privetix.android.adapter.HistoryAdapter;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.config.SignUtil;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.ExchangeHistoryInfo;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.listener.ScrollToTopTouchListener;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeHistoryFragment extends SherlockFragment implements View.OnClickListener {
	/**
	 * Created once in onCreate, so it outlives the view and lets onCreateView reattach the items
	 * instead of fetching them again.
	 */
	protected ItemList dataList;
	private Timer hideTimer;
	protected StaggeredGridView gridView;
	// 0 = loading more, 1 = refreshing, 3 = first load, 4 = idle
	public int loadState;
	protected String url;
	PullToRefreshStaggeredGridView refreshLayout;
	private RelativeLayout loadingView;
	private RelativeLayout errorView;
	private View rootView;
	private Button retryButton;
	private Parcelable scrollState;
	protected HistoryAdapter adapter = null;
	/**
	 * Consumed in setUserVisibleHint: when it is set and the fragment is idle, becoming visible
	 * triggers a refresh and clears it.
	 */
	boolean needsReload;
	TextView emptyTip;
	/**
	 * Sent as the page parameter: 1 on a first load or retry, 0 on a pull-down, and one higher on
	 * each pull-up.
	 */
	int page = 1;
	/**
	 * Shared by the URL and the signed string, so both carry the same time value.
	 */
	String timestamp;

	/**
	 * Builds one ExchangeHistoryInfo per array element, in order. It returns null, not an empty
	 * list, for a null or empty array or when reading an element throws JSONException, so callers
	 * must treat null as nothing parsed.
	 */
	ArrayList parseHistory(JSONArray array) {
		try {
			if (array != null && array.length() > 0) {
				ArrayList list = new ArrayList(array.length());
				for (int i = 0; i < array.length(); i++)
					list.add(new ExchangeHistoryInfo((JSONObject) array.get(i)));

				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks every view up in rootView rather than in the argument, so rootView must be inflated
	 * first, as onCreateView does.
	 */
	private void findViews(View view) {
		emptyTip = (TextView) rootView.findViewById(R.id.no_history_tip);
		refreshLayout = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.ptr_staggereGridView_base);
		gridView = refreshLayout.getRefreshableView();
		loadingView = (RelativeLayout) rootView.findViewById(R.id.network_loading);
		errorView = (RelativeLayout) rootView.findViewById(R.id.network_load_error);
		retryButton = (Button) errorView.findViewById(R.id.btn_retry);
	}

	/**
	 * Joins key#value pairs with '%': action, appId, appType, the version prefixed with "a", bid,
	 * time, the udid with dashes turned into x, and two fixed fields. It then signs the
	 * platform-default-charset bytes with SignUtil.encode. It reads timestamp, so it must run
	 * after buildRequestUrl has set it.
	 */
	private String buildSignedQuery() {
		String s = (new StringBuilder("action#getMyItems")).append("%appId#").append(PrivetixApplication.appId)
				.append("%appType#").append("android").append("%appver#a")
				.append(AppVersionUtils.getVersionName(getActivity())).append("%bid#").append(PrivetixApplication.userInfo.bid)
				.append("%time#").append(timestamp).append("%udid#")
				.append(AppVersionUtils.getUdid(getActivity()).replaceAll("-", "x")).append("%privetixApp#do5")
				.append("%d#SIGN_KEY_PLACEHOLDER").toString();
		Log.i("ExchangeHistoryFragment", "PrivetixApplication.loginUserInfo.bid == " + PrivetixApplication.userInfo.bid);
		s = SignUtil.encode(s.getBytes());
		return s;
	}

	/**
	 * Rebuilds the fixed query in url, takes a fresh timestamp, then appends time, page and a
	 * token signed over the same values. For page 2 the tail reads
	 * "&time=<t>&page=2&token=<signed>".
	 */
	private String buildRequestUrl() {
		url = new StringBuilder(
				"http://m.videoportal.example/mobile/apps/jifen.php?action=")
				.append("getMyItems").append("&appType=").append("android")
				.append("&appId=").append(PrivetixApplication.appId)
				.append("&udid=")
				.append(AppVersionUtils.getUdid(getActivity()).replaceAll("-", "x"))
				.append("&bid=").append(PrivetixApplication.userInfo.bid)
				.append("&appver=a").append(AppVersionUtils.getVersionName(getActivity())).toString();
		timestamp = ScreenUtil.getTimestamp();
		String requestUrl = url + "&time=" + timestamp + "&page=" + page
				+ "&token=" + buildSignedQuery();
		Log.i("ExchangeHistoryFragment", "url == " + requestUrl);
		return requestUrl;
	}

	final void showErrorState() {
		loadingView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		emptyTip.setVisibility(View.GONE);
	}

	/**
	 * Dedupes dataList, then hides the spinner, which happens only during a first load. A
	 * HistoryAdapter is created only when the grid has none, so later calls attach nothing new.
	 */
	final void setupAdapter() {
		Log.d("ExchangeHistoryFragment", "setAdapter");
		removeDuplicates();
		setLoadingVisible(false);
		HistoryAdapter existingAdapter = (HistoryAdapter) gridView.getAdapter();
		if (existingAdapter == null) {
			adapter = new HistoryAdapter(getActivity(), dataList);
			adapter.setListener(new HistoryAdapterListener(this));
			gridView.setAdapter(adapter);
		}
	}
	
	/**
	 * Keeps the first item for each non-null id and removes later copies in place; items with a
	 * null id are never removed. Example: with ids [a, b, a, a], at i=0 the item at j=2 is
	 * removed. j then steps back, so the a that shifted into slot 2 is checked and removed too,
	 * leaving [a, b].
	 */
	private void removeDuplicates(){
		for(int i = 0; i< dataList.size(); i++){
			ExchangeHistoryInfo exchangeHistoryInfo = (ExchangeHistoryInfo)dataList.get(i);
			Log.d("ExchangeHistoryFragment", "id == " +exchangeHistoryInfo.id);
		}
		if(dataList == null || 1 == dataList.size())
			return; 
		else{
			for(int i=0; i< dataList.size(); i++){
				ExchangeHistoryInfo exchangeHistoryInfo = (ExchangeHistoryInfo)dataList.get(i);
				if(exchangeHistoryInfo.id == null) continue;
				for(int j = i+1; j < dataList.size(); j++){
					ExchangeHistoryInfo other = (ExchangeHistoryInfo)dataList.get(j);
					if(other.id == null) continue;
					if(exchangeHistoryInfo.id.equals(other.id)) {
						  dataList.remove(j);
						  // the next item has moved into slot j
						  j--;
					}
				}
			}
		}
			
	}

	/**
	 * Callers set loadState and page first. When signed out, it shows the tip, ends any pull
	 * gesture and marks the fragment idle without sending a request. When signed in, it shows the
	 * spinner (this acts only during a first load) and issues the GET.
	 */
	final void loadHistory() {
		if (!PrivetixApplication.isLoggedIn()) {
			showEmptyTip();
			refreshLayout.onRefreshComplete();
			loadState = 4;

			return;
		} else {
			Log.e("ExchangeHistoryFragment", "getHistoryExChangeData");
			setLoadingVisible(true);
			HttpClient2.get(buildRequestUrl(), null, new ExchangeHistoryCallback(this));
		}
	}

	/**
	 * While loading more as a signed-in user, only a no-more-data toast appears and the views stay
	 * as they are. Otherwise every other view is hidden and the tip shows either the empty-history
	 * text or the please-login text.
	 */
	public void showEmptyTip() {
		
		if(PrivetixApplication.isLoggedIn() && loadState == 0){
			Toast.makeText(getActivity(), getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT).show();
			return;
		}
		
		Log.e("ExchangeHistoryFragment", "showNohistory");
		loadingView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		if(PrivetixApplication.isLoggedIn())
			emptyTip.setText(R.string.no_exchange_tip);
		else
			emptyTip.setText(R.string.pls_login);
		emptyTip.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Called by onCreateView only for signed-in users. It gives items the dimension-resource
	 * margin, the grid 22 px of top padding and a transparent selector, and wires the
	 * scroll-to-top button through the grid's touch listener.
	 */
	protected void initGrid(View view) {
		retryButton.setOnClickListener(this);
		gridView.setColumnCount(1);
		int spacing = getResources().getDimensionPixelSize(
				R.dimen.gridview_item_margin);
		gridView.setItemMargin(spacing);
		gridView.setPadding(spacing, 22, spacing, 0);
		gridView.setSelector(getResources().getDrawable(
				android.R.color.transparent));
		refreshLayout.setFilterTouchEvents(true);
		refreshLayout.setOnRefreshListener(new HistoryRefreshListener(this));
		ImageButton ibtn = (ImageButton) view
				.findViewById(R.id.ibtn_scroll_to_top);
		gridView.setOnTouchListener(new ScrollToTopTouchListener(
				getActivity(), ibtn, gridView));
	}

	/**
	 * Acts only in loadState 3, so a refresh or a load-more keeps the grid on screen. Showing
	 * leaves only the spinner visible; hiding leaves only the grid.
	 */
	protected void setLoadingVisible(boolean isShown) {
		switch (loadState) {
		case 3:
			if (isShown) {
				loadingView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				emptyTip.setVisibility(View.GONE);
				return;
			}else{
				loadingView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				emptyTip.setVisibility(View.GONE);
			}
			break;
		}
	}

	public void saveScrollState() {
		scrollState = gridView.onSaveInstanceState();
	}

	public void restoreScrollState() {
		gridView.onRestoreInstanceState(scrollState);
	}

	public void onClick(View v) {
		if (v == retryButton) {
			loadState = 3;
			page = 1;
			loadHistory();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
			dataList = new ItemList();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.log("ExchangeHistoryFragment", "onCreateView");
		rootView = inflater.inflate(R.layout.fragment_exchange_history,
				container, false);
		findViews(rootView);

		if(PrivetixApplication.isLoggedIn()){
			initGrid(rootView);
			if (dataList.size() > 0) {
				setupAdapter();
			} else {
				loadState = 3;
				loadHistory();
			}
		}else{
			showEmptyTip();
		}
		return rootView;
	}

	public void onPause() {
		super.onPause();
		AppLog.log("ExchangeHistoryFragment", "onPause");
	}

	public void onResume() {
		super.onResume();
		AppLog.log("ExchangeHistoryFragment", "onResume");
	}

	/**
	 * Becoming visible cancels the pending hide timer and, if a reload is pending while idle,
	 * starts a refresh and clears the flag. Becoming hidden replaces any pending timer with a new
	 * one that runs ExchangeHideTask an hour later.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			AppLog.log("ExchangeHistoryFragment", "setUserVisibleHint visible");
			if (hideTimer != null)
				hideTimer.cancel();
			if (needsReload && loadState == 4) {
				if (dataList != null) {
					loadState = 1;
					loadHistory();
				}
				needsReload = false;
			}
		} else {
			AppLog.log("ExchangeHistoryFragment", "setUserVisibleHint invisible");
			if (hideTimer != null)
				hideTimer.cancel();
			hideTimer = new Timer();
			// one hour
			hideTimer.schedule(new ExchangeHideTask(this), 3600000L);
		}
	}
}
