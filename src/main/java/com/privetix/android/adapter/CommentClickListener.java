package com.privetix.android.adapter;

import android.view.View;
import android.widget.CheckedTextView;

/**
 * Toggles the tapped comment as the reply target (one at a time) and tells the item listener.
 */
class CommentClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final int position;

    CommentClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CheckedTextView view = (CheckedTextView) v;
        view.toggle();
        // Clearing first keeps at most one entry, so only the tapped comment can be checked.
        // Unchecking stores false rather than removing the entry.
        adapter.checkedComments.clear();
        adapter.checkedComments.put(position, view.isChecked());
        // Redraws every row, so the previously checked comment shows as unchecked.
        adapter.notifyDataSetChanged();
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemClick(view, position);
        }
    }
}
