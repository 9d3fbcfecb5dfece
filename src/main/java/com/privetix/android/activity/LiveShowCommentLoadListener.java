package com.privetix.android.activity;

import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.adapter.CommentAdapter;
import com.privetix.android.net.CommentLoadCallback;
import com.privetix.android.net.CommentLoader;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A first page replaces the live show's comments, a next page (loadMode 2) adds to them; an empty
 * first page shows the no-comments row, a failed one the retry row. loadState goes back to 4, so
 * the next load can start.
 */
class LiveShowCommentLoadListener implements CommentLoadCallback {
	final LiveShowActivity2 activity;

	LiveShowCommentLoadListener(LiveShowActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CommentLoader loader, int loadMode, Object data) {
		ArrayList comments = activity.parseComments((JSONArray) data);
		// The branch is chosen by loadMode, not loadState. Mode 2 appends, and every other mode
		// replaces the list.
		if (loadMode == 2) {
			if (comments != null) {
				activity.commentList.addAll(comments);
			} else {
				Toast.makeText(activity, activity.getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT).show();
			}
		} else {
			CommentAdapter adapter = (CommentAdapter) activity.listView.getAdapter();
			// Both flags are set before the list changes, so the redraw that change triggers
			// already sees them.
			adapter.networkError = false;
			adapter.noComments = comments == null;
			// The list's observer redraws the rows.
			activity.commentList.clear();
			if (comments != null) {
				activity.commentList.addAll(comments);
			}
		}
		activity.loadState = 4;
	}

	@Override
	public void onFail(CommentLoader loader, int loadMode, int error, String msg) {
		if (loadMode == 2) {
			Toast.makeText(activity, activity.getString(R.string.netword_error), Toast.LENGTH_SHORT).show();
		} else {
			CommentAdapter adapter = (CommentAdapter) activity.listView.getAdapter();
			adapter.networkError = true;
			// The list itself is unchanged here, so the adapter has to be told to redraw and show
			// the retry row.
			adapter.notifyDataSetChanged();
		}
		activity.loadState = 4;
	}

	@Override
	public void onCacheData(CommentLoader loader, int loadMode, Object data) {
	}
}
