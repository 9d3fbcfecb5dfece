/*
 * Shows a live show's video and its comments in one pinned-section list and lets a logged-in user
 * post or reply to comments. The LiveShowInfo parcelable from the intent supplies the comment id
 * and the video address. initData builds the adapter and a CommentLoader for that id, and
 * onNewIntent runs it again. The comments ItemList is shared: the adapter displays it, new posts
 * are inserted at its head, and it is saved to and restored from the instance-state bundle.
 * Posting without a login starts LoginActivity with request code 200, and a successful result
 * resends the text still in the input box. Lifecycle callbacks forward pause, resume, restart and
 * destroy to the adapter's player.
 */
package com.privetix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.adapter.VideoListAdapter;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.config.KeyboardUtil;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.CommentInfo;
import com.privetix.android.entity.LiveShowInfo;
import com.privetix.android.entity.UserInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.net.CommentLoadCallback;
import com.privetix.android.net.CommentLoader;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.view.PinnedSectionListView;
import com.privetix.android.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveShowActivity extends BaseActivity implements View.OnClickListener, CommentPostHost
{
  PinnedSectionListView listView;
  ItemList comments;
  private VideoInfo video;
  CommentLoader commentLoader;
  ImageButton backToTopButton;
  RelativeLayout commentLayout;
  EditText commentInput;
  Button commentButton;
  String replyId;
  /**
   * Set to 3 by initData and resetForReload.
   */
  int listState = 4;
  float touchDownX = 0;
  float touchDownY = 0;
  LiveShowInfo liveShow = null;

  /**
   * A static entry to the private parser for helpers that hold the activity.
   */
  static ArrayList parseCommentArray(LiveShowActivity activity, JSONArray array)
  {
    return activity.parseComments(array);
  }

  /**
   * Returns null for a null or empty array. Otherwise it returns one CommentInfo per element, in
   * array order; for example, three objects give a list of three. A JSONException on any element
   * drops the whole batch and returns null rather than a partial list.
   */
  private ArrayList parseComments(JSONArray commentsArray)
  {
    try
    {
      if (commentsArray != null && commentsArray.length() > 0)
      {
        ArrayList validComments = new ArrayList(commentsArray.length());
        for (int i = 0; i < commentsArray.length(); i++)
        {
          CommentInfo comment = new CommentInfo((JSONObject) commentsArray
                  .get(i));
          validComments.add(comment);
        }
        return validComments;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Created along with the activity and reused by every CommentLoader that initData builds.
   */
  private CommentLoadCallback commentListener = new LiveShowCommentListener(this);

  /**
   * The adapter exists only after initData, hence the null check. Both onDestroy and onNewIntent
   * call this.
   */
  private void stopAdapter()
  {
    VideoListAdapter adapter = (VideoListAdapter) listView.getAdapter();
    if (adapter != null)
    {
      adapter.sendStopMessage();
    }
  }

  private void requestLogin(int requestCode)
  {
    Intent intent = new Intent(this, LoginActivity.class);
    startActivityForResult(intent, requestCode);
  }

  /**
   * Checks the text in order (empty, then under 4 characters, then over 500) and stops at the
   * first failure with a toast. Callers pass trimmed text, so "abc" gets the too-short toast and 4
   * to 500 characters pass. The type "36" matches the type in initData's comment query. replyID is
   * sent only for a non-empty reply id. A JSONException while building the metadata is printed,
   * and the request still goes out with whatever fields were set. appver prefixes the version name
   * with "a", so version 2.1 is sent as a2.1.
   */
  private void postComment(Context context, String content, VideoInfo video,
          UserInfo user, String replyId, VideoListAdapter adapter)
  {
    MobclickAgent.onEvent(context, "comment_btn_click_count");
    if (TextUtils.isEmpty(content))
    {
      Toast.makeText(LiveShowActivity.this,
              getString(R.string.video_detail_activity_comment_empty),
              Toast.LENGTH_SHORT).show();
      return;
    }
    if (content.length() < 4)
    {
      Toast
              .makeText(LiveShowActivity.this, getString(R.string.video_detail_activity_comment_too_short),
                      Toast.LENGTH_SHORT).show();
      return;
    }
    if (content.length() > 500)
    {
      Toast.makeText(LiveShowActivity.this,
              getString(R.string.video_detail_activity_comment_too_long),
              Toast.LENGTH_SHORT).show();
      return;
    }

    JSONObject metadata = new JSONObject();
    try
    {
      metadata.put("cid", liveShow.getCid());
      metadata.put("type", "36");
      metadata.put("word_class", "0");
      metadata.put("bid", user.bid);
      metadata.put("sid", user.sid);
      metadata.put("comment", content);
      metadata.put("asset_bid", user.bid);

      // 都不给game id
      metadata.put("asset_gameid", "0");

      metadata.put("nick", user.nickName);
      if (!TextUtils.isEmpty(replyId))
      {
        metadata.put("replyID", replyId);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    String atoken = HttpClient2.getAtoken();
    com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
    params.put("atoken", atoken);
    params.put("metadata", metadata.toString());
    params.put("mobile", "1");
    params.put("appver", "a" + AppVersionUtils.getVersionName(context));
    HttpClient2.post("https://www.videosite.example/bus/comment/insert.php", params,
            new CommentPostHandler(this, replyId, context));
  }

  /**
   * The intent must carry a LiveShowInfo extra, because getCid and getUrl are read from it without
   * a check. Restored comments are added before the adapter is built, under the key that
   * onSaveInstanceState writes. State is set to 3 and auto-load is turned off before the first
   * load(false).
   */
  private void initData(Bundle state)
  {
    liveShow = getIntent().getParcelableExtra("LiveShowInfo");
    video = new VideoInfo();
    comments = new ItemList();

    if (state != null)
    {
      ArrayList restoredComments = state.getParcelableArrayList("VideoDetailActivity.mCommentList");
      comments.addAll(restoredComments);
    }
    final VideoListAdapter videoListAdapter = new VideoListAdapter(this,
            comments, liveShow.getUrl());
    listView.setAdapter(videoListAdapter);

    listView.setDividerHeight(0);
    videoListAdapter.setCommentTabListener(new LiveShowTabListener(this));
    videoListAdapter.setItemListener(new LiveShowReplyListener(this));
    videoListAdapter.setVideoListener(new LiveShowFullScreenListener(this));

    listView.setOnScrollListener(new LiveShowScrollListener(this));

    String url = "http://www.videosite.example/api/videoApp.php?action=getComment&key=YOUR_API_KEY&type=36&cid="
            + liveShow.getCid();
    commentLoader = new CommentLoader(this, url);
    commentLoader.setCallback(commentListener);
    commentLoader.setAutoLoad(false);
    listState = 3;
    commentLoader.load(false);
  }

  /**
   * A static entry to resetCommentInput for helpers that hold the activity.
   */
  static void resetInput(LiveShowActivity activity, VideoListAdapter adapter)
  {
    activity.resetCommentInput(adapter);
  }

  /**
   * Clears both adapter flags and turns auto-load off, so the list returns to its plain state
   * before another load.
   */
  final void resetForReload()
  {
    listState = 3;
    setAdapterIdle();
    commentLoader.setAutoLoad(false);
  }

  /**
   * Inserting at index 0 puts the newest comment first. The reset that follows notifies the
   * adapter, which is what makes the new row appear.
   */
  public void onCommentPosted(CommentInfo comment)
  {
    comments.add(0, comment);
    resetCommentInput((VideoListAdapter) listView.getAdapter());
  }

  /**
   * Restores the default hint and button label, sets replyId to an empty string so the next post
   * is not a reply, and clears the comment checked in the adapter.
   */
  private void resetCommentInput(VideoListAdapter adapter)
  {
    commentInput.setText("");
    commentInput
            .setHint(getString(R.string.video_detail_activity_comment_hint));
    commentButton
            .setText(getString(R.string.video_detail_activity_btn_comment));
    replyId = "";
    adapter.clearCheckedComment();
    adapter.notifyDataSetChanged();
  }

  /**
   * This setter and the two below it leave at most one of networkError and noComments true. All
   * three cast the adapter without a null check, so they need initData to have run first.
   */
  private void setAdapterIdle()
  {
    VideoListAdapter adapter = (VideoListAdapter) listView.getAdapter();
    adapter.networkError = false;
    adapter.noComments = false;
    adapter.notifyDataSetChanged();
  }

  final void setAdapterNetworkError()
  {
    VideoListAdapter adapter = (VideoListAdapter) listView.getAdapter();
    adapter.networkError = true;
    adapter.noComments = false;
    adapter.notifyDataSetChanged();
  }

  final void setAdapterNoComments()
  {
    VideoListAdapter adapter = (VideoListAdapter) listView.getAdapter();
    adapter.networkError = false;
    adapter.noComments = true;
    adapter.notifyDataSetChanged();
  }

  private void setupTitleBar()
  {
    TitleBarView titleBar = new TitleBarView(this);
    titleBar.setTitle("直播");
    titleBar.setIbtnbackClickListener(new BackClickListener(this));

    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setCustomView(titleBar);
  }

  private void initViews()
  {
    listView = (PinnedSectionListView) findViewById(R.id.pinned_section_listview_1);
    backToTopButton = (ImageButton) findViewById(R.id.ibtn_back_to_top);
    commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
    commentInput = (EditText) findViewById(R.id.et_comment);
    commentButton = (Button) findViewById(R.id.btn_comment);
  }

  /**
   * The text watcher receives only the comment button.
   */
  private void bindListeners()
  {
    backToTopButton.setOnClickListener(LiveShowActivity.this);
    commentButton.setOnClickListener(LiveShowActivity.this);

    commentInput.addTextChangedListener(new CommentTextWatcher(commentButton));

    // Touches on the list go through CommentListTouchListener, which is built with this activity.
    listView.setOnTouchListener(new CommentListTouchListener(this));
  }

  /**
   * Runs from onDestroy after the superclass teardown. Like the other adapter helpers, it does
   * nothing while there is no adapter.
   */
  private void releaseAdapter()
  {
    VideoListAdapter adapter = (VideoListAdapter) listView.getAdapter();
    if (adapter != null)
    {
      adapter.clearPlayerListeners();
    }
  }

  private void pauseAdapter()
  {
    VideoListAdapter adapter = (VideoListAdapter) listView.getAdapter();
    if (adapter != null)
    {
      adapter.sendPauseMessage();
    }
  }

  /**
   * Hands the given state to the adapter's resetSurface. onActivityResult supplies it, using 3
   * when none is returned.
   */
  private void updateMediaStatus(int state)
  {
    VideoListAdapter adapter = (VideoListAdapter) listView.getAdapter();
    if (adapter != null)
    {
      adapter.resetSurface(state);
    }
  }

  /**
   * On a move or lift while an EditText outside webkit has focus, the raw touch point is converted
   * into the field's parent coordinates. For example, with left 20, screen x 120 and raw x 110, x
   * becomes 10, which is left of 20, so the keyboard hides. The event is always passed on.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    View v = getCurrentFocus();// 获取当前获得焦点的View
    if (v != null
            && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE)
            && (v instanceof EditText)
            && !v.getClass().getName().startsWith("android.webkit."))
    {
      int[] location = { 0, 0 };
      v.getLocationOnScreen(location);
      float x = ev.getRawX() + v.getLeft() - location[0];
      float y = ev.getRawY() + v.getTop() - location[1];
      if (x < v.getLeft() || x > v.getRight() || y < v.getTop()
              || y > v.getBottom())
        KeyboardUtil.hideKeyboard(LiveShowActivity.this);
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // Result code 100 carries a player status, defaulting to 3. Result code 101 continues the post
    // only when code is 0 and the request was 200.
    if (resultCode == 100)
    {
      Bundle bundle = data.getExtras();
      int status = bundle.getInt("mediaPlayerPreStatus", 3);
      updateMediaStatus(status);
    }
    else if (resultCode == 101)
    {
      Bundle bundle = data.getExtras();
      if (bundle == null)
        return;
      int code = bundle.getInt("code");
      if (code != 0)
        return;
      switch (requestCode)
      {
        // 登录成功后继续发表评论
        case 200:
          // Re-reads and trims the input box, so the text typed before the login screen is posted.
          postComment(LiveShowActivity.this, commentInput.getText().toString()
                  .trim(), video, PrivetixApplication.userInfo, replyId,
                  (VideoListAdapter) listView.getAdapter());
          break;
      }
    }
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.ibtn_back:
        this.finish();
        break;
      case R.id.btn_comment:
        // Posts at once when a user is logged in. Otherwise request code 200 routes the login
        // result back to onActivityResult.
        String content = commentInput.getText().toString().trim();
        if (PrivetixApplication.userInfo != null)
        {
          postComment(LiveShowActivity.this, content, video,
                  PrivetixApplication.userInfo, replyId,
                  (VideoListAdapter) listView.getAdapter());
        }
        else
        {
          requestLogin(200);
        }
        break;
      case R.id.ibtn_back_to_top:
        // Scrolls to the first row and hides the button until something shows it again.
        listView.setSelection(0);
        backToTopButton.setVisibility(View.GONE);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    AppLog.log("VideoDetailActivity", "onCreate");
    // Keeps the screen on for as long as this window is shown.
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_video_detail);
    initViews();
    setupTitleBar();
    bindListeners();
    initData(savedInstanceState);
    // The comment bar is made visible only after the data and adapter are in place.
    commentLayout.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onDestroy()
  {
    // The adapter cleanup runs after the superclass teardown: player listeners are cleared first,
    // then the stop message is sent.
    super.onDestroy();
    releaseAdapter();
    stopAdapter();
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Replacing the stored intent lets initData read the new LiveShowInfo. The old player is
    // stopped and the saved comments are ignored, so a fresh list and adapter are built.
    setIntent(intent);
    stopAdapter();
    initData(null);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    AppLog.log("VideoDetailActivity", "onPause()");
    pauseAdapter();
    VideoListAdapter adapter = (VideoListAdapter) listView.getAdapter();
    if (adapter != null)
    {
      // Set here and cleared in onResume, so the flag is true exactly while the activity is
      // paused.
      adapter.screenPaused = true;
    }
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    AppLog.log("VideoDetailActivity", "onRestart()");
    VideoListAdapter adapter = (VideoListAdapter) listView.getAdapter();
    if (adapter != null)
    {
      // Uses the same status 3 that onActivityResult takes as its default.
      adapter.resetSurface(3);
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    AppLog.log("VideoDetailActivity", "onResume()");
    VideoListAdapter adapter = (VideoListAdapter) listView.getAdapter();
    if (adapter != null)
    {
      adapter.screenPaused = false;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // The comments are copied into an ArrayList because putParcelableArrayList takes that type.
    // The key matches the one initData reads.
    ArrayList savedComments = new ArrayList();
    savedComments.addAll(comments);
    outState.putParcelableArrayList("VideoDetailActivity.mCommentList",
            savedComments);
  }
}
