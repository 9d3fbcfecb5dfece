/*
 * Switches the second detail screen's comment bar between reply and comment mode as a comment row
 * is checked or unchecked. A checked row focuses the input and opens the keyboard. It also puts
 * the comment's nickname in the hint and stores the comment's id in replyId.
 */
package com.privetix.android.activity;

import android.widget.CheckedTextView;

import com.privetix.android.R;
import com.privetix.android.adapter.CommentItemClickListener;
import com.privetix.android.config.KeyboardUtil;
import com.privetix.android.entity.CommentInfo;

class ReplyItemClickHandler implements CommentItemClickListener {
    final VideoDetailActivity2 activity;

    ReplyItemClickHandler(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(CheckedTextView textview, int position) {
        // The input is cleared in both branches, so earlier text does not carry over to the new
        // target.
        activity.commentEdit.setText("");
        if (textview.isChecked()) {
            activity.commentEdit.requestFocus();
            KeyboardUtil.showKeyboard(activity, activity.commentEdit);
            // commentItems is offset by two from the list position, so position 5 reads
            // commentItems.get(3).
            CommentInfo info = (CommentInfo) activity.commentItems.get(position - 2);
            activity.commentEdit.setHint(activity.getString(R.string.video_detail_activity_reply) + info.nickname + ":");
            activity.commentButton.setText(activity.getString(R.string.video_detail_activity_reply));
            // replyId keeps this id until the row is unchecked.
            activity.replyId = info.id;
        } else {
            activity.commentEdit.setHint(activity.getString(R.string.video_detail_activity_comment_hint));
            activity.commentButton.setText(activity.getString(R.string.video_detail_activity_btn_comment));
            // An empty replyId means the next post is a plain comment.
            activity.replyId = "";
        }
    }
}
