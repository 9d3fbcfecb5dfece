/*
 * Toggles a comment as the one being replied to, stores its list position in the adapter, redraws
 * the list and then tells the reply listener.
 */
package com.privetix.android.adapter;

import android.view.View;
import android.widget.CheckedTextView;

/**
 * Makes the tapped comment the reply target, or drops it when it already was.
 */
class CommentReplyClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    final int position;

    CommentReplyClickListener(CommentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CheckedTextView view = (CheckedTextView) v;
        view.toggle();
        // Unchecking stores -1. Checking replaces any earlier target, so only one comment is
        // checked at a time.
        adapter.checkedPosition = view.isChecked() ? position : -1;
        // The redraw clears the check mark on the comment that was checked before.
        adapter.notifyDataSetChanged();
        if (adapter.replyListener != null) {
            adapter.replyListener.onItemClick(view, position);
        }
    }
}
