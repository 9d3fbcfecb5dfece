/*
 * Shows one tab of live-show items in a single-column pull-to-refresh staggered grid. onCreate
 * derives the page-1 URL from the tabInfo argument and wires a PageLoader to
 * LiveShowResponseHandler; every load path first sets loadMode, and the handler calls
 * handleResponse, which replaces or extends list by that mode, then returns loadMode to 4. The
 * adapter is created once over list, and its update callbacks save and restore scroll state during
 * load more. While the tab is hidden a one-hour timer runs, and on return a set pendingLoad starts
 * a refresh.
 */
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
  /**
   * Grid state captured by saveScrollState just before a load-more update and handed back by
   * restoreScrollState just after.
   */
  private Parcelable savedState;
  private View rootView;

  public LiveShowFragment()
  {
    this.callback = new LiveShowResponseHandler(this);
  }

  private ArrayList parseItems(JSONArray array)
  {
    ArrayList list;
    try
    {
      list = new ArrayList(array.length());
      for (int i = 0; i < array.length(); i++)
        list.add(new LiveShowInfo((JSONObject)array.get(i)));
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      list = null;
    }
    return list;
  }

  final void showError()
  {
    this.loadingLayout.setVisibility(View.GONE);
    this.refreshLayout.setVisibility(View.GONE);
    this.errorLayout.setVisibility(View.VISIBLE);
  }

  private void setupAdapter()
  {
    // Only builds an adapter when the grid has none, so list, pageLoader and the callback are
    // bound once per grid view; later calls leave it alone.
    LiveShowAdapter existingAdapter = (LiveShowAdapter)this.gridView.getAdapter();
    if (existingAdapter == null)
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

  protected void initViews(View rootView)
  {
    this.refreshLayout = ((PullToRefreshStaggeredGridView)rootView.findViewById(R.id.ptr_staggereGridView_base));
    this.gridView = this.refreshLayout.getRefreshableView();
    this.loadingLayout = ((RelativeLayout)rootView.findViewById(R.id.network_loading));
    this.errorLayout = ((RelativeLayout)rootView.findViewById(R.id.network_load_error));
    this.retryButton = ((Button)this.errorLayout.findViewById(R.id.btn_retry));
    this.retryButton.setOnClickListener(this);
    // One column, with the same margin used between items and as left and right padding.
    this.gridView.setColumnCount(1);
    int margin = getResources().getDimensionPixelSize(R.dimen.gridview_item_margin);
    this.gridView.setItemMargin(margin);
    this.gridView.setPadding(margin, 0, margin, 0);
    this.gridView.setSelector(getResources().getDrawable(android.R.color.transparent));
    this.refreshLayout.setFilterTouchEvents(true);
    this.refreshLayout.setOnRefreshListener(new LiveShowRefreshListener(this));
    ImageButton scrollButton = (ImageButton)rootView.findViewById(R.id.ibtn_scroll_to_top);
    ScrollToTopTouchListener listener = new ScrollToTopTouchListener(getActivity(), scrollButton, this.gridView);
    this.gridView.setOnTouchListener(listener);
  }

  protected void handleResponse(String content)
  {
    try
    {
      JSONObject json = new JSONObject(content);
      Log.e("LiveShowInfo", "obj == " + json);
      JSONArray liveArray;
      if (json.isNull("zhibo"))
        liveArray = null;
      else
        liveArray = json.getJSONArray("zhibo");
      // Outcome by mode when "zhibo" is missing or empty: first load (3) shows the error panel,
      // refresh (1) shows the grid with a failure toast, load more (0) only says there is no more
      // data.
      if ((liveArray != null) && (liveArray.length() > 0))
      {
        ArrayList liveShows = parseItems(liveArray);
        if ((liveShows != null) && (liveShows.size() > 0))
        {
          // With items, a refresh clears list and toasts success, a first load clears silently,
          // and load more appends: 10 shown plus a 10-item page give 20 in load more, 10 after a
          // refresh.
          if (this.loadMode == 1)
          {
            this.list.clear();
            Toast.makeText(getActivity(), getResources().getString(R.string.refresh_success), Toast.LENGTH_SHORT).show();
          }
          else if (this.loadMode == 3)
            this.list.clear();
          this.list.addAll(liveShows);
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
    catch (JSONException e)
    {
      e.printStackTrace();
      // a first load that is not the expected JSON fails like an empty one
      if (this.loadMode == 3)
        showError();
    }
  }

  protected void updateViewState(boolean show)
  {
    // Visibility changes only in first-load mode 3: true shows the loading panel, false the grid;
    // in every other mode the call does nothing.
    switch (this.loadMode)
    {
    default:
      return;
    case 3:
      if (show)
      {
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.refreshLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
      }
      else {
        this.loadingLayout.setVisibility(View.GONE);
        this.refreshLayout.setVisibility(View.VISIBLE);
        this.errorLayout.setVisibility(View.GONE);
      }
    }
  }

  public void restoreScrollState()
  {
    this.gridView.onRestoreInstanceState(this.savedState);
  }

  @Override
  public void onClick(View v)
  {
    if (v == this.retryButton)
    {
      // Retry counts as a first load, so an empty answer leads back to the error panel.
      this.loadMode = 3;
      updateViewState(true);
      this.pageLoader.load();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    Bundle args = getArguments();
    // A tabInfo argument is required, since onCreateView reads list and pageLoader, and its url
    // must contain "appver" for the substring below.
    if (args != null)
    {
      this.tabInfo = args.getParcelable("tabInfo");
      // Keeps the tab URL up to its last "appver" and appends this app's version and page 1: with
      // version name V, "list_appver-a1.0_page-3.html" becomes "list_appver-aV_page-1.html".
      this.url = this.tabInfo.url.substring(0, this.tabInfo.url.lastIndexOf("appver"));
      this.url = (this.url + "appver-a" + AppVersionUtils.getVersionName(getActivity()) + "_page-1.html");
      this.list = new ItemList();
      this.pageLoader = new PageLoader(this.url);
      this.pageLoader.setCallback(this.callback);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    AppLog.log("LiveShowFragment", "onCreateView");
    this.rootView = inflater.inflate(R.layout.fragment_base, container, false);
    initViews(this.rootView);
    // A non-empty list means an earlier load already filled it for this fragment, so the old
    // adapter is reattached to the new grid with no network request.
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
    // In the first-load branch this creates the adapter over the still-empty list that the
    // response later fills; in the other branch it finds the adapter already set.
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
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser)
    {
      AppLog.log("LiveShowFragment", "setUserVisibleHint visible");
      // Cancelling on return means the hour counts only an unbroken hidden stretch.
      if (this.hideTimer != null)
        this.hideTimer.cancel();
      // Refreshes only when a load was flagged and no request is in flight (mode 4); the flag is
      // cleared either way.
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
      // 3600000 ms is one hour; each hide creates a fresh Timer.
      this.hideTimer.schedule(new HiddenTimeoutTask(this), 3600000L);
    }
  }
}
