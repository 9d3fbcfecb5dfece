/*
 * Receives PageLoader results for LiveShowFragment and routes them by loadMode, which must still
 * hold the request's mode when these methods run.
 */
package com.privetix.android.listing;

import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;
import com.privetix.android.net.HttpResultCallback;

import org.apache.http.Header;

class LiveShowResponseHandler
  implements HttpResultCallback
{
  final LiveShowFragment fragment;

  LiveShowResponseHandler(LiveShowFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String content)
  {
    AppLog.log("LiveShowFragment", content);
    // Only parses when the fragment is attached and the body is non-empty; a detached fragment has
    // no activity for toasts or resources.
    if ((this.fragment.isAdded()) && (content != null) && (!"".equals(content)))
      this.fragment.handleResponse(content);
    this.fragment.refreshLayout.onRefreshComplete();
    // Reset to idle only after handleResponse, which branches on the old mode; idle is what
    // setUserVisibleHint waits for before a new refresh.
    this.fragment.loadMode = 4;
  }

  @Override
  public void onFailure(Throwable error, String content)
  {
    AppLog.log("LiveShowFragment", "onFailure:" + error.getMessage());
    if (this.fragment.isAdded())
    {
      if (this.fragment.loadMode == 3)
        this.fragment.showError();
      else
      {
        if (this.fragment.loadMode == 1)
          Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.netword_error), Toast.LENGTH_SHORT).show();
        this.fragment.updateViewState(false);
      }
    }
    this.fragment.refreshLayout.onRefreshComplete();
    this.fragment.loadMode = 4;
  }
}
