/*
 * Shows a ChoutiInfo channel as a staggered grid whose rows come from a GonglueAdapter built on
 * the channel URL. It also offers public helpers that change the title and toggle the loading and
 * error views around a WebView passed in by the caller. The back key goes to adapter.onKey and is
 * always reported as handled, so the activity does not finish on back by itself. Only the title
 * bar's back button closes it.
 */
package com.privetix.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.adapter.GonglueAdapter;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.entity.ChoutiInfo;
import com.privetix.android.view.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

public class GonlueActivity2 extends BaseActivity {

	ChoutiInfo choutiInfo;

	// ui
	PullToRefreshStaggeredGridView pullRefreshGrid;
	private StaggeredGridView gridView;

	public RelativeLayout loadingLayout;
	public RelativeLayout errorLayout;

	public Button retryButton;

	TitleBarView titleView = null;
	GonglueAdapter adapter = null;

	private void initActionBar() {
		titleView = new TitleBarView(this);
		titleView.setIbtnbackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GonlueActivity2.this.finish();
			}
		});
		titleView.setTitle(choutiInfo.title);
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(titleView);
	}

	private void initViews(RelativeLayout root) {
		pullRefreshGrid = (PullToRefreshStaggeredGridView) root
				.findViewById(R.id.ptr_staggereGridView_base);
		gridView = pullRefreshGrid.getRefreshableView();
		// No margin or padding, so items fill the grid edge to edge.
		gridView.setItemMargin(0);
		gridView.setPadding(0, 0, 0, 0);
		gridView.setSelector(getResources().getDrawable(
				android.R.color.transparent));
		// Needs choutiInfo, so onCreate reads the extra before calling initViews.
		adapter = new GonglueAdapter(this, choutiInfo.url);
		gridView.setAdapter(adapter);
		pullRefreshGrid
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Completes the pull at once; nothing is reloaded.
						pullRefreshGrid.onRefreshComplete();
					}
				});

		loadingLayout = (RelativeLayout) root
				.findViewById(R.id.network_loading);
		errorLayout = (RelativeLayout) root
				.findViewById(R.id.network_load_error);
		retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
	}

	public void showErrorView(WebView view) {
		loadingLayout.setVisibility(View.GONE);
		// Works on the WebView the caller passes in, hiding it together with the loading view.
		view.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	public void setLoadingState(WebView view, boolean isLoading) {
		if (isLoading) {
			loadingLayout.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
		} else {
			loadingLayout.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * titleView exists only after initActionBar, which onCreate runs last.
	 */
	public void setTitleText(String text) {
		titleView.setTitle(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.choutiInfo = this.getIntent().getParcelableExtra(
				"choutiInfo");
		RelativeLayout root = (RelativeLayout) View.inflate(this,
				R.layout.activity_gonglue2, null);
		initViews(root);
		addToRoot(root);

		initActionBar();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean hadProcessed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to the adapter and reported as handled whatever the adapter does.
			adapter.onKey(keyCode, event);
		} else {
			hadProcessed = super.onKeyDown(keyCode, event);
		}

		return hadProcessed;
	}
}
