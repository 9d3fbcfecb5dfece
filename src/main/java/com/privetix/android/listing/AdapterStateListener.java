package com.privetix.android.listing;

import com.privetix.android.adapter.AdapterStateCallback;

class AdapterStateListener
  implements AdapterStateCallback
{
  final LiveShowFragment fragment;

  AdapterStateListener(LiveShowFragment paramLiveShowFragment)
  {
    this.fragment = paramLiveShowFragment;
  }

  @Override
  public void onSaveRequested()
  {
    if (this.fragment.loadMode == 0)
      this.fragment.saveScrollState();
  }

  @Override
  public void onRestoreRequested()
  {
    if (this.fragment.loadMode == 0)
      this.fragment.restoreScrollState();
  }
}
