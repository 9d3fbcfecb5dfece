/*
 * Shows a web page inside a pull-to-refresh staggered grid whose adapter, CommonWebViewAdapter, is
 * built from the "firstUrl" extra; the bar title comes from the "title" extra. Pulling, tapping
 * retry and pressing the back key are all handed to the adapter through reload and onKey. The
 * title-bar back button steps back through adapter.webView before it finishes the activity.
 * showErrorView, setLoadingState and setTitleText are public and take the WebView as an argument,
 * so other code can switch this screen's loading, error and page views and its title.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.adapter.CommonWebViewAdapter;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.view.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

/**
 * 网页类Activity
 */
public class CommonWebViewActivity2 extends BaseActivity {
	
	String title = null;
	String firstUrl = null;
	TitleBarView titleBar = null;
	PullToRefreshStaggeredGridView pullRefreshGrid;
	CommonWebViewAdapter adapter = null;
	
	public RelativeLayout loadingLayout, errorLayout;
	public Button retryButton;
	
    /**
     * 显示错误状态
     */
    public void showErrorView(WebView webView) {
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }
    
    
    public void setLoadingState(WebView webView, boolean loading) {
        if (loading) {
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * This works only after initActionBar has created titleBar, which is null until then.
     */
    public void setTitleText(String text)
    {
    	titleBar.setTitle(text);
    }
    
    private StaggeredGridView gridView;
    /**
     * 初始化grid gridRefresh控件
     * @param rootView
     */
    private void initGrid(RelativeLayout rootView) {
		pullRefreshGrid = (PullToRefreshStaggeredGridView)rootView.findViewById(R.id.ptr_staggereGridView_base);
        //从PullToRefreshStaggeredGridView中取出StaggeredGridView
        gridView = pullRefreshGrid.getRefreshableView();

		// No item margin or padding, so the page fills the grid from edge to edge.
		gridView.setItemMargin(0); // set the GridView margin
		gridView.setPadding(0, 0, 0, 0); // have the margin on the outer borders
		//去掉GridView的Item默认点击效果
		// 去掉点击阴影
		gridView.setSelector(getResources().getDrawable(android.R.color.transparent));
		// firstUrl must already be read from the intent, so onCreate sets it before calling
		// initGrid.
		adapter = new CommonWebViewAdapter(this,firstUrl);
		gridView.setAdapter(adapter);
		pullRefreshGrid.setOnRefreshListener(new OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // The pull indicator is closed at once, without waiting for anything from reload.
                if (adapter != null)
                	adapter.reload();
                pullRefreshGrid.onRefreshComplete();
            }
        });
	}
    
    /**
     * 初始化ActionBar
     */
	private void initActionBar() {
		titleBar = new TitleBarView(this);
		titleBar.setIbtnbackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back in adapter.webView's history while there is any; otherwise it closes
				// the activity.
				if (adapter.webView.canGoBack()) {
					adapter.webView.goBack();
				} else {
					CommonWebViewActivity2.this.finish();
				}
			}
		});
		titleBar.setTitle(title);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(titleBar);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent= getIntent();
		title = intent.getStringExtra("title");
		firstUrl = intent.getStringExtra("firstUrl");
		RelativeLayout root = (RelativeLayout)View.inflate(this, R.layout.activity_common_web, null);
		initGrid(root);
		addToRoot(root);
		initActionBar();
		
		// loadingLayout and errorLayout stay null until this point, which comes after the adapter
		// is built, so showErrorView and setLoadingState can be used only once onCreate gets here.
		loadingLayout = (RelativeLayout) root.findViewById(R.id.network_loading);
	    errorLayout = (RelativeLayout) root.findViewById(R.id.network_load_error);
	    retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
	    retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.reload();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back is always consumed and passed to adapter.onKey, and this method never finishes the
		// activity itself; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			adapter.onKey(keyCode, event);
			return true;
	    }
	    return super.onKeyDown(keyCode, event);  
	} 
}
