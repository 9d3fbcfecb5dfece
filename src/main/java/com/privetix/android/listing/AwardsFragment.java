/*
 * Shows the credits-award items in a two-column staggered grid with pull-to-refresh and loads
 * pages over HTTP. onCreateView builds the views, then either reuses the items already held in
 * dataList or starts the first load with state 3 and the full-screen loading view. Requests go
 * through HttpClient2 with an AwardsLoadCallback, and pulls go to an AwardsRefreshListener; both
 * receive this fragment. The state field tells showLoadingState and showStateView which kind of
 * load is running: 3 for the first load, 1 for a refresh, 2 for loading more.
 */
package com.privetix.android.listing;

import android.os.Bundle;
import android.os.Handler;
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
import com.privetix.android.activity.CreditsTaskActivity;
import com.privetix.android.adapter.CreditsAwardAdapter;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.listener.ScrollToTopTouchListener;
import com.privetix.android.data.ItemList;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

public class AwardsFragment extends SherlockFragment implements View.OnClickListener {
    /**
     * State codes for a pull-down refresh and a pull-up load; the first load uses the literal 3
     * instead.
     */
    final int stateRefreshing = 1;
    final int stateLoadingMore = 2;

    PullToRefreshStaggeredGridView refreshView;
    protected StaggeredGridView gridView;
    private RelativeLayout loadingView;
    CreditsTaskActivity activity;
    private RelativeLayout errorView;
    private Button retryButton;
    protected CreditsAwardAdapter adapter = null;

    private Parcelable scrollState;
    public int state;

    /**
     * currentPage is the page that the initial and retry requests send, and pageSize is the number
     * of rows per request.
     */
    int currentPage = 0;
    int startPage = 1;
    int pageSize = 30;
    int pageOffset = 0;

    private View rootView;
    /**
     * Created in onCreate, so it outlives the view and lets a recreated view skip the network.
     */
    ItemList dataList = null;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler;

    public AwardsFragment() {
        handler = new Handler();
    }

    private String buildUrl(int currentPage, int pageSize) {
        // The app's version name with an "a" in front.
        String appVersion = "a" + AppVersionUtils.getVersionName(this.getActivity());
        // The page and row count are written into the path; for example, page 0 with 30 rows ends
        // in "_page-0_rows-30.html".
        String url = "http://m.videoshare.example/mobile/apps/jifen_action-getItems_appver-" + appVersion
                + "_appid-" + PrivetixApplication.appId + "_page-" + currentPage + "_rows-" + pageSize
                + ".html";
        return url;
    }

    // 显示加载失败的view
    private void showErrorView() {
        // Hides both the loading view and the grid, so only the error view with its retry button
        // remains.
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * 如果还没有适配器，创建适配器并设置到列表
     */
    final void setupAdapter() {
        // Ends the full-screen loading view when state is 3; for other states it changes nothing.
        showLoadingState(false);
        // 更新适配器
        CreditsAwardAdapter existingAdapter = (CreditsAwardAdapter) gridView.getAdapter();
        // Only the first call creates and attaches the adapter; later calls leave the existing one
        // on the grid.
        if (existingAdapter == null) {
            adapter = new CreditsAwardAdapter(activity, this.dataList);
            adapter.setListener(new AwardsAdapterListener(this));
            gridView.setAdapter(adapter);
        }
    }

    void showStateView() {
        // State 3 is the first load and fails to the error view; stateLoadingMore reaches the
        // end of the data.
        if (state == 3) {
            showErrorView();
        } else if (state == stateRefreshing) {
            // A failed refresh only ends the loading state, which does nothing unless state is 3,
            // and shows a toast; the grid keeps its items.
            showLoadingState(false);
            Toast.makeText(activity, getResources().getString(R.string.refresh_fail),
                    Toast.LENGTH_SHORT).show();
        } else if (state == stateLoadingMore) {
            Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
        }
    }

    protected void loadPage(int page, int pageSize) {
        // The callback holds this fragment and handles both the success and the failure result.
        HttpClient2.get(buildUrl(page, pageSize), null, new AwardsLoadCallback(this));
    }

    protected void initViews(View rootView) {
        refreshView = (PullToRefreshStaggeredGridView) rootView
                .findViewById(R.id.ptr_staggereGridView_base);
        gridView = refreshView.getRefreshableView();

        // 加载数据的view
        loadingView = (RelativeLayout) rootView.findViewById(R.id.network_loading);
        errorView = (RelativeLayout) rootView.findViewById(R.id.network_load_error);
        retryButton = (Button) errorView.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);

        // Two columns; the item margin is also used as left and right padding, so the outer edges
        // match the gaps between columns.
        gridView.setColumnCount(2);
        int margin = getResources().getDimensionPixelSize(R.dimen.gridview_item_margin);
        gridView.setItemMargin(margin);
        gridView.setPadding(margin, 0, margin, 0);
        gridView.setSelector(getResources().getDrawable(android.R.color.transparent));

        refreshView.setFilterTouchEvents(true);
        // 上下拉刷新
        refreshView.setOnRefreshListener(new AwardsRefreshListener(this));

        ImageButton ibtn = (ImageButton) rootView.findViewById(R.id.ibtn_scroll_to_top);
        // The scroll-to-top button is driven by touches on the grid.
        gridView.setOnTouchListener(new ScrollToTopTouchListener(activity, ibtn, gridView));
    }

    /**
     * @param isFirstTime
     *            whether to show the full-screen loading view
     */
    protected void showLoadingState(boolean isFirstTime) {
        // 当第一次加载网络时显示动画效果，滚动加载时不显示，防止抖动
        switch (state) {
        case 3:// 从头加载图标
            // true shows only the loading view and false shows only the grid; the error view is
            // hidden in both cases.
            if (isFirstTime) {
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
            break;
        }
    }

    public void saveScrollState() {
        // Whatever the grid returns is kept as is; restoreScrollState hands back the last state
        // saved here.
        scrollState = gridView.onSaveInstanceState();
    }

    public void restoreScrollState() {
        gridView.onRestoreInstanceState(scrollState);
    }

    @Override
    public void onClick(View v) {
        // 重试加载
        if (v == retryButton) {
            // A retry goes back to the first-load state, so the loading view covers the error
            // view; it then requests currentPage again.
            state = 3;
            showLoadingState(true);
            // 显示loading状态
            showLoadingState(true);
            loadPage(currentPage, pageSize);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A fresh list for each fragment instance; onCreateView checks its size to decide whether
        // to load.
        dataList = new ItemList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.log("AdwardsFragment", "onCreateView");
        // Assumes the hosting activity is a CreditsTaskActivity; the cast fails for any other
        // host.
        activity = (CreditsTaskActivity) this.getSherlockActivity();
        AppLog.log("AdwardsFragment", "mCreditsTaskActivity == " + activity);
        rootView = inflater.inflate(R.layout.fragment_task, container, false);
        initViews(rootView);
        // 只有在没有数据的情况下才加载网络
        if (dataList.size() > 0) {
            // Items are already held, for example after the view was destroyed and rebuilt, so
            // only the adapter is set up.
            setupAdapter();
        } else {
            state = 3;
            showLoadingState(true);
            loadPage(currentPage, pageSize);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.log("AdwardsFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.log("AdwardsFragment", "onResume");
    }
}
