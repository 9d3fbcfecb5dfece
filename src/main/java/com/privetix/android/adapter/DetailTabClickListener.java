/*
 * Sets the adapter's tabMode from the tapped tab and tells the matching tab listener if one is
 * set. It then redraws so the rows below the tab follow the new mode.
 */
package com.privetix.android.adapter;

import android.view.View;

import com.privetix.android.R;

/**
 * The tab row of VideoDetailAdapter: related videos (tabMode 2) or comments (tabMode 3).
 */
class DetailTabClickListener implements View.OnClickListener {
    final VideoDetailAdapter adapter;

    DetailTabClickListener(VideoDetailAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.rl_tab2) {
            this.adapter.tabMode = 2;
            if (this.adapter.relatedTabListener != null) {
                this.adapter.relatedTabListener.onTabClick();
            }
        } else {
            this.adapter.tabMode = 3;
            if (this.adapter.commentTabListener != null) {
                this.adapter.commentTabListener.onTabClick();
            }
        }
        this.adapter.notifyDataSetChanged();
    }
}
