// Stand-in for the sliding menu library's base activity on ActionBarSherlock's
// SherlockFragmentActivity: the content view set with setContentView goes into the
// SlidingMenu's above view, the view set with setBehindContentView into its behind view.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        slidingMenu.setContent(view);
        super.setContentView(slidingMenu, params);
    }

    // Sets the menu (behind) view from a layout.
    public void setBehindContentView(int layoutResID) {
        // There is no check that a behind view was set, unlike the library, which throws
        // IllegalStateException in onPostCreate without one.
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    // The activity's SlidingMenu.
    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
