package com.privetix.android.activity;

import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.entity.CommentInfo;
import com.privetix.android.net.CommentLoadCallback;
import com.privetix.android.net.CommentLoader;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Fills the comment list from the loaded "list" array and always returns loadState to 4, the idle state
 * that lets a new load start.
 */
class VideoCommentCallback implements CommentLoadCallback {
    final VideoDetailActivity activity;

    VideoCommentCallback(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommentLoader loader, int loadMode, Object data) {
        // data must be the "list" JSONArray or null; any other type throws here.
        JSONArray arr = (JSONArray) data;
        // A null "list" and an empty array are treated the same as no data.
        if (arr != null) {
            // parseComments may return null, and null counts the same as an empty result.
            ArrayList<CommentInfo> comments = activity.parseComments(arr);
            if (comments != null && comments.size() > 0) {
                // Appended, so a load-more keeps the pages already shown.
                activity.commentList.addAll(comments);
            } else {
                // With loadState 3 (first load) no data raises the no-comments flag; with 0
                // (load-more) it shows "no more data" instead.
                if (activity.loadState == 3) {
                    activity.setNoCommentsFlag();
                }
            }
        } else {
            if (activity.loadState == 3) {
                activity.setNoCommentsFlag();
            } else if (activity.loadState == 0) {
                Toast.makeText(activity, activity.getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT).show();
            }
        }
        // Reset even after a parse error or an empty body, so loading never stays locked.
        activity.loadState = 4;
    }

    @Override
    public void onFail(CommentLoader loader, int loadMode, int error, String msg) {
        // A failed first load (state 3) shows the retry row, a failed load-more (state 0) the
        // network toast; both return to 4.
        if (activity.loadState == 3) {
            activity.setNetworkErrorFlag();
        } else if (activity.loadState == 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.netword_error), Toast.LENGTH_SHORT).show();
        }
        activity.loadState = 4;
    }

    /**
     * Cached data is ignored. Only a network reply fills the list and resets loadState.
     */
    @Override
    public void onCacheData(CommentLoader loader, int loadMode, Object data) {
    }
}
