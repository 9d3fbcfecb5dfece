/*
 * Switches the detail screen's comment bar between reply mode and plain-comment mode when a
 * comment row is toggled. A checked row opens the keyboard and targets that comment. An unchecked
 * row restores the default hint and button text.
 */
package com.privetix.android.activity;

import android.widget.CheckedTextView;

import com.privetix.android.R;
import com.privetix.android.adapter.CommentItemClickListener;
import com.privetix.android.config.KeyboardUtil;
import com.privetix.android.entity.CommentInfo;

class CommentItemClickHandler implements CommentItemClickListener {
    final VideoDetailActivity activity;

    CommentItemClickHandler(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(CheckedTextView textview, int position) {
        // The input is cleared in both branches, so text typed before the toggle is not kept for
        // the new target.
        activity.commentInput.setText("");
        if (textview.isChecked()) {
            activity.commentInput.requestFocus();
            KeyboardUtil.showKeyboard(activity, activity.commentInput);
            // List positions are offset by two from commentList, so list position 2 maps to
            // commentList index 0.
            CommentInfo info = (CommentInfo) activity.commentList.get(position - 2);
            activity.commentInput.setHint(activity.getString(R.string.video_detail_activity_reply) + info.nickname + ":");
            activity.commentButton.setText(activity.getString(R.string.video_detail_activity_reply));
            // replyToId keeps this id until a post succeeds or the row is unchecked, and either
            // one resets it to empty.
            activity.replyToId = info.id;
        } else {
            activity.commentInput.setHint(activity.getString(R.string.video_detail_activity_comment_hint));
            activity.commentButton.setText(activity.getString(R.string.video_detail_activity_btn_comment));
            activity.replyToId = "";
        }
    }
}
