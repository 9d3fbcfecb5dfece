package com.privetix.android.listing;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.privetix.android.R;
import com.privetix.android.adapter.LiveShowAdapter;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.LiveShowInfo;
import com.privetix.android.entity.TabInfo;
import com.privetix.android.listener.ScrollToTopTouchListener;
import com.privetix.android.net.HttpResultCallback;
import com.privetix.android.net.PageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveShowFragment extends SherlockFragment
  implements View.OnClickListener
{
  protected LiveShowAdapter adapter = null;
  protected StaggeredGridView gridView;
  protected HttpResultCallback callback;
  protected ItemList list;
  protected PageLoader pageLoader;
  protected String url;
  TabInfo tabInfo;
  PullToRefreshStaggeredGridView refreshLayout;
  // 0 = loading more, 1 = refreshing, 3 = first load or retry, 4 = idle
  public int loadMode;
  private RelativeLayout loadingLayout;
  private RelativeLayout errorLayout;
  private Button retryButton;
  boolean pendingLoad;
  private Timer hideTimer;
  private Parcelable savedState;
  private View rootView;

  public LiveShowFragment()
  {
    this.callback = new LiveShowResponseHandler(this);
  }

  private ArrayList parseItems(JSONArray paramJSONArray)
  {
    ArrayList localArrayList;
    try
    {
      localArrayList = new ArrayList(paramJSONArray.length());
      for (int i = 0; i < paramJSONArray.length(); i++)
        localArrayList.add(new LiveShowInfo((JSONObject)paramJSONArray.get(i)));
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      localArrayList = null;
    }
    return localArrayList;
  }

  final void showError()
  {
    this.loadingLayout.setVisibility(8);
    this.refreshLayout.setVisibility(8);
    this.errorLayout.setVisibility(0);
  }

  private void setupAdapter()
  {
    LiveShowAdapter localLiveShowAdapter = (LiveShowAdapter)this.gridView.getAdapter();
    if (localLiveShowAdapter == null)
    {
      this.adapter = new LiveShowAdapter(getActivity(), this.list, this.pageLoader);
      this.adapter.setCallback(new AdapterStateListener(this));
      this.gridView.setAdapter(this.adapter);
      this.adapter.notifyDataSetChanged();
    }
  }

  public void saveScrollState()
  {
    this.savedState = this.gridView.onSaveInstanceState();
  }

  protected void initViews(View paramView)
  {
    this.refreshLayout = ((PullToRefreshStaggeredGridView)paramView.findViewById(R.id.ptr_staggereGridView_base));
    this.gridView = ((StaggeredGridView)this.refreshLayout.getRefreshableView());
    this.loadingLayout = ((RelativeLayout)paramView.findViewById(R.id.network_loading));
    this.errorLayout = ((RelativeLayout)paramView.findViewById(R.id.network_load_error));
    this.retryButton = ((Button)this.errorLayout.findViewById(R.id.btn_retry));
    this.retryButton.setOnClickListener(this);
    this.gridView.setColumnCount(1);
    int i = getResources().getDimensionPixelSize(R.dimen.gridview_item_margin);
    this.gridView.setItemMargin(i);
    this.gridView.setPadding(i, 0, i, 0);
    this.gridView.setSelector(getResources().getDrawable(android.R.color.transparent));
    this.refreshLayout.setFilterTouchEvents(true);
    this.refreshLayout.setOnRefreshListener(new LiveShowRefreshListener(this));
    ImageButton localImageButton = (ImageButton)paramView.findViewById(R.id.ibtn_scroll_to_top);
    ScrollToTopTouchListener localScrollToTopTouchListener = new ScrollToTopTouchListener(getActivity(), localImageButton, this.gridView);
    this.gridView.setOnTouchListener(localScrollToTopTouchListener);
  }

  protected void handleResponse(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      Log.e("LiveShowInfo", "obj == " + localJSONObject);
      JSONArray localJSONArray;
      if (localJSONObject.isNull("zhibo"))
        localJSONArray = null;
      else
        localJSONArray = localJSONObject.getJSONArray("zhibo");
      if ((localJSONArray != null) && (localJSONArray.length() > 0))
      {
        ArrayList localArrayList = parseItems(localJSONArray);
        if ((localArrayList != null) && (localArrayList.size() > 0))
        {
          if (this.loadMode == 1)
          {
            this.list.clear();
            Toast.makeText(getActivity(), getResources().getString(R.string.refresh_success), Toast.LENGTH_SHORT).show();
          }
          else if (this.loadMode == 3)
            this.list.clear();
          this.list.addAll(localArrayList);
        }
        setupAdapter();
        updateViewState(false);
      }
      else if (this.loadMode == 3)
      {
        showError();
      }
      else if (this.loadMode == 1)
      {
        updateViewState(false);
        Toast.makeText(getActivity(), getResources().getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
      }
      else if (this.loadMode == 0)
      {
        Toast.makeText(getActivity(), getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT).show();
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      // a first load that is not the expected JSON fails like an empty one
      if (this.loadMode == 3)
        showError();
    }
  }

  protected void updateViewState(boolean paramBoolean)
  {
    switch (this.loadMode)
    {
    default:
      return;
    case 3:
      if (paramBoolean)
      {
        this.loadingLayout.setVisibility(0);
        this.refreshLayout.setVisibility(8);
        this.errorLayout.setVisibility(8);
      }
      else {
        this.loadingLayout.setVisibility(8);
        this.refreshLayout.setVisibility(0);
        this.errorLayout.setVisibility(8);
      }
    }
  }

  public void restoreScrollState()
  {
    this.gridView.onRestoreInstanceState(this.savedState);
  }

  @Override
  public void onClick(View paramView)
  {
    if (paramView == this.retryButton)
    {
      this.loadMode = 3;
      updateViewState(true);
      this.pageLoader.load();
    }
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setHasOptionsMenu(true);
    Bundle localBundle = getArguments();
    if (localBundle != null)
    {
      this.tabInfo = ((TabInfo)localBundle.getParcelable("tabInfo"));
      this.url = this.tabInfo.url.substring(0, this.tabInfo.url.lastIndexOf("appver"));
      this.url = (this.url + "appver-a" + AppVersionUtils.getVersionName(getActivity()) + "_page-1.html");
      this.list = new ItemList();
      this.pageLoader = new PageLoader(this.url);
      this.pageLoader.setCallback(this.callback);
    }
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    AppLog.log("LiveShowFragment", "onCreateView");
    this.rootView = paramLayoutInflater.inflate(R.layout.fragment_base, paramViewGroup, false);
    initViews(this.rootView);
    if (this.list.size() > 0)
    {
      this.gridView.setAdapter(this.adapter);
      this.adapter.notifyDataSetChanged();
    }
    else
    {
      this.loadMode = 3;
      updateViewState(true);
      this.pageLoader.load();
    }
    setupAdapter();
    return this.rootView;
  }

  @Override
  public void onPause()
  {
    super.onPause();
    AppLog.log("LiveShowFragment", "onPause");
  }

  @Override
  public void onResume()
  {
    super.onResume();
    AppLog.log("LiveShowFragment", "onResume");
  }

  @Override
  public void setUserVisibleHint(boolean paramBoolean)
  {
    super.setUserVisibleHint(paramBoolean);
    if (paramBoolean)
    {
      AppLog.log("LiveShowFragment", "setUserVisibleHint visible");
      if (this.hideTimer != null)
        this.hideTimer.cancel();
      if ((this.pendingLoad) && (this.loadMode == 4))
      {
        if (this.list != null)
        {
          this.loadMode = 1;
          updateViewState(true);
          this.pageLoader.load();
        }
        this.pendingLoad = false;
      }
    }
    else
    {
      AppLog.log("LiveShowFragment", "setUserVisibleHint invisible");
      this.hideTimer = new Timer();
      this.hideTimer.schedule(new HiddenTimeoutTask(this), 3600000L);
    }
  }
}
