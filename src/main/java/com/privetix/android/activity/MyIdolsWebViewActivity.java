/*
 * Shows the user's idol page as a staggered grid inside a pull-to-refresh wrapper, filled by a
 * StarDetailWebViewAdapter built from a URL that carries the user's bid and a timestamp. onCreate
 * builds the URL first, because setupGrid hands it to the adapter, then attaches the inflated
 * layout and the custom title bar. The back key is passed to the adapter and never reaches the
 * default handler, so leaving the page depends on the adapter or the title bar's back button.
 */
package com.privetix.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.adapter.StarDetailWebViewAdapter;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.view.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

public class MyIdolsWebViewActivity extends BaseActivity {
    PullToRefreshStaggeredGridView pullToRefreshGrid;
    private StaggeredGridView gridView;
    String logTag = "MyIdolsWebViewActivity";
    /**
     * Empty until onCreate fills it in; setupGrid reads its value when it creates the adapter, so
     * it must be set before that call.
     */
    String idolUrl = "";

    StarDetailWebViewAdapter idolAdapter = null;

    /**
     * Installs a custom title bar showing the idol title.
     */
    private void setupTitleBar() {
        TitleBarView titleBar = new TitleBarView(this);
        titleBar.setTitle(getResources().getString(R.string.my_idol));
        titleBar.setIbtnbackClickListener(new BackClickListener(this));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(titleBar);
    }

    private void setupGrid(RelativeLayout base) {
        pullToRefreshGrid = (PullToRefreshStaggeredGridView) base.findViewById(R.id.ptr_staggereGridView_base);
        gridView = (StaggeredGridView) pullToRefreshGrid.getRefreshableView();

        // Zero margin, zero padding and a transparent selector make the items fill the grid edge
        // to edge with no press highlight.
        gridView.setItemMargin(0);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setSelector(getResources().getDrawable(android.R.color.transparent));

        idolAdapter = new StarDetailWebViewAdapter(this, idolUrl);
        gridView.setAdapter(idolAdapter);

        // Pull-to-refresh gestures go to a PullRefreshListener that is given this activity.
        pullToRefreshGrid.setOnRefreshListener(new PullRefreshListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PrivetixApplication.userInfo must be non-null here, or a NullPointerException is thrown.
        // The timestamp changes the URL on each creation.
        idolUrl = "http://m.video-portal.example/mobile/home.php?action=idol&bid="
                + PrivetixApplication.userInfo.bid
                + "&from=android&privetixMobile=1&t=" + ScreenUtil.getTimestamp();

        Log.i(logTag, "idolUrl == " + idolUrl);
        RelativeLayout base = (RelativeLayout) View.inflate(this, R.layout.activity_gonglue2, null);
        setupGrid(base);
        addToRoot(base);
        setupTitleBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // idolAdapter is created in onCreate, so it is already set by the time key events
            // arrive.
            idolAdapter.onKey(keyCode, event);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
