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

  LiveShowResponseHandler(LiveShowFragment paramLiveShowFragment)
  {
    this.fragment = paramLiveShowFragment;
  }

  @Override
  public void onSuccess(int paramInt, Header[] paramArrayOfHeader, String paramString)
  {
    AppLog.log("LiveShowFragment", paramString);
    if ((this.fragment.isAdded()) && (paramString != null) && (!"".equals(paramString)))
      this.fragment.handleResponse(paramString);
    this.fragment.refreshLayout.onRefreshComplete();
    this.fragment.loadMode = 4;
  }

  @Override
  public void onFailure(Throwable paramThrowable, String paramString)
  {
    AppLog.log("LiveShowFragment", "onFailure:" + paramThrowable.getMessage());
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
