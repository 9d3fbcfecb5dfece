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
 * The reply to a live-show comment or reply post (an empty replyId means a plain comment): on
 * code 0 the new comment goes to the top and the bar returns to plain-comment mode, else the
 * server's "msg" shows.
 */
class LiveShowCommentPostResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	final LiveShowActivity2 activity;
	final String replyId;
	final Context context;

	LiveShowCommentPostResponseHandler(LiveShowActivity2 activity, String replyId, Context context) {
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
			if (json.optInt("code", -1) == 0) {
				Toast.makeText(context, activity.getString(TextUtils.isEmpty(replyId)
						? R.string.video_detail_activity_comment_success
						: R.string.video_detail_activity_reply_success), Toast.LENGTH_SHORT).show();
				activity.commentList.add(0, new CommentInfo(json.optJSONObject("data")));
				// Clears the input, the reply target and its checked comment.
				activity.createExitDialog();
			} else {
				Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Toast.makeText(context, activity.getString(R.string.netword_error), Toast.LENGTH_SHORT).show();
	}
}
