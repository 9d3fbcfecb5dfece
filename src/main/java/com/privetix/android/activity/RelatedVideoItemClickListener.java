package com.privetix.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.privetix.android.adapter.RelatedVideoAdapter;
import com.privetix.android.entity.VideoInfo;

/**
 * A tapped related video opens in this same screen (onNewIntent), replacing the current one.
 */
class RelatedVideoItemClickListener implements AdapterView.OnItemClickListener {
    final VideoDetailActivity2 activity;
    final RelatedVideoAdapter adapter;

    RelatedVideoItemClickListener(VideoDetailActivity2 activity, RelatedVideoAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows 0 and 1 are the video's head and the tabs; the comments tab has no videos.
        int index = position - 2;
        // Header rows, the comments tab and out-of-range rows are ignored, so get(index) never
        // throws.
        if (adapter.tabMode == 3 || index < 0 || index >= activity.relatedItems.size()) {
            return;
        }
        Intent intent = new Intent(activity, VideoDetailActivity2.class);
        intent.putExtra("VideoInfo", (VideoInfo) activity.relatedItems.get(index));
        // With SINGLE_TOP, a VideoDetailActivity2 already on top gets the intent in onNewIntent
        // instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
