package com.privetix.android.adapter;

/**
 * A tab of CommentAdapter's section row was tapped: 1, 2, or 3 for the comments.
 */
public interface CommentTabListener {
    /**
     * Called only when a listener is set on the adapter.
     */
    void onTabClick(int tab);
}
