/*
 * Click handler for the exit popup's button: it opens the activity's exit dialog and hides
 * nothing.
 */
package com.privetix.android.base;

import android.view.View;

class ExitPopupClickListener implements View.OnClickListener
{
    final BaseActivity activity;

    ExitPopupClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitDialog.show();
    }
}
