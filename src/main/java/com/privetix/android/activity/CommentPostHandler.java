package com.privetix.android.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.adapter.RelatedVideoAdapter;
import com.privetix.android.config.AppLog;
import com.privetix.android.entity.CommentInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a comment or reply post: code 0 puts the new comment at the top and the input back
 * to plain-comment mode; other codes show the server's "msg".
 */
class CommentPostHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final VideoDetailActivity2 activity;
    final String replyId;
    final Context context;
    final RelatedVideoAdapter adapter;

    CommentPostHandler(VideoDetailActivity2 activity, String replyId, Context context, RelatedVideoAdapter adapter) {
        this.activity = activity;
        this.replyId = replyId;
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        AppLog.log("VideoDetailActivity2", response);
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code", -1) == 0) {
                if (TextUtils.isEmpty(replyId)) {
                    Toast.makeText(context, activity.getString(R.string.video_detail_activity_comment_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, activity.getString(R.string.video_detail_activity_reply_success), Toast.LENGTH_SHORT).show();
                }
                activity.commentItems.add(0, new CommentInfo(json.optJSONObject("data")));
                activity.resetCommentInput();
            } else {
                Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        AppLog.log("VideoDetailActivity2", "comment post failed: " + error);
    }
}
