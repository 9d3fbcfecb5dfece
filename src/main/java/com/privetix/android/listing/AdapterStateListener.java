/*
 * Relays the adapter's before- and after-update callbacks to LiveShowFragment, saving and then
 * restoring the grid's scroll state only when loadMode is 0 (load more), so appended pages keep
 * the reader's position.
 */
package com.privetix.android.listing;

import com.privetix.android.adapter.ScrollEdgeListener;

class AdapterStateListener
  implements ScrollEdgeListener
{
  final LiveShowFragment fragment;

  AdapterStateListener(LiveShowFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onBeforeUpdate()
  {
    if (this.fragment.loadMode == 0)
      this.fragment.saveScrollState();
  }

  @Override
  public void onAfterUpdate()
  {
    if (this.fragment.loadMode == 0)
      this.fragment.restoreScrollState();
  }
}
