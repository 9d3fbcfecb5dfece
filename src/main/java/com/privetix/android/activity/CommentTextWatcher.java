package com.privetix.android.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Lets the post button work only when the input has text other than whitespace.
 */
class CommentTextWatcher implements TextWatcher {
    final VideoDetailActivity2 activity;

    CommentTextWatcher(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String trim = editable.toString()
                .trim();
        if (TextUtils.isEmpty(trim)) {
            // Blank or whitespace-only input disables the button and dims its text color.
            activity.commentButton.setTextColor(0xff66aada);
            activity.commentButton.setEnabled(false);
        } else {
            activity.commentButton.setTextColor(0xffffffff);
            activity.commentButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
