package com.privetix.android.activity;

import com.privetix.android.entity.CommentInfo;

/**
 * A screen whose comment post went through (CommentPostHandler): the new comment goes to the top
 * of its list and its comment bar back to plain-comment mode.
 */
interface CommentPostHost {
    /**
     * This is called only after a reply with code 0, never on failure.
     */
    void onCommentPosted(CommentInfo comment);
}
