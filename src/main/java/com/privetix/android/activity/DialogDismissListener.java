package com.privetix.android.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Only closes the dialog.
 */
class DialogDismissListener implements View.OnClickListener {
    final VideoDetailActivity2 activity;
    final Dialog dialog;

    DialogDismissListener(VideoDetailActivity2 activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
