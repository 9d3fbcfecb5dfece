package com.privetix.android.activity;

import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.net.CommentLoadCallback;
import com.privetix.android.net.CommentLoader;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Fills LiveShowActivity's comments: a first load (listState 3) replaces them and shows the
 * no-comments row when empty or the retry row on failure; a next page (0) adds to them. listState
 * always returns to 4, the idle state that lets a new load start.
 */
class LiveShowCommentListener implements CommentLoadCallback {
	final LiveShowActivity activity;

	LiveShowCommentListener(LiveShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CommentLoader loader, int loadMode, Object data) {
		ArrayList list = LiveShowActivity.parseCommentArray(activity, (JSONArray) data);
		if (activity.listState == 3) {
			// A first load clears the old comments before adding, so a refresh never duplicates
			// rows.
			activity.comments.clear();
		}
		// A null list means nothing to add. A first load then shows the no-comments row, and a
		// later page shows a toast.
		if (list != null) {
			activity.comments.addAll(list);
		} else if (activity.listState == 3) {
			activity.setAdapterNoComments();
		} else {
			Toast.makeText(activity, activity.getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT).show();
		}
		// This is set on success and on failure alike, so a later load is never left blocked.
		activity.listState = 4;
	}

	@Override
	public void onFail(CommentLoader loader, int loadMode, int error, String msg) {
		if (activity.listState == 3) {
			activity.setAdapterNetworkError();
		} else {
			Toast.makeText(activity, activity.getString(R.string.netword_error), Toast.LENGTH_SHORT).show();
		}
		activity.listState = 4;
	}

	@Override
	public void onCacheData(CommentLoader loader, int loadMode, Object data) {
	}
}
