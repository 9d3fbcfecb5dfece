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
            if (this.adapter.headListener != null) {
                this.adapter.headListener.onTabClick();
            }
        } else {
            this.adapter.tabMode = 3;
            if (this.adapter.itemListener != null) {
                this.adapter.itemListener.onTabClick();
            }
        }
        this.adapter.notifyDataSetChanged();
    }
}
