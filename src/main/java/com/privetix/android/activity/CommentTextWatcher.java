package com.privetix.android.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Lets the post button work only when the input has text other than whitespace (the detail and
 * live screens' comment bars).
 */
class CommentTextWatcher implements TextWatcher {
    final Button commentButton;

    CommentTextWatcher(Button commentButton) {
        this.commentButton = commentButton;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString()
                .trim();
        if (TextUtils.isEmpty(text)) {
            // Blank or whitespace-only input disables the button and dims its text color.
            commentButton.setTextColor(0xff66aada);
            commentButton.setEnabled(false);
        } else {
            commentButton.setTextColor(Color.WHITE);
            commentButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
