/*
 * Handles the radio tab's pull gestures. Pulling down sets loadMode 1 and reloads from the
 * network. Pulling up either asks for the next page or moves videos from the held pendingVideos
 * list into videoList, up to 8 at a time.
 */
package com.privetix.android.base;

import android.widget.Toast;

import com.privetix.android.R;

import java.util.ArrayList;

/**
 * 刷新和加载监听器
 */
class RadioRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {
    
    final RadioTabFragment fragment;

    RadioRefreshListener(RadioTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
        // The mode is set before the request is started, so the load callback sees 1 when the
        // answer arrives.
        fragment.loadMode = 1;
        fragment.videoLoader.load();
        // 下拉刷新显示在网络加载效果
        fragment.showLoadingState(true);
    }

    @Override
    public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
        // Network paging happens only when the category is not 1 and nothing is held; any held
        // videos are shown first.
        if (fragment.categoryId != 1 && fragment.pendingVideos.isEmpty()) {
            fragment.loadMode = 0;
            fragment.videoLoader.loadMore();
        } else {
            // Category 1 pages from the locally held pendingVideos list, with no network request;
            // the other categories show their held videos this way before asking for the next page.
            if (fragment.pendingVideos.size() > 0) {
                fragment.loadMode = 0;
                // Fewer than 12 held videos are shown all at once; otherwise 8 move per pull. For
                // example, 20 held moves 8 and leaves 12, then 8 more leaving 4, then the last 4
                // together.
                if (fragment.pendingVideos.size() < 12) {
                    fragment.videoList.addAll(fragment.pendingVideos);
                    fragment.setFirstTimeLoad(false);
                    fragment.pendingVideos.clear();
                } else {
                    ArrayList tempVideos = new ArrayList();
                    for (int i = 0; i < 8; i++) {
                        tempVideos.add(fragment.pendingVideos.get(i));
                    }
                    fragment.videoList.addAll(tempVideos);
                    fragment.pendingVideos.removeAll(tempVideos);
                    // Once nothing is held, the first-time-load flag is cleared, as in the branch
                    // above.
                    if (fragment.pendingVideos.size() <= 0) {
                        fragment.setFirstTimeLoad(false);
                    }
                }
                Toast.makeText(fragment.getActivity(),
                        fragment.getString(R.string.refresh_success), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Only category 1 can reach this point with nothing held, since other categories
                // with an empty list take the network branch.
                Toast.makeText(fragment.getActivity(),
                        fragment.getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT)
                        .show();
            }
            // Without a request the pull animation ends here; a request ends it in the load
            // callback.
            fragment.refreshView.onRefreshComplete();
        }
    }
}
