package com.privetix.android.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.adapter.VideoListAdapter;
import com.privetix.android.config.AppLog;
import com.privetix.android.entity.CommentInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a comment or reply post on LiveShowActivity: code 0 puts the new comment at the
 * top and the bar back to plain-comment mode; other codes show the server's "msg".
 */
class LiveShowCommentPostHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	final LiveShowActivity activity;
	final String replyId;
	final Context context;
	final VideoListAdapter adapter;

	LiveShowCommentPostHandler(LiveShowActivity activity, String replyId, Context context, VideoListAdapter adapter) {
		this.activity = activity;
		this.replyId = replyId;
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		AppLog.log("VideoDetailActivity", response);
		if (TextUtils.isEmpty(response)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			if (json.optInt("code", -1) == 0) {
				Toast.makeText(context, activity.getString(TextUtils.isEmpty(replyId)
						? R.string.video_detail_activity_comment_success
						: R.string.video_detail_activity_reply_success), Toast.LENGTH_SHORT).show();
				activity.comments.add(0, new CommentInfo(json.optJSONObject("data")));
				LiveShowActivity.access$2900(activity, adapter);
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
