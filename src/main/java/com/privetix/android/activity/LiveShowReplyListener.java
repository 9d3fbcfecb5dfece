/*
 * Switches the comment box between replying to a comment and posting a new one, according to the
 * checked state of the tapped row's text view.
 */
package com.privetix.android.activity;

import android.widget.CheckedTextView;

import com.privetix.android.R;
import com.privetix.android.adapter.CommentItemClickListener;
import com.privetix.android.config.KeyboardUtil;
import com.privetix.android.entity.CommentInfo;

/**
 * Toggles reply mode for a checked comment on LiveShowActivity.
 */
class LiveShowReplyListener implements CommentItemClickListener {
	final LiveShowActivity activity;

	LiveShowReplyListener(LiveShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(CheckedTextView textview, int position) {
		// The input is cleared on every tap, so text typed for one target does not carry over to
		// the next.
		activity.commentInput.setText("");
		if (textview.isChecked()) {
			activity.commentInput.requestFocus();
			KeyboardUtil.showKeyboard(activity, activity.commentInput);
			// Two rows sit above the comments, so position 2 maps to comments[0]; the tapped
			// position must be at least 2.
			CommentInfo info = (CommentInfo) activity.comments.get(position - 2);
			activity.commentInput.setHint(activity.getString(R.string.video_detail_activity_reply) + info.nickname + ":");
			activity.commentButton.setText(activity.getString(R.string.video_detail_activity_reply));
			// An empty replyId means a plain comment, and any other value is the id of the comment
			// being replied to.
			activity.replyId = info.id;
		} else {
			activity.commentInput.setHint(activity.getString(R.string.video_detail_activity_comment_hint));
			activity.commentButton.setText(activity.getString(R.string.video_detail_activity_btn_comment));
			activity.replyId = "";
		}
	}
}
