/*
 * Tab page that loads a channel listing as JSON and shows its videos, focus items and "stick"
 * entries in a pull-to-refresh staggered grid. onCreate builds the page URL from the tab arguments
 * and a PageLoader with this fragment's callback; onCreateView wires the grid and the action bar
 * buttons, then either reattaches loaded data or starts a first load. loadMode is set before each
 * load so that handleResponse and showLoadingState pick the matching screen updates. The three
 * ItemLists are handed to the ChannelAdapter and are cleared and refilled in place, never
 * replaced, and a persisted first-load flag decides whether a large first page is split.
 */
package com.privetix.android.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.privetix.android.R;
import com.privetix.android.activity.HistoryActivity;
import com.privetix.android.activity.MainActivity_RadioTab;
import com.privetix.android.activity.SearchKeyWordActivity;
import com.privetix.android.adapter.ChannelAdapter;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.ads.AdController;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.FocusInfo;
import com.privetix.android.entity.Information;
import com.privetix.android.entity.TabInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.listener.GridStateLogger;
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

public class RadioTabFragment extends SherlockFragment implements View.OnClickListener {
    protected ItemList videoList;
    protected ItemList focusList;
    protected ItemList stickList;
    /**
     * Set to 3 for a first load or retry and to 1 for a refresh; the refresh paths start only when
     * it is 4. It is 0 before any load.
     */
    public int loadMode;
    protected String requestUrl;
    protected int categoryId;
    /**
     * Created once by setupAdapter and kept across view recreation, so onCreateView can reattach
     * it when data is already loaded.
     */
    protected ChannelAdapter adapter = null;
    protected PageLoader videoLoader;
    PullToRefreshStaggeredGridView refreshView;
    protected StaggeredGridView gridView;
    private Button retryButton;
    private RelativeLayout loadingView;
    private RelativeLayout errorView;
    private View rootView;
    /**
     * restoreScrollState replays whatever saveScrollState last stored.
     */
    private Parcelable gridState;
    GridStateLogger itemListener = new RadioItemClickListener(this);
    private ImageButton refreshIcon;
    protected HttpResultCallback loaderListener = new RadioLoadCallback(this);
    /**
     * Checked when the tab becomes visible: if set while loadMode is 4, a refresh starts, and it
     * is then cleared.
     */
    boolean needsReload;
    /**
     * Scheduled when the tab is hidden and cancelled when it is shown, so the reload task runs
     * only if the tab stays hidden for a full hour.
     */
    private Timer refreshTimer;
    private ImageButton menuButton;
    private ImageButton searchButton;
    private ImageButton historyButton;
    /**
     * Videos received but not yet moved into videoList. handleResponse refills it on a refresh or
     * first load and moves the first eight across when the page is large.
     */
    ArrayList pendingVideos = new ArrayList();
    /**
     * Read from the arguments; when true, the refresh icon opens the credits task instead of
     * reloading and is never spun.
     */
    boolean isMainActivity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("NewBaseFragment_RadioTab", "onCreate");
        super.onCreate(savedInstanceState);

        // The arguments must carry "isMainActivity" and a "tabInfo" parcel, or the lookups throw;
        // tab.cid must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException.
        Bundle args = getArguments();
        isMainActivity = args.getBoolean("isMainActivity");
        TabInfo tab = args.getParcelable("tabInfo");
        categoryId = Integer.valueOf(tab.cid);
        focusList = new ItemList();
        stickList = new ItemList();
        // tab.url must contain "appver", or substring gets -1 and throws. For example,
        // ".../list_appver-x" becomes ".../list_appver-a" plus the version name plus
        // "_page-1.html".
        requestUrl = tab.url.substring(0, tab.url.lastIndexOf("appver"));
        requestUrl += "appver-" + "a" + AppVersionUtils.getVersionName(getActivity()) + "_page-1.html";
        videoList = new ItemList();
        videoLoader = new PageLoader(requestUrl);

        // The callback is attached here, before any load; loads start later from onCreateView,
        // retry or refresh.
        videoLoader.setCallback(loaderListener);
    }

    /**
     * Returns null rather than an empty list for a null or empty array or a JSON error, so callers
     * check both null and size.
     */
    private ArrayList parseVideos(JSONArray videoJSONArray) {
        try {
            if (videoJSONArray != null && videoJSONArray.length() > 0) {
                ArrayList list = new ArrayList(videoJSONArray.length());
                for (int i = 0; i < videoJSONArray.length(); i++) {
                    list.add(new VideoInfo((JSONObject) videoJSONArray.get(i)));
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same contract as parseVideos, building FocusInfo items.
     */
    private ArrayList parseFocus(JSONArray focusJSONArray) {
        try {
            if (focusJSONArray != null && focusJSONArray.length() > 0) {
                ArrayList list = new ArrayList(focusJSONArray.length());
                for (int i = 0; i < focusJSONArray.length(); i++) {
                    list.add(new FocusInfo((JSONObject) focusJSONArray.get(i)));
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the other two parsers it does not check its argument, so its caller passes only a
     * non-null, non-empty array; a JSON error yields null.
     */
    private ArrayList parseInformation(JSONArray stickJSONArray) {
        ArrayList list = null;
        try {
            list = new ArrayList(stickJSONArray.length());
            for (int i = 0; i < stickJSONArray.length(); i++) {
                list.add(new Information((JSONObject) stickJSONArray.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Leaves only the error view, with its retry button, on screen.
     */
    final void showErrorView() {
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the adapter only when the grid has none, so later replies reuse it; because it holds
     * the same lists, in-place changes to them reach the grid.
     */
    private void setupAdapter() {
        ChannelAdapter existingAdapter = (ChannelAdapter) gridView.getAdapter();
        if (existingAdapter == null) {
            this.adapter = new ChannelAdapter(getActivity(), videoList, focusList, stickList, videoLoader);
            this.adapter.setListener(new RadioScrollListener(this));
            this.adapter.setGameTagListener(new RadioFooterVisibility(this));
            this.adapter.setAuthorListener(new RadioEmptyVisibility(this));
            gridView.setAdapter(this.adapter);
        }
    }

    /**
     * One full turn per second around the icon's centre, repeating until clearAnimation is called.
     */
    private Animation createRotateAnimation() {
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        anim.setDuration(1000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(interpolator);
        return anim;
    }

    /**
     * Four of the buttons are looked up on the activity, not in rootView, so the activity's layout
     * must already be in place. This fragment is the click listener for them and for the retry
     * button.
     */
    protected void initViews(View rootView) {
        refreshView = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.ptr_staggereGridView_base);
        gridView = refreshView.getRefreshableView();
        loadingView = (RelativeLayout) rootView.findViewById(R.id.network_loading);
        errorView = (RelativeLayout) rootView.findViewById(R.id.network_load_error);
        retryButton = (Button) errorView.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);
        // The item margin is used both between items and as left and right padding, so the outer
        // gutters match the inner gaps.
        int interval = getResources().getDimensionPixelSize(
                R.dimen.gridview_item_margin);
        gridView.setItemMargin(interval);
        gridView.setPadding(interval, 0, interval, 0);
        gridView.setSelector(getResources().getDrawable(
                android.R.color.transparent));
        refreshView.setFilterTouchEvents(true);
        refreshView.setOnRefreshListener(new RadioRefreshListener(this));

        // The refresh (points entry on the main screen), menu, search and history buttons are in
        // the screen's action bar.
        refreshIcon = (ImageButton) getActivity().findViewById(R.id.ibtn_refresh);
        menuButton = (ImageButton) getActivity().findViewById(R.id.ibtn_menu);
        searchButton = (ImageButton) getActivity().findViewById(R.id.ibtn_search);
        historyButton = (ImageButton) getActivity().findViewById(R.id.ibtn_history);
        refreshIcon.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);

        ImageButton scrollButton = (ImageButton) rootView.findViewById(R.id.ibtn_scroll_to_top);
        ScrollToTopTouchListener listener = new ScrollToTopTouchListener(getActivity(), scrollButton, gridView);
        gridView.setOnTouchListener(listener);
    }

    /**
     * Parses one page. Stick and focus lists are replaced only by a non-empty parse, so a missing
     * or empty section keeps the previous entries. How videos are added depends on loadMode and
     * the persisted first-load flag.
     */
    protected void handleResponse(String responseText) {
        try {
            JSONArray videoJSONArray = null;
            JSONArray focusJSONArray = null;
            JSONArray stickJSONArray = null;
            JSONObject json = new JSONObject(responseText);
            // isNull is also true for a missing key, so absent sections become null; a key holding
            // a non-array makes getJSONArray throw and sends the whole reply to the catch.
            videoJSONArray = json.isNull("video") ? null : json.getJSONArray("video");
            focusJSONArray = json.isNull("focus") ? null : json.getJSONArray("focus");
            stickJSONArray = json.isNull("stick") ? null : json.getJSONArray("stick");
            Log.i("NewBaseFragment_RadioTab", "focusJSONArray == " + focusJSONArray);
            Log.d("NewBaseFragment_RadioTab", "stickJSONArray == " + stickJSONArray);
            Log.e("NewBaseFragment_RadioTab", "videoJSONArray == " + videoJSONArray);
            if (stickJSONArray != null && stickJSONArray.length() > 0) {
                Log.e("stickJSONArray", "stickJSONArray == " + stickJSONArray);
                ArrayList list = parseInformation(stickJSONArray);
                if (list != null && list.size() > 0) {
                    stickList.clear();
                    stickList.addAll(list);
                }
            }
            ArrayList list = parseFocus(focusJSONArray);
            if (list != null && list.size() > 0) {
                focusList.clear();
                focusList.addAll(list);
            }
            list = parseVideos(videoJSONArray);
            if (list != null && list.size() > 0) {
                // Refresh (1) and first load (3) put the new page into pendingVideos and empty
                // videoList before refilling it; a refresh also shows a success toast.
                if (loadMode == 1) {
                    pendingVideos.clear();
                    pendingVideos.addAll(list);
                    videoList.clear();
                    Toast.makeText(getActivity(), getResources().getString(R.string.refresh_success), Toast.LENGTH_SHORT).show();
                } else if (loadMode == 3) {
                    pendingVideos.clear();
                    pendingVideos.addAll(list);
                    videoList.clear();
                }
                // While the flag is set, a page under 12 videos is shown whole and ends the
                // first-load phase. A page of 12 or more in a nonzero mode moves only the first 8
                // of pendingVideos into videoList and keeps the flag: for 20 videos, 8 show and 12
                // stay pending. Once the flag is cleared, pages are appended whole.
                if (isFirstTimeLoad()) {
                    if (list.size() < 12) {
                        videoList.addAll(list);
                        setFirstTimeLoad(false);
                        pendingVideos.clear();
                    } else {
                        if (loadMode != 0) {
                            // show the first 8 videos now and keep the rest pending
                            ArrayList loadList = new ArrayList();
                            for (int i = 0; i < 8; i++) {
                                loadList.add(pendingVideos.get(i));
                            }
                            videoList.addAll(loadList);
                            pendingVideos.removeAll(loadList);
                        }
                    }
                } else {
                    videoList.addAll(list);
                    pendingVideos.clear();
                    setFirstTimeLoad(false);
                }
            }
            // Runs after every parsed reply, even one with no usable sections, so the spinning
            // icon or the loading view is always stopped.
            setupAdapter();
            showLoadingState(false);
        } catch (JSONException e) {
            e.printStackTrace();
            // a first load that is not the expected JSON fails like a failed request
            if (loadMode == 3)
                showErrorView();
        }
    }

    /**
     * Stored under one key in the preferences file named after the package, shared by every
     * instance of this fragment and kept across restarts; commit writes synchronously.
     */
    public void setFirstTimeLoad(boolean isFirstTime) {
        Context context = getActivity();
        SharedPreferences pref = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean("isFirstTimeLoad_NewBaseFragment_RadioTab", isFirstTime).commit();
    }

    /**
     * Defaults to true when nothing is stored, so a fresh install starts in the first-load phase.
     */
    public boolean isFirstTimeLoad() {
        Context context = getActivity();
        SharedPreferences pref = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getBoolean("isFirstTimeLoad_NewBaseFragment_RadioTab", true);
    }

    public void saveScrollState() {
        gridState = gridView.onSaveInstanceState();
    }

    /**
     * Only modes 1 and 3 change anything on screen; 0, 4 and any other value leave it as it is.
     */
    protected void showLoadingState(boolean show) {
        switch (loadMode) {
            case 1:
                // refresh: spin the refresh icon
                if (!isMainActivity) {
                    if (show) {
                        refreshIcon.startAnimation(createRotateAnimation());
                    } else {
                        refreshIcon.clearAnimation();
                    }
                }
                break;
            case 3:
                // initial load or retry: toggle the loading view
                if (show) {
                    loadingView.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    public void restoreScrollState() {
        gridView.onRestoreInstanceState(gridState);
    }

    /**
     * Each load path sets loadMode before calling load() so the reply is handled in that mode.
     * Refresh from the icon needs loadMode 4, while retry forces mode 3 from any state.
     */
    @Override
    public void onClick(View v) {
        if (v == refreshIcon) {
            if (isMainActivity) {
                AdController.getInstance().openCreditsTask(getActivity());
            } else {
                if (loadMode == 4 && videoList != null) {
                    loadMode = 1;
                    showLoadingState(true);

                    videoLoader.load();
                }
            }
        } else if (v == menuButton) {
            // slidingMenu is a static field of the main activity and must be assigned before this
            // button is tapped.
            MainActivity_RadioTab.slidingMenu.toggle();
        } else if (v == retryButton) {
            loadMode = 3;
            showLoadingState(true);

            videoLoader.load();
        } else if (v == searchButton) {
            Intent intent = new Intent(getActivity(), SearchKeyWordActivity.class);
            startActivity(intent);
        } else if (v == historyButton) {
            Intent intent = new Intent(getActivity(), HistoryActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLog.log("NewBaseFragment_RadioTab", "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_base, container, false);
        initViews(rootView);
        // When the lists still hold data after the view is recreated, the existing adapter is
        // reattached instead of reloading; this relies on setupAdapter having created it when the
        // data arrived.
        if (videoList.size() > 0) {
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            loadMode = 3;
            showLoadingState(true);
            videoLoader.load();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag here means later instances append whole pages instead of splitting the
        // first one.
        setFirstTimeLoad(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.log("NewBaseFragment_RadioTab", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.log("NewBaseFragment_RadioTab", "onResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A refresh starts only if needsReload was set and loadMode is 4. needsReload is cleared
        // even when videoList is null.
        if (isVisibleToUser) {
            AppLog.log("NewBaseFragment_RadioTab", "setUserVisibleHint visible");
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            if (needsReload && loadMode == 4) {
                if (videoList != null) {
                    loadMode = 1;
                    showLoadingState(true);
                    videoLoader.load();
                }
                needsReload = false;
            }
        } else {
            AppLog.log("NewBaseFragment_RadioTab", "setUserVisibleHint invisible");
            refreshTimer = new Timer();
            // one hour
            refreshTimer.schedule(new RadioReloadTask(this), 3600000L);
        }
    }
}
