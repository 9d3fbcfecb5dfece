package com.privetix.android.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the follow request; the button is turned back on once a response or a failure arrives. The
 * star grid follows without a button (null).
 */
public class IdolFollowCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final AddIdolDialogHost activity;
    final Context context;
    final String bid;
    final String nickname;
    final View button;

    public IdolFollowCallback(AddIdolDialogHost activity, Context context, String bid, String nickname, View button) {
        this.activity = activity;
        this.context = context;
        this.bid = bid;
        this.nickname = nickname;
        this.button = button;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);
        AppLog.log("VideoDetailActivity2", response);
        if (!TextUtils.isEmpty(response)) {
            JSONObject json;
            try {
                json = new JSONObject(response);
                // A missing "code" reads as -2, which counts as failure.
                int code = json.optInt("code", -2);
                // 8401 is accepted as well as 0
                if (code == 0 || code == 8401) {
                    // The code is passed on so the dialog can tell the two accepted results apart.
                    activity.showAddIdolDialog(context, this.bid, this.nickname, code);
                } else {
                    Toast.makeText(context, context.getString(R.string.video_detail_activity_add_idol_fail), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even when the body is empty or not valid JSON.
        if (button != null)
            button.setEnabled(true);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        Toast.makeText(context, context.getString(R.string.video_detail_activity_add_idol_fail), Toast.LENGTH_SHORT).show();
        // On a network failure the button is turned back on, so the follow can be tried again.
        if (button != null)
            button.setEnabled(true);
    }
}
