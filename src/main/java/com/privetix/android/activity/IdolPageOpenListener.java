/*
 * On click, dismisses the dialog and opens LieyouActivity on the mobile idol page for bid, passing
 * the page address as the baseUrl extra. Two contexts are kept: context builds the Intent and
 * activity starts it.
 */
package com.privetix.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class IdolPageOpenListener implements View.OnClickListener {
    final Context activity;
    final Dialog dialog;
    final String bid;
    final Context context;

    public IdolPageOpenListener(Context activity, Dialog dialog, String bid, Context context) {
        this.activity = activity;
        this.dialog = dialog;
        this.bid = bid;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The current time in milliseconds is appended as t, so each open produces a different
        // address.
        String baseUrl = "http://m.videoportal.example/mobile/home.php?action=idol&bid=" + this.bid + "&from=android&portalMobile=1&t=" + System.currentTimeMillis();
        Intent intent = new Intent(this.context, LieyouActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        activity.startActivity(intent);
    }
}
