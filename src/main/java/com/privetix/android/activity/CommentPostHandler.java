/*
 * Handles the server's answer to a comment or reply post for any CommentPostHost, and logs the
 * response. A JSON body with code 0 shows a success toast and passes the "data" object to the host
 * as a new CommentInfo. Any other code shows the server's "msg" as a toast.
 */
package com.privetix.android.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;
import com.privetix.android.entity.CommentInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a comment or reply post (the detail and live screens): code 0 hands the new comment
 * to the screen; other codes show the server's "msg".
 */
class CommentPostHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final CommentPostHost activity;
    final String replyId;
    final Context context;

    /**
     * An empty replyId marks a plain comment and a non-empty one a reply; here it only picks the
     * toast text.
     */
    CommentPostHandler(CommentPostHost activity, String replyId, Context context) {
        this.activity = activity;
        this.replyId = replyId;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        AppLog.log("VideoDetailActivity2", response);
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // A missing "code" reads as -1, so it falls to the "msg" branch.
            if (json.optInt("code", -1) == 0) {
                if (TextUtils.isEmpty(replyId)) {
                    Toast.makeText(context, context.getString(R.string.video_detail_activity_comment_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.video_detail_activity_reply_success), Toast.LENGTH_SHORT).show();
                }
                activity.onCommentPosted(new CommentInfo(json.optJSONObject("data")));
            } else {
                Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure is only logged, and the user sees no toast.
     */
    @Override
    public void onFailure(Throwable error, String content) {
        AppLog.log("VideoDetailActivity2", "comment post failed: " + error);
    }
}
