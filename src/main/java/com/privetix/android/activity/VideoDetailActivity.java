/*
 * Plays a video passed in the launching intent and lists related videos and comments below it
 * through a VideoDetailAdapter, with a comment bar for posting and replying. onCreate runs
 * initViews, the title bar, listeners, then initData, which builds the lists and adapter, reports
 * a play event and starts the comment load; onNewIntent runs initData again for a new video.
 * Posting a comment or following the author needs a logged-in user, otherwise login opens with
 * request code 200 or 205 and a successful result replays the action. Network callbacks are
 * separate classes that call the package-private methods here to fill lists and set the adapter's
 * error or empty flags, while lifecycle methods forward pause, stop and release to the adapter.
 */
package com.privetix.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.adapter.VideoDetailAdapter;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.config.KeyboardUtil;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.CommentInfo;
import com.privetix.android.entity.UserInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.net.CommentLoadCallback;
import com.privetix.android.net.CommentLoader;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.view.PinnedSectionListView;
import com.privetix.android.view.TitleBarView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener, AddIdolDialogHost {

  PinnedSectionListView listView;
  /**
   * The adapter is built on this list and commentList; both are cleared and refilled in place, and
   * each initData creates a new pair.
   */
  ItemList relatedItems;
  ItemList commentList;
  /**
   * Restored from the instance state under a fixed key, created empty only on a fresh start.
   */
  ArrayList tab2CacheList;
  VideoInfo videoInfo;
  CommentLoader commentLoader;

  ImageButton backToTopButton;
  RelativeLayout commentBar;
  EditText commentInput;
  Button commentButton;
  View footerView;
  /**
   * Reply target; sent as replyID when non-empty and reset to "" by resetCommentInput.
   */
  String replyToId;

  /**
   * Set to 3 before every comment load started here.
   */
  int loadState = 4;
  float downX = 0f, downY = 0f;

  /**
   * Registered in onCreate and unregistered in onDestroy; the pair must stay matched, since
   * unregistering a receiver that is not registered throws.
   */
  private BroadcastReceiver fullScreenReceiver = new FullScreenReceiver(this);

  TitleBarView titleBar = null;


  private CommentLoadCallback commentLoadListener = new VideoCommentCallback(this);

  /**
   * Returns null, not an empty list, for a null or empty array, so callers must check. A malformed
   * element stops parsing and returns the entries built before it.
   */
  ArrayList parseVideoList(JSONArray jArray) {
    ArrayList datas = null;
    try {
      if (jArray != null && jArray.length() > 0) {
        datas = new ArrayList(jArray.length());
        for (int i = 0, j = jArray.length(); i < j; i++) {
          JSONObject jObject = (JSONObject) jArray.get(i);
          datas.add(new VideoInfo(jObject));
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return datas;
  }

  /**
   * The adapter holds relatedItems and commentList themselves, so it sees these clears once
   * notified.
   */
  final void clearLists() {
    this.tab2CacheList.clear();
    this.relatedItems.clear();
    this.commentList.clear();
  }

  private void startLoginForResult(int requestCode) {
    Intent intent = new Intent(VideoDetailActivity.this, LoginActivity.class);
    startActivityForResult(intent, requestCode);
  }

  /**
   * Checks run in order empty, under 4, over 500 characters, each only showing a toast; e.g.
   * "nice" (4) passes and "ok!" (3) gets the too-short toast. Callers trim first. Valid text is
   * packed with the video and user fields into a JSON metadata string and posted with the access
   * token; CommentPostCallback gets replyToId and the adapter.
   */
  private void sendComment(Context context, String comment, VideoInfo video, UserInfo user, String replyToId,
                           VideoDetailAdapter adapter) {
    MobclickAgent.onEvent(context, "comment_btn_click_count");
    if (TextUtils.isEmpty(comment)) {
      Toast.makeText(this, getString(R.string.video_detail_activity_comment_empty), Toast.LENGTH_SHORT).show();
    }else if (comment.length() < 4) {
      Toast.makeText(this, getString(R.string.video_detail_activity_comment_too_short), Toast.LENGTH_SHORT).show();
    }else if (comment.length() > 500) {
      Toast.makeText(this, getString(R.string.video_detail_activity_comment_too_long), Toast.LENGTH_SHORT).show();
    } else {
      JSONObject content = new JSONObject();
      try {
        content.put("cid", video.id);
        content.put("type", "2");
        content.put("word_class", video.wordClass);
        content.put("bid", user.bid);
        content.put("sid", user.sid);
        content.put("comment", comment);
        content.put("asset_bid", video.bid);
        content.put("asset_gameid", video.gameId);
        content.put("nick", user.nickName);

        // A blank reply id means a top-level comment, and the key is left out.
        if (!TextUtils.isEmpty(replyToId)) {
          content.put("replyID", replyToId);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      String atoken = HttpClient2.getAtoken();
      RequestParams params = new RequestParams();
      params.put("atoken", atoken);
      params.put("metadata", content.toString());
      params.put("mobile", "1");
      params.put("appver", "a" + AppVersionUtils.getVersionName(context));
      String url = "https://www.videoportal.example/bus/comment/insert.php";
      HttpClient2.post(url, params, new CommentPostCallback(this, replyToId, context, adapter));
    }
  }


  /**
   * Disables the tapped view before the request so repeated taps don't send more follows;
   * IdolFollowCallback receives the view with bid and nick.
   */
  private void subscribeAuthor(Context context, String bid, String nick, View view) {
    view.setEnabled(false);
    RequestParams params = new RequestParams();
    params.put("action", "addSubscribe");
    params.put("atoken", HttpClient2.getAtoken());
    params.put("bid", bid);

    String url = "https://www.videoportal.example/apps/subscribe.php";
    AppLog.log(VideoDetailActivity.class.getSimpleName(), url);
    HttpClient2.get(url, params, new IdolFollowCallback(this, context, bid, nick, view));
  }

  private void initData(Bundle savedInstanceState) {
    // The VideoInfo extra must be present. Fresh lists and a fresh adapter are built, so a second
    // call from onNewIntent replaces the previous adapter and all its listeners.
    videoInfo = (VideoInfo) getIntent().getExtras().getParcelable("VideoInfo");
    reportPlayStats(videoInfo);
    this.relatedItems = new ItemList();
    this.commentList = new ItemList();
    if (savedInstanceState != null) {
      this.tab2CacheList = savedInstanceState.getParcelableArrayList("VideoDetailActivity.tab2CacheList");
      // Copied into the new commentList rather than adopted, so the adapter created next sees the
      // restored comments.
      ArrayList list = savedInstanceState.getParcelableArrayList("VideoDetailActivity.mCommentList");
      this.commentList.addAll(list);
    } else {
      this.tab2CacheList = new ArrayList();
    }
    VideoDetailAdapter adapter =
            new VideoDetailAdapter(VideoDetailActivity.this, this.relatedItems, this.commentList, videoInfo);
    listView.setAdapter(adapter);
    listView.setDividerHeight(0);
    adapter.setRelatedTabListener(new Tab1ClickHandler(this, adapter));
    adapter.setCommentTabListener(new Tab3ClickHandler(this, adapter));
    adapter.setRelatedRetryListener(new Tab2ClickHandler(this));
    adapter.setCommentRetryListener(new RetryClickHandler(this));
    adapter.setVideoChangeListener(new VideoChangeHandler(this, adapter));
    adapter.setCommentListener(new CommentItemClickHandler(this));
    adapter.setAddIdolListener(new AddIdolClickHandler(this));

    listView.setOnScrollListener(new VideoListScrollListener(this));

    String url =
            "http://www.videoportal.example/api/app.php?action=getComment&key=YOUR_API_KEY&type=2&cid="
                    + videoInfo.id;
    // Created only after videoInfo is set, since the comment URL needs its id; loadState is set
    // before load starts.
    commentLoader = new CommentLoader(this, url);
    commentLoader.setCallback(this.commentLoadListener);
    this.loadState = 3;
    commentLoader.load(false);

    this.listView.setDividerHeight(1);
  }

  /**
   * Returns the input to new-comment mode: empty text, default hint and label, no reply target and
   * no highlighted comment in the adapter.
   */
  final void resetCommentInput(VideoDetailAdapter adapter) {
    commentInput.setText("");
    commentInput.setHint(getString(R.string.video_detail_activity_comment_hint));
    commentButton.setText(getString(R.string.video_detail_activity_btn_comment));
    replyToId = "";
    adapter.clearCheckedComment();
    adapter.notifyDataSetChanged();
  }

  private void reportPlayStats(VideoInfo video) {
    // Sends a stats request only when both id and bid are non-empty, with no callback. The
    // metadata JSON is concatenated with id, bid and gameId unquoted and URL-encoded as one value:
    // id 7, bid 9, gameId 3 gives {"id":7,"type":2,"bid":9,"gameid":3}.
    if (video.id != null && !"".equals(video.id) && video.bid != null && !"".equals(video.bid)) {
      StringBuilder urlSb = new StringBuilder("http://stats.videoportal.example/app/www/apps/InfoForPlaySet.php?metadata=");
      String metadata = "{\"id\":" + video.id + ",\"type\":2,\"bid\":" + video.bid + ",\"gameid\":" + video.gameId + "}";
      String appver = "&get_stats=1&appver=a" + AppVersionUtils.getVersionName(this);
      urlSb.append(URLEncoder.encode(metadata)).append(appver);
      AppLog.log(VideoDetailActivity.class.getSimpleName(), HttpClient2.buildUrl(urlSb.toString(), null));
      HttpClient2.get(urlSb.toString(), null, null);
    }

  }

  /**
   * Same contract as parseVideoList: null for a null or empty array, a partial list if an element
   * fails to parse.
   */
  ArrayList parseComments(JSONArray jArray) {
    ArrayList datas = null;
    try {
      if (jArray != null && jArray.length() > 0) {
        datas = new ArrayList(jArray.length());
        for (int i = 0, j = jArray.length(); i < j; i++) {
          JSONObject jObject = (JSONObject) jArray.get(i);
          datas.add(new CommentInfo(jObject));
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return datas;
  }

  private void stopAdapter() {
    VideoDetailAdapter adapter = (VideoDetailAdapter) this.listView.getAdapter();
    if (adapter != null) {
      adapter.sendStopMessage();
    }
  }

  final void refreshAdapterItem(int mediaPlayerPreStatus) {
    VideoDetailAdapter adapter = (VideoDetailAdapter) this.listView.getAdapter();
    if (adapter != null) {
      adapter.resetSurface(mediaPlayerPreStatus);
    }
  }

  /**
   * Clears related items and adapter flags before fetching so stale rows and error states don't
   * show while VideoLoadCallback waits.
   */
  final void doRequest(String videoUrl) {
    clearRelatedItems();
    resetAdapterFlags();

    AppLog.log(VideoDetailActivity.class.getSimpleName(), HttpClient2.buildUrl(videoUrl, null));
    HttpClient2.get(videoUrl, null, new VideoLoadCallback(this));
  }

  private void initTitleBar() {
    titleBar = new TitleBarView(this);
    titleBar.setIbtnbackClickListener(new BackClickListener(this));
    // Reads the same extra as initData; later videos change the title through updateTitle.
    VideoInfo video = (VideoInfo) getIntent().getExtras().getParcelable("VideoInfo");
    titleBar.setTitle(video.title);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setCustomView(titleBar);
  }


  /**
   * Repeats the first load's steps from initData, reusing the existing loader.
   */
  final void reloadComments() {
    this.loadState = 3;
    resetAdapterFlags();
    clearRelatedItems();
    this.commentLoader.load(false);
  }


  final void clearRelatedItems() {
    if (this.relatedItems != null && this.relatedItems.size() > 0) {
      this.relatedItems.clear();
    }
  }

  /**
   * Unlike stopAdapter these three helpers skip the null check, so initData must have set the
   * adapter. They keep networkError and noComments mutually exclusive, then notify the list to
   * redraw.
   */
  private void resetAdapterFlags() {
    VideoDetailAdapter adapter = (VideoDetailAdapter) this.listView.getAdapter();
    adapter.networkError = false;
    adapter.noComments = false;
    adapter.notifyDataSetChanged();
  }

  final void setNetworkErrorFlag() {
    VideoDetailAdapter adapter = (VideoDetailAdapter) this.listView.getAdapter();
    adapter.networkError = true;
    adapter.noComments = false;
    adapter.notifyDataSetChanged();
  }

  final void setNoCommentsFlag() {
    VideoDetailAdapter adapter = (VideoDetailAdapter) this.listView.getAdapter();
    adapter.networkError = false;
    adapter.noComments = true;
    adapter.notifyDataSetChanged();
  }

  private void initViews() {
    this.listView = (PinnedSectionListView) findViewById(R.id.pinned_section_listview_1);
    this.backToTopButton = (ImageButton) findViewById(R.id.ibtn_back_to_top);
    this.commentBar = (RelativeLayout) findViewById(R.id.rl_comment);
    this.commentInput = (EditText) findViewById(R.id.et_comment);
    this.commentButton = (Button) findViewById(R.id.btn_comment);
    this.commentBar.setVisibility(View.VISIBLE);
  }

  private void bindListeners() {
    this.backToTopButton.setOnClickListener(this);
    this.commentButton.setOnClickListener(this);
    this.commentInput.addTextChangedListener(new CommentTextWatcher(this.commentButton));
    this.listView.setOnTouchListener(new VideoDetailTouchListener(this));
  }

  private void pauseAdapter() {
    VideoDetailAdapter adapter = (VideoDetailAdapter) this.listView.getAdapter();
    if (adapter != null) {
      adapter.sendPauseMessage();
    }
  }

  private void releaseAdapter() {
    VideoDetailAdapter adapter = (VideoDetailAdapter) this.listView.getAdapter();
    if (adapter != null) {
      adapter.clearPlayerListeners();
    }
  }

  /**
   * Shown after a follow; subState 0 uses the success string, any other value the
   * already-following text with the name highlighted. The catch-all keeps a dialog failure from
   * ending the activity.
   */
  public void showAddIdolDialog(final Context context, final String bid, String name, int subState) {
    try {
      final Dialog dialog = new Dialog(context, R.style.exit_dialog);
      View view =
              LayoutInflater.from(context).inflate(R.layout.dialog_customview_add_idol_success, null);
      TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
      Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
      Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

      SpannableString ssb;
      if (subState == 0) {
        String tips = getString(R.string.video_detail_activity_dialog_add_idol_success);
        ssb = new SpannableString(tips);
      } else {
        String tips = "你已经是" + name + "的粉丝了。";
        ssb = new SpannableString(tips);
        // Three spans split the text around the name: gray through the first "是", highlight up to
        // the last "的", gray after. With name "Ann", "是" sits at 3 and "的" at 7, so gray covers 0
        // to 4, highlight 4 to 7, and gray 7 to the end.
        ssb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, tips.indexOf("是") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0XFFFFAE00), tips.indexOf("是") + 1, tips.lastIndexOf("的"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.GRAY), tips.lastIndexOf("的"), tips.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
      tvTitle.setText(ssb);
      btnConfirm.setOnClickListener(new IdolPageOpenListener(this, dialog, bid, context));
      btnCancel.setOnClickListener(new DialogDismissListener(this, dialog));
      dialog.setContentView(view);
      Window dialogWindow = dialog.getWindow();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      // Wrapping both sizes lets the dialog fit its content.
      lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      dialogWindow.setAttributes(lp);
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Following needs login plus both userInfo and userExtraInfo; missing any opens login with code
   * 205, and onActivityResult calls back here after a successful login.
   */
  protected void onFollowClick(View view) {
    if (PrivetixApplication.isLoggedIn()) {
      if (PrivetixApplication.isLoggedIn() && PrivetixApplication.userInfo != null &&
              PrivetixApplication.userExtraInfo != null)
        subscribeAuthor(this, this.videoInfo.bid, this.videoInfo.authorName, view);
      else {
        startLoginForResult(205);
      }
    } else {
      startLoginForResult(205);
    }
  }

  /** The video is prepared and starts playing. */
  public void onPlayStart(String introduction) {
    AppLog.log(VideoDetailActivity.class.getSimpleName(), "onPlayStart " + introduction);
  }

  public void updateTitle(String title) {
    this.titleBar.setTitle(title);
  }

  /**
   * Always hands the event on; the only added effect is hiding the keyboard.
   */
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (getCurrentFocus() != null) {
      if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
        View v = getCurrentFocus();
        // Inputs whose class lies in the android.webkit package are skipped.
        if (((v instanceof EditText)) && (!v.getClass().getName().startsWith("android.webkit."))) {
          int[] viewPos = new int[2];
          v.getLocationOnScreen(viewPos);

          // Turns the raw screen point into the parent coordinates the view's bounds use: raw
          // position minus the view's screen origin plus its left or top. Example: left 20, view
          // at screen x 120, touch at raw x 110 gives dx 10, below 20, so the touch is outside.
          float dx = event.getRawX() + v.getLeft() - viewPos[0];
          float dy = event.getRawY() + v.getTop() - viewPos[1];

          // a touch outside the focused input hides the keyboard
          if ((dx < v.getLeft()) || (dx > v.getRight()) || (dy < v.getTop()) || (dy > v.getBottom())) {
            KeyboardUtil.hideKeyboard(this);
          }
        }
      }
    }


    return super.dispatchTouchEvent(event);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.e("VideoDetailActivity", "onActivityResult");
    Log.d("VideoDetailActivity", "resultCode == " + resultCode);
    Log.d("VideoDetailActivity", "data == " + data);
    if (resultCode == 100) {
      Log.i("VideoDetailActivity", "resultCode == Constants.RESULT_CODE_FROM_FULL_SCREEN_ACTIVITY");
      // Result 100 carries the player state to restore, defaulting to 3 when the extra is absent.
      int mediaPlayerPreStatus = data.getExtras().getInt("mediaPlayerPreStatus", 3);
      refreshAdapterItem(mediaPlayerPreStatus);
    } else if (resultCode == 101) {
      Bundle bundle = data.getExtras();
      // Result 101 proceeds only when the bundle exists and its code is 0; the request code then
      // picks which action started the login.
      if ((bundle == null) || (bundle.getInt("code") != 0)) {
        return;
      }
      switch (requestCode) {
        case 200:
          // Re-reads the comment box, so text typed before login is posted once login succeeds.
          sendComment(this, commentInput.getText().toString().trim(), this.videoInfo, PrivetixApplication.userInfo,
                  this.replyToId, (VideoDetailAdapter) this.listView.getAdapter());
          break;
        case 205:
          onFollowClick(this.footerView);
          break;
      }
    }
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_comment:
        // With a usable login the comment is sent now; otherwise login opens with code 200 and
        // onActivityResult sends the input afterwards.
        String comment = this.commentInput.getText().toString().trim();
        if (PrivetixApplication.isLoggedIn() && PrivetixApplication.userInfo != null) {
          sendComment(this, comment, this.videoInfo, PrivetixApplication.userInfo, this.replyToId,
                  (VideoDetailAdapter) this.listView.getAdapter());
        } else {
          Intent intent = new Intent(VideoDetailActivity.this, LoginActivity.class);
          startActivityForResult(intent, 200);
        }
        break;
      case R.id.ibtn_back_to_top:
        this.listView.setSelection(0);
        this.backToTopButton.setVisibility(View.GONE);
        break;
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppLog.log(VideoDetailActivity.class.getSimpleName(), "onCreate");
    // The screen stays on while this activity's window is visible.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_video_detail);
    initViews();
    initTitleBar();
    bindListeners();
    initData(savedInstanceState);
    // The receiver listens for this exact broadcast action.
    IntentFilter filter = new IntentFilter("form_full_screen");
    registerReceiver(this.fullScreenReceiver, filter);
  }

  protected void onDestroy() {
    super.onDestroy();
    // Player listeners are released before the stop message is sent.
    releaseAdapter();
    stopAdapter();
    unregisterReceiver(this.fullScreenReceiver);
  }

  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent must come before initData, which reads the VideoInfo extra from getIntent(); the
    // old player is stopped and everything is rebuilt without saved state.
    setIntent(intent);
    stopAdapter();
    initData(null);
  }

  protected void onPause() {
    super.onPause();
    AppLog.log(VideoDetailActivity.class.getSimpleName(), "onPause()");
    pauseAdapter();

    VideoDetailAdapter adapter = (VideoDetailAdapter) this.listView.getAdapter();
    if (adapter != null) {
      // onResume clears this flag again.
      adapter.screenPaused = true;
    }
  }

  protected void onResume() {
    super.onResume();
    AppLog.log(VideoDetailActivity.class.getSimpleName(), "onResume()");
    VideoDetailAdapter adapter = (VideoDetailAdapter) this.listView.getAdapter();
    if ((adapter != null) && adapter.screenPaused)
      adapter.screenPaused = false;
  }

  /**
   * Keys must match those read in initData. The comments are copied into a plain ArrayList for
   * putParcelableArrayList.
   */
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelableArrayList("VideoDetailActivity.tab2CacheList", this.tab2CacheList);
    ArrayList savedComments = new ArrayList();
    savedComments.addAll(this.commentList);
    outState.putParcelableArrayList("VideoDetailActivity.mCommentList", savedComments);
  }
}
