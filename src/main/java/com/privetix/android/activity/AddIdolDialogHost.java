package com.privetix.android.activity;

import android.content.Context;

/**
 * A screen that answers a follow request (IdolFollowCallback) with the "followed" (code 0) or
 * "already a fan" (8401) dialog.
 */
public interface AddIdolDialogHost {
    /**
     * code decides which of the two dialogs is shown.
     */
    void showAddIdolDialog(Context context, String bid, String nickName, int code);
}
