/*
 * Handles the server's answer to a posted comment or reply on the detail screen. A response with
 * code 0 shows a success toast chosen by whether replyId is empty. It also puts the returned
 * comment at the top of commentList and returns the bar to plain-comment mode. Any other code
 * shows the server's msg, while an empty body or unparsable JSON changes nothing.
 */
package com.privetix.android.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.adapter.VideoDetailAdapter;
import com.privetix.android.config.AppLog;
import com.privetix.android.entity.CommentInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class CommentPostCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final VideoDetailActivity activity;
    final String replyId;
    final Context context;
    final VideoDetailAdapter adapter;

    CommentPostCallback(VideoDetailActivity activity, String replyId, Context context, VideoDetailAdapter adapter) {
        this.activity = activity;
        this.replyId = replyId;
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);
        AppLog.log("VideoDetailActivity", response);
        if (!TextUtils.isEmpty(response)) {
            JSONObject json;
            try {
                json = new JSONObject(response);
                // A missing or non-numeric code reads as -1, which falls into the error branch.
                int status = json.optInt("code", -1);
                if (status == 0) {
                    if (TextUtils.isEmpty(replyId)) {
                        Toast.makeText(context, activity.getString(R.string.video_detail_activity_comment_success), Toast.LENGTH_SHORT).show();
                    } else {
                        // For a reply, the checked comment row is unchecked before the toast is
                        // shown.
                        adapter.clearCheckedComment();
                        Toast.makeText(context, activity.getString(R.string.video_detail_activity_reply_success), Toast.LENGTH_SHORT).show();
                    }
                    // The comment is built from the response's data object and inserted at index
                    // 0, so the newest post comes first.
                    CommentInfo postComment = new CommentInfo(json.optJSONObject("data"));
                    activity.commentList.add(0, postComment);
                    // The input, hint, button and reply target are reset together so the bar
                    // returns to plain-comment mode.
                    activity.replyToId = "";
                    activity.commentInput.setText("");
                    activity.commentInput.setHint(activity.getString(R.string.video_detail_activity_comment_hint));
                    activity.commentButton.setText(activity.getString(R.string.video_detail_activity_btn_comment));
                } else {
                    // optString gives an empty string when msg is absent, so this toast can be
                    // blank.
                    Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // A failed request only runs the base handler, so the input text and reply target stay as
        // they were.
        super.onFailure(error, content);
    }
}
