/*
 * Runs when the comments tab is chosen. It shows the comment bar and one-pixel dividers, loads
 * comments if the list is empty and refreshes the adapter.
 */
package com.privetix.android.activity;

import android.view.View;

import com.privetix.android.adapter.Tab3ClickListener;
import com.privetix.android.adapter.VideoDetailAdapter;
import com.privetix.android.config.AppLog;

class Tab3ClickHandler implements Tab3ClickListener {
    final VideoDetailActivity activity;
    final VideoDetailAdapter adapter;

    Tab3ClickHandler(VideoDetailActivity activity, VideoDetailAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onTabClick() {
        AppLog.log("VideoDetailActivity", "tab3CLick");
        activity.commentBar.setVisibility(View.VISIBLE);
        activity.listView.setDividerHeight(1);
        // Loading starts only when commentList is empty and loadState is the idle 4. Setting
        // loadState to 3 first marks it as a first load for the comment callback.
        if (activity.commentList.size() == 0) {
            if (activity.loadState == 4) {
                activity.loadState = 3;
                activity.reloadComments();
            }
        }
        adapter.notifyDataSetChanged();
    }
}
