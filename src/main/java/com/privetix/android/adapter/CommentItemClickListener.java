package com.privetix.android.adapter;

import android.widget.CheckedTextView;

/**
 * A comment was tapped; position is its list position and textview shows its new checked state.
 */
public interface CommentItemClickListener {
    /**
     * Called after the adapter has recorded the new state and redrawn.
     */
    void onItemClick(CheckedTextView textview, int position);
}
