/*
 * Forwards a tap on VideoListAdapter's section tab to its comment tab listener; with no listener
 * set, the tap does nothing.
 */
package com.privetix.android.adapter;

import android.view.View;

class SectionClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;

    SectionClickListener(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.commentTabListener != null) {
            adapter.commentTabListener.onTabClick();
        }
    }
}
