/*
 * Holds the views of one comment row for VideoListAdapter: the avatar, the user name, the time and
 * the checkable comment text.
 */
package com.privetix.android.adapter;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one comment row.
 */
class CommentHolder {
    /**
     * The owning adapter. The view fields are filled by whatever code creates the holder.
     */
    final VideoListAdapter adapter;
    ImageView userPicView;
    TextView userNameView;
    TextView commentTimeView;
    CheckedTextView contentView;

    CommentHolder(VideoListAdapter adapter) {
        this.adapter = adapter;
    }
}
