package com.privetix.android.adapter;

import android.view.View;

/**
 * A tab of the section row: its tag holds its number.
 */
class CommentTabClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    CommentTabClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.tabListener != null) {
            // The tab view's tag must be a non-null Integer; otherwise the cast or the unboxing
            // throws.
            adapter.tabListener.onTabClick((Integer) v.getTag());
        }
    }
}
