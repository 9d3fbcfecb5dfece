package com.privetix.android.activity;

import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.entity.CommentInfo;
import com.privetix.android.net.ResponseListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the comment list from a "list" array and always returns currentTab to 4, the idle state
 * that lets a new load start.
 */
class VideoListCallback implements ResponseListener {
    final VideoDetailActivity activity;

    VideoListCallback(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject json = new JSONObject(response);
                JSONArray arr;
                // A null "list" and an empty array are treated the same as no data.
                if (json.isNull("list")) {
                    arr = null;
                } else {
                    arr = json.getJSONArray("list");
                }

                if (arr != null && arr.length() > 0) {
                    ArrayList<CommentInfo> tmpList = activity.parseComments(arr);
                    if (tmpList != null && tmpList.size() > 0) {
                        activity.commentList.addAll(tmpList);
                    } else {
                        // With currentTab 3 (first load) no data raises the error flag; with 0
                        // (load-more) it shows "no more data" instead.
                        if (activity.currentTab == 3) {
                            activity.setErrorFlag();
                        }
                    }
                } else {
                    if (activity.currentTab == 3) {
                        activity.setErrorFlag();
                    } else if (activity.currentTab == 0) {
                        Toast.makeText(activity, activity.getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reset even after a parse error or an empty body, so loading never stays locked.
        activity.currentTab = 4;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // Only state 3 shows the loading flag on failure and only state 1 shows the network toast;
        // other states just return to 4.
        if (activity.currentTab == 3) {
            activity.setLoadingFlag();
        } else if (activity.currentTab == 1) {
            Toast.makeText(activity, activity.getResources().getString(R.string.netword_error), Toast.LENGTH_SHORT).show();
        }
        activity.currentTab = 4;
    }

}
