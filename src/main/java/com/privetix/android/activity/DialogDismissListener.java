/*
 * Click listener that only dismisses the dialog it was given; onClick does not use the stored
 * context.
 */
package com.privetix.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    final Context activity;
    final Dialog dialog;

    public DialogDismissListener(Context activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
