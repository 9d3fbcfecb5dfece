/*
 * Applies the same author navigation as on the detail page, but driven by a RelatedVideoAdapter:
 * its context starts the activity, and its videoInfo is read at click time. Application id "29"
 * opens AuthorActivity with the bid, title, game id and asset id. Every other id opens
 * LieyouActivity on a web address built from the bid.
 */
package com.privetix.android.adapter;

import android.content.Intent;
import android.view.View;

import com.privetix.android.activity.AuthorActivity;
import com.privetix.android.activity.LieyouActivity;
import com.privetix.android.base.PrivetixApplication;

class RelatedAuthorClickListener implements View.OnClickListener {
    final RelatedVideoAdapter adapter;

    RelatedAuthorClickListener(RelatedVideoAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        String url;
        Intent intent;
        // With the constant first in equals, a null appId goes to the web branch. The return ends
        // the AuthorActivity branch, so only one activity starts.
        if ("29".equals(PrivetixApplication.appId)) {
            intent = new Intent(this.adapter.context, AuthorActivity.class);
            intent.putExtra("bid", this.adapter.videoInfo.bid);
            intent.putExtra("title", this.adapter.videoInfo.title);
            intent.putExtra("gameid", this.adapter.videoInfo.gameId);
            intent.putExtra("assetid", this.adapter.videoInfo.id);
            this.adapter.context.startActivity(intent);
            return;
        }
        url = "http://m.videoportal.example/mobile/home_action-card_bid-" + this.adapter.videoInfo.bid + ".html?from=android&privetixMobile=1";
        intent = new Intent(this.adapter.context, LieyouActivity.class);
        intent.putExtra("baseUrl", url);
        intent.putExtra("title", this.adapter.videoInfo.title);
        this.adapter.context.startActivity(intent);
    }
}
