/*
 * Shows a star's content in a pull-to-refresh staggered grid backed by StarWebViewAdapter, which
 * is built from this activity and the StarInfo extra. onCreate reads the extra, inflates the
 * layout, wires the grid and status panels in initGrid, adds the view through addToRoot and then
 * sets the title bar. The loading and error helpers take the WebView to toggle as a parameter,
 * since this class holds no WebView of its own. Back presses are passed on to the adapter.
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
import com.privetix.android.adapter.StarWebViewAdapter;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.entity.StarInfo;
import com.privetix.android.view.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

public class StarWebViewActivity2 extends BaseActivity {
	   StarInfo starInfo;
	   
	  
	   
		private StaggeredGridView gridView; 
		 public Button retryButton;

		PullToRefreshStaggeredGridView pullToRefreshView;
				
			 /**
			  * Public, so code holding this activity can show or hide the status panels directly.
			  */
			 public  RelativeLayout loadingLayout;
			 public  RelativeLayout errorLayout;
		
		StarWebViewAdapter adapter = null;
	  
		
	    
		private void setupTitleBar(){
			TitleBarView titleBar=new TitleBarView(StarWebViewActivity2.this);
			titleBar.setIbtnbackClickListener(new GridBackClickListener(this));
			titleBar.setTitle(starInfo.getName());
	  	    ActionBar actionBar=getSupportActionBar();
	  	  actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	  	  actionBar.setCustomView(titleBar);
	   }
	
		/**
		 * Hides the loading panel and the given WebView so only the error panel with its retry
		 * button shows.
		 */
		public void showErrorView(WebView webView){
			loadingLayout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	/**
	 * Shows either the loading panel or the given WebView, and always hides the error panel.
	 */
	public    void setLoadingState(WebView webView,boolean isLoading){
			if(isLoading){
				loadingLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				
			}else{
				loadingLayout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
			}
			
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Read before initGrid and setupTitleBar, because the adapter and the title both use
			// starInfo.
			starInfo = (StarInfo) getIntent().getParcelableExtra("StarInfo");
			 RelativeLayout view = (RelativeLayout) View.inflate(this, R.layout.activity_star_web, null);
			 initGrid(view);
			 addToRoot(view);
			setupTitleBar();
		}
		private void initGrid(RelativeLayout view){
			pullToRefreshView = (PullToRefreshStaggeredGridView) view.findViewById(R.id.ptr_staggereGridView_base);
			gridView= (StaggeredGridView) pullToRefreshView.getRefreshableView();
			gridView.setItemMargin(0);
			gridView.setPadding(0, 0, 0, 0);
			// A transparent selector removes the grid's press highlight.
			gridView.setSelector(getResources().getDrawable(android.R.color.transparent));
			
			adapter = new StarWebViewAdapter(StarWebViewActivity2.this, starInfo);
			gridView.setAdapter(adapter);
			pullToRefreshView.setOnRefreshListener(new GridRefreshListener(this));
			
	  	    loadingLayout = (RelativeLayout) view.findViewById(R.id.network_loading);
	    	errorLayout = (RelativeLayout) view.findViewById(R.id.network_load_error);
	    	retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
	    	// The pull gesture and the retry button each get their own GridRefreshListener built
	    	// from this activity.
	    	retryButton.setOnClickListener(new GridRefreshListener(this));
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean ret = true;
			// Every back press goes to the adapter and is reported as handled whatever the adapter
			// does, so the default back handling never runs here.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				adapter.onKeyDown(keyCode, event);
			}else{
				ret = super.onKeyDown(keyCode, event);
			}
			
			return ret;
		}
}
