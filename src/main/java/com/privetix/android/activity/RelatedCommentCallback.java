package com.privetix.android.activity;

import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.net.CommentLoadCallback;
import com.privetix.android.net.CommentLoader;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Fills the comment list from each loaded page, and always returns listMode to 4, the idle state
 * that lets a new load start.
 */
class RelatedCommentCallback implements CommentLoadCallback {
    final VideoDetailActivity2 activity;

    RelatedCommentCallback(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommentLoader loader, int loadMode, Object data) {
        // A null list means no comments came back. What is shown then depends on listMode.
        ArrayList comments = activity.parseCommentList((JSONArray) data);
        if (comments != null) {
            activity.commentItems.addAll(comments);
        } else if (activity.listMode == 3) {
            // first page empty: "no comments yet"
            activity.setAdapterEmptyState();
        } else if (activity.listMode == 0) {
            Toast.makeText(activity, activity.getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT).show();
        }
        // Set last, after the branches above have read the old mode.
        activity.listMode = 4;
    }

    @Override
    public void onFail(CommentLoader loader, int loadMode, int error, String msg) {
        // A failed first page shows the retry row.
        if (activity.listMode == 3) {
            activity.setAdapterLoadingState();
        }
        // Set after the check above, which needs the old mode.
        activity.listMode = 4;
    }

    @Override
    public void onCacheData(CommentLoader loader, int loadMode, Object data) {
    }
}
