package com.privetix.android.listing;

import com.handmark.pulltorefresh.library.g;
import com.handmark.pulltorefresh.library.p;

class LiveShowRefreshListener
  implements p
{
  final LiveShowFragment fragment;

  LiveShowRefreshListener(LiveShowFragment paramLiveShowFragment)
  {
    this.fragment = paramLiveShowFragment;
  }

  @Override
  public void a(g paramg)
  {
    this.fragment.loadMode = 1;
    this.fragment.pageLoader.load();
    this.fragment.updateViewState(true);
  }

  @Override
  public void b(g paramg)
  {
    this.fragment.loadMode = 0;
    this.fragment.pageLoader.loadMore();
  }
}
