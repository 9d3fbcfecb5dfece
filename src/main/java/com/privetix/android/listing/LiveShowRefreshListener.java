/*
 * Turns pull-down into a refresh (loadMode 1, load) and pull-up into a next-page request (loadMode
 * 0, loadMore); the mode is set before the request so the response handler knows how to merge.
 */
package com.privetix.android.listing;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class LiveShowRefreshListener
  implements OnRefreshListener2
{
  final LiveShowFragment fragment;

  LiveShowRefreshListener(LiveShowFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView)
  {
    this.fragment.loadMode = 1;
    this.fragment.pageLoader.load();
    this.fragment.updateViewState(true);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView)
  {
    this.fragment.loadMode = 0;
    this.fragment.pageLoader.loadMore();
  }
}
