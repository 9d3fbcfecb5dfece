/*
 * Shows one video in an inline player with a list of related videos and comments below it and a
 * comment box at the bottom. onCreate binds the views, sets the action-bar title, wires the
 * listeners, then calls initData, which reads the VideoInfo extra, sends play statistics, builds
 * the RelatedVideoAdapter and comment loader, requests the related list and sets up the player.
 * The player comes from the application object and is shared with other screens, so its state
 * field and position travel to the fullscreen screen and back through an intent and
 * onActivityResult, and onDestroy strips its listeners and resets it. When login is needed, a
 * comment or subscribe action starts LoginActivity for a result and resumes when the result comes
 * back.
 */
package com.privetix.android.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.config.AppConfig;
import com.privetix.android.R;
import com.privetix.android.adapter.RelatedVideoAdapter;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.PrivetixMediaPlayer;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.config.KeyboardUtil;
import com.privetix.android.config.LetvUrlSigner;
import com.privetix.android.config.SignUtil;
import com.privetix.android.config.stats.PlayStatsRecorder;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.CommentInfo;
import com.privetix.android.entity.UserInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.net.CommentLoadCallback;
import com.privetix.android.net.CommentLoader;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.net.LoadTimeResponseHandler;
import com.privetix.android.view.PinnedSectionListView;
import com.privetix.android.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AddIdolDialogHost and CommentPostHost so that the helper listener classes built below
 * can call back into showAddIdolDialog and onCommentPosted.
 */
public class VideoDetailActivity2 extends BaseActivity implements View.OnClickListener, AddIdolDialogHost, CommentPostHost {
    private static final String TAG = "VideoDetailActivity2";
    TitleBarView titleView = null;
    /**
     * the media player
     */
    PrivetixMediaPlayer player;

    VideoInfo videoInfo;

    SurfaceView surfaceView;
    RelativeLayout videoLayout, centralButtonLayout;
    private RelativeLayout controlBottomLayout, playerViewLayout;
    PinnedSectionListView listView;

    private ImageView playButton, fullScreenButton;
    ImageView pauseButton;
    ProgressBar loadingBar;
    TextView currentTimeText, totalTimeText;
    SeekBar seekBar;
    /**
     * Starts true because the overlays are visible when the layout loads; a tap on the surface
     * flips between hideControls and showControls based on this flag.
     */
    private boolean controlsVisible = true;

    /**
     * Created in onCreate and cancelled in onDestroy; its task runs on the Timer's own background
     * thread, not the UI thread.
     */
    private Timer progressTimer;

    float lastX = 0, lastY = 0;
    /**
     * Cleared on every onPause.
     */
    boolean errorShown = false;
    private VideoDetailSurfaceCallback surfaceCallback;
    private SurfaceHolder surfaceHolder;

    /**
     * Set right after prepareAsync is issued, so it marks when preparation of the current source
     * began.
     */
    long playStartTime;
    ImageButton backToTopButton;
    private ImageButton noticeBoardCancelButton;
    private RelativeLayout noticeBoard;

    /**
     * Only exists after initPlayer has run, so sendPlayerMessage must not be called before
     * initData.
     */
    private Handler playerHandler;

    /**
     * Posted on uiHandler with a 2 second delay to hide the overlays; scheduleHideControls and
     * cancelHideControls manage the single pending copy.
     */
    private Runnable hideControlsTask = new VideoDetailHideBarRunnable(this);

    private Handler uiHandler = new Handler();

    /**
     * surfaceReady becomes true at the end of initPlayer; isPaused follows the onPause and
     * onResume pair.
     */
    boolean surfaceReady = false, isPaused = false;

    /**
     * The two tab caches and the comment list are written in onSaveInstanceState and read back in
     * initData; an empty tab1 cache is what triggers a fresh related-video request.
     */
    ArrayList tab1CacheList, tab2CacheList;
    ItemList relatedItems, commentItems;
    /**
     * Set to 3 before the related list is loaded and before comments are reloaded; the value is
     * read by the callbacks that fill the list.
     */
    int listMode;
    CommentLoader commentLoader;

    private CommentLoadCallback commentLoadListener = new RelatedCommentCallback(this);

    /**
     * Returns null, not an empty list, when the array is null or empty or when any element fails
     * to parse, so a JSONException part-way through discards the entries already parsed; callers
     * must check for null. Each element is cast to JSONObject, and a non-object element throws
     * ClassCastException, which this catch does not handle.
     */
    ArrayList parseCommentList(final JSONArray arr) {
        try {
            if (arr != null && arr.length() > 0) {
                final ArrayList list = new ArrayList(arr.length());

                for (int i = 0; i < arr.length(); ++i) {
                    list.add(new CommentInfo((JSONObject) arr.get(i)));
                }

                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Must run after bindViews, since every field used here is assigned there. The text watcher is
     * given the comment button so typing can update it, and the list's touch listener is given
     * this activity.
     */
    private void bindListeners() {
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        backToTopButton.setOnClickListener(this);
        noticeBoardCancelButton.setOnClickListener(this);
        backToTopButton.setOnClickListener(this);
        noticeBoardCancelButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);

        commentEdit.addTextChangedListener(new CommentTextWatcher(commentButton));
        listView.setOnTouchListener(new VideoTouchListener(this));
    }

    /**
     * The request code tells onActivityResult which action to resume after login: 200 resubmits
     * the typed comment and 205 retries the subscribe.
     */
    private void startLoginForResult(int requestCode) {
        final Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the elapsed time as "lt" together with a platform tag; the response goes to
     * LoadTimeResponseHandler, and the result of the request does not reach this activity.
     */
    void reportLoadTime(long delta) {
        AppLog.log(TAG, "delta:" + delta);
        final com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("lt", String.valueOf(delta));
        params.put("st", "android");

        HttpClient2.get(AppConfig.loadTimeUrl, params, new LoadTimeResponseHandler(TAG));
    }

    /**
     * commit a comment
     */
    private void submitComment(Context context, String content, VideoInfo video, UserInfo user, String replyId, RelatedVideoAdapter adapter) {
        MobclickAgent.onEvent(context, "comment_btn_click_count");
        if (TextUtils.isEmpty(content)) {// 没有评论内容
            Toast.makeText(this, getString(R.string.video_detail_activity_comment_empty), Toast.LENGTH_SHORT).show();
        } else if (content.length() < 4) {// 评论内容小于4
            Toast.makeText(this, getString(R.string.video_detail_activity_comment_too_short), Toast.LENGTH_SHORT).show();
        } else if (content.length() > 500) {// 评论内容大于500
            Toast.makeText(this, getString(R.string.video_detail_activity_comment_too_long), Toast.LENGTH_SHORT).show();
        } else {
            // Each cookie value defaults to empty, so a missing cookie adds nothing to the token.
            String b = "", at = "", t = "";
            // 获取cookie
            final List<Cookie> cookies = HttpClient2.getCookies();
            // Names are trimmed before comparing; if a name appears twice, the later cookie wins.
            for (Cookie cookie : cookies) {
                String name = cookie.getName().trim();
                if ("b".equals(name)) {
                    b = cookie.getValue();
                } else if ("at".equals(name)) {
                    at = cookie.getValue();
                } else if ("t".equals(name)) {
                    t = cookie.getValue();
                }
            }
            // The token is the b, at and t cookie values joined in that order with a fixed
            // constant, encoded by SignUtil and tagged with "@V2"; changing the order changes the
            // token.
            final String cookieToken = b + at + t + "SALT_PLACEHOLDER";
            final String atoken = SignUtil.encode(cookieToken.getBytes()) + "@V2";
            final JSONObject metaDataObject = new JSONObject();

            // A JSONException here is only logged, so the request still goes out with whatever
            // fields were added before the failure.
            try {
                metaDataObject.put("cid", video.id);
                metaDataObject.put("type", "2");
                metaDataObject.put("word_class", video.wordClass);
                metaDataObject.put("bid", user.bid);
                metaDataObject.put("sid", user.sid);
                metaDataObject.put("comment", content);
                metaDataObject.put("asset_bid", video.bid);
                metaDataObject.put("asset_gameid", video.gameId);
                metaDataObject.put("nick", user.nickName);
                // replyID is sent only for a reply; resetCommentInput sets replyId to "", so an
                // empty value means a top-level comment.
                if (!TextUtils.isEmpty(replyId)) {
                    metaDataObject.put("replyID", replyId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            final String url = "https://www.videosite.example/bus/comment/insert.php";

            params.put("atoken", atoken);
            params.put("metadata", metaDataObject.toString());
            params.put("mobile", "1");
            params.put("appver", "a" + AppVersionUtils.getVersionName(context));
            // The response goes to CommentPostHandler, which gets this activity as its host along
            // with the reply id.
            HttpClient2.post(url, params, new CommentPostHandler(this, replyId, context));
        }
    }

    /**
     * Disables the tapped view before sending, so repeated taps cannot fire duplicate requests
     * while this one is in flight. The view is passed to IdolFollowCallback along with the
     * author's bid and nickname. Unlike submitComment, the token comes straight from
     * HttpClient2.getAtoken rather than from the cookies.
     */
    private void subscribeAuthor(Context context, String bid, String nickName, View v) {
        v.setEnabled(false);

        final com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

        params.put("action", "addSubscribe");
        params.put("atoken", HttpClient2.getAtoken());
        params.put("bid", bid);
        String url = "https://www.videosite.example/apps/subscribe.php";

        // the full request URL would carry the atoken, so only the base URL is logged
        AppLog.log(TAG, url);
        HttpClient2.get(url, params, new IdolFollowCallback(this, context, bid, nickName, v));
    }

    /**
     * Called from onCreate with the saved state and from onNewIntent with null. The intent must
     * carry a "VideoInfo" parcelable, or the field reads below throw. Play statistics are sent on
     * every call.
     */
    private void initData(final Bundle savedInstanceState) {
        final Intent intent = getIntent();

        videoInfo = (VideoInfo) intent.getExtras().getParcelable("VideoInfo");

        // 统计播放数据
        PlayStatsRecorder.record(this, videoInfo);

        reportPlayStats(videoInfo);

        // New lists on every call, so a new intent starts with empty lists and a new adapter
        // rather than reusing the previous video's data.
        relatedItems = new ItemList();
        commentItems = new ItemList();
        // onSaveInstanceState always writes all three keys, so a bundle it produced has a comment
        // list to add here.
        if (savedInstanceState != null) {
            tab1CacheList = savedInstanceState.getParcelableArrayList("VideoDetailActivity2.tab1CacheList");
            tab2CacheList = savedInstanceState.getParcelableArrayList("VideoDetailActivity2.tab2CacheList");
            final ArrayList savedComments = savedInstanceState.getParcelableArrayList("VideoDetailActivity2.mCommentList");

            commentItems.addAll(savedComments);
        } else {
            tab1CacheList = new ArrayList();
            tab2CacheList = new ArrayList();
        }

        // The adapter is given the two item lists. Later methods cast listView.getAdapter() back
        // to RelatedVideoAdapter, so it must be set here before any of them run.
        final RelatedVideoAdapter adapter = new RelatedVideoAdapter(this, this.relatedItems, this.commentItems, this.videoInfo);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new RelatedVideoItemClickListener(this, adapter));

        adapter.setTabOneClickListener(new TabOneClickListener(this, adapter));
        adapter.setTabThreeClickListener(new TabThreeClickListener(this, adapter));

        adapter.setRelativeVideoRequestListener(new RelativeVideoRequestListener(this));
        adapter.setAssetRelativeRequestListener(new AssetRelativeRequestListener(this));
        adapter.setRetryLoadListener(new RetryLoadListener(this));
        adapter.setReplyItemClickListener(new ReplyItemClickHandler(this));
        adapter.setIdolClickListener(new IdolClickHandler(this));

        listView.setOnScrollListener(new RelatedListScrollListener(this));

        // Comments are fetched by video id; the loader reports to commentLoadListener.
        final String moreCommentURL = "http://www.videosite.example/api/app.php?action=getComment&key=API_KEY_PLACEHOLDER&type=2&cid=" + videoInfo.id;
        commentLoader = new CommentLoader(this, moreCommentURL);

        commentLoader.setCallback(commentLoadListener);

        // The related list is only requested when the tab1 cache is empty. That is always the case
        // for onNewIntent, which passes null and so gets a new empty cache.
        if (tab1CacheList.size() == 0) {
            listMode = 3;

            loadVideoList("http://www.videosite.example/api/app_action-relativeVideo_key-API_KEY_PLACEHOLDER_gameid-" + videoInfo.gameId + ".html");
        }

        // The player is set up last, after the list and the loader exist.
        initPlayer(videoInfo);
    }

    /**
     * The player is shared through the application object, so clearing every listener keeps later
     * player events from reaching this destroyed activity's listener objects.
     */
    private void releasePlayerListeners(PrivetixMediaPlayer mediaPlayer) {
        mediaPlayer.setOnBufferingUpdateListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnInfoListener(null);
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnSeekCompleteListener(null);
        mediaPlayer.setOnVideoSizeChangedListener(null);
    }

    /**
     * Sends nothing unless both id and bid are non-null and non-empty. The metadata is built by
     * string concatenation with id, bid and gameId left unquoted, so id 12, bid 34 and gameId 5
     * give {"id":12,"type":2,"bid":34,"gameid":5}, which is URL-encoded into the query. The null
     * handler makes this a request whose response is ignored.
     */
    private void reportPlayStats(VideoInfo video) {
        if (video.id != null && !"".equals(video.id) && video.bid != null && !"".equals(video.bid)) {
            final StringBuilder builder = new StringBuilder("http://stats.videosite.example/app/www/apps/InfoForPlaySet.php?metadata=");
            final String metaData = "{\"id\":" + video.id + ",\"type\":2,\"bid\":" + video.bid + ",\"gameid\":" + video.gameId + "}";
            final String urlTail = "&get_stats=1&appver=a" + AppVersionUtils.getVersionName(this);

            builder.append(URLEncoder.encode(metaData)).append(urlTail);

            AppLog.log(TAG, HttpClient2.buildUrl(builder.toString(), null));

            HttpClient2.get(builder.toString(), null, null);
        }
    }

    /**
     * Clears the old items and resets the adapter's error and empty flags before the request, so
     * the list shows no stale rows and no old status while the new data loads.
     */
    void loadVideoList(String url) {
        clearRelatedItems();

        resetAdapterState();

        AppLog.log(TAG, HttpClient2.buildUrl(url, null));

        HttpClient2.get(url, null, new RelatedVideoCallback(this));
    }

    /**
     * start play the video
     */
    final void playVideo(final String url, String starttime) {
        try {
            player.setDataSource(url);
            player.state = 1;
            player.prepareAsync();
            player.state = 7;

            playStartTime = System.currentTimeMillis();
        } catch (IOException e) {
            Log.e(TAG, "setDataSource: e == " + e);
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "setDataSource: e == " + e);
        }
    }

    /**
     * Exactly one of the two buttons is visible at a time; INVISIBLE keeps the hidden one's space
     * in the layout.
     */
    void togglePlayButtons(boolean showPlay) {
        if (showPlay) {
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
        } else {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Converts milliseconds to minutes and seconds, each padded to two digits, with minutes not
     * capped at 60: 125000 ms gives "02:05" and 3725000 ms gives "62:05". It falls back to "00:00"
     * if formatting throws.
     */
    String formatTime(long time) {
        String result = "00:00";

        try {
            result = MessageFormat.format("{0,number,00}:{1,number,00}", time / 1000 / 60, time / 1000 % 60);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Same contract as parseCommentList: it returns null on a null or empty array or on any
     * JSONException, losing the entries already parsed.
     */
    ArrayList parseVideoList(final JSONArray arr) {
        try {
            if (arr != null && arr.length() > 0) {
                final ArrayList list = new ArrayList(arr.length());

                for (int i = 0; i < arr.length(); ++i) {
                    list.add(new VideoInfo((JSONObject) arr.get(i)));
                }

                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    RelativeLayout commentLayout;
    EditText commentEdit;
    Button commentButton;
    /**
     * Empty or null means the next submit is a top-level comment; otherwise the comment is sent as
     * a reply to this id.
     */
    String replyId;

    /**
     * Inserted at index 0 so the newest comment is first; resetCommentInput then asks the adapter
     * to redraw, which shows it.
     */
    public void onCommentPosted(CommentInfo comment) {
        commentItems.add(0, comment);
        resetCommentInput();
    }

    /**
     * Restores the default hint and button text and clears replyId, and tells the adapter to drop
     * its reply selection, so the next submit is a top-level comment.
     */
    final void resetCommentInput() {
        commentEdit.setText("");
        commentEdit.setHint(getString(R.string.video_detail_activity_comment_hint));
        commentButton.setText(getString(R.string.video_detail_activity_btn_comment));
        replyId = "";

        final RelatedVideoAdapter adapter = (RelatedVideoAdapter) listView.getAdapter();

        adapter.resetReplyState();
        adapter.notifyDataSetChanged();
    }

    /**
     * Forwards the code as the message's what field to PlayerListenerHandler; onActivityResult
     * uses it to pass on the state the fullscreen screen reports.
     */
    private void sendPlayerMessage(int what) {
        playerHandler.sendEmptyMessage(what);
    }

    /**
     * Each listener is created once and given both to the player and to PlayerListenerHandler, so
     * the handler can invoke the same objects. The player area is screen width by one third of the
     * stored screen height: a 1080x1920 screen gives 1080x640. Only the width is refreshed here;
     * the height is read as last stored.
     */
    private void initPlayer(final VideoInfo videoInfo) {
        surfaceHolder = surfaceView.getHolder();
        // Push buffers were required for media playback surfaces on older Android versions; newer
        // ones ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceCallback = new VideoDetailSurfaceCallback(this, videoInfo);
        surfaceHolder.addCallback(surfaceCallback);

        // Stays disabled until onPlayStarted, so the user cannot seek before the player is
        // prepared.
        seekBar.setEnabled(false);

        final PreparedListener preparedListener = new PreparedListener(this);
        final BufferingListener bufferingListener = new BufferingListener(seekBar);
        final PlaybackErrorListener errorListener = new PlaybackErrorListener(this, videoInfo);
        final CompletionListener completionListener = new CompletionListener(this);
        final InfoListener infoListener = new InfoListener(loadingBar);
        final VideoDetailSeekCompleteListener seekCompleteListener = new VideoDetailSeekCompleteListener(this);

        player.setOnPreparedListener(preparedListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
        player.setOnInfoListener(infoListener);
        player.setOnSeekCompleteListener(seekCompleteListener);

        playerHandler = new PlayerListenerHandler(this, preparedListener, bufferingListener, errorListener, completionListener, infoListener,
                seekCompleteListener);

        seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));

        PrivetixApplication.screenWidth = ScreenUtil.getScreenWidth(this);
        final LinearLayout.LayoutParams playerParams = new LinearLayout.LayoutParams(PrivetixApplication.screenWidth, (int) (PrivetixApplication.screenHeight * 1 / 3f));

        playerViewLayout.setLayoutParams(playerParams);

        surfaceReady = true;
    }

    /**
     * The task runs at once and then every 200 ms until onDestroy cancels the timer.
     */
    private void startProgressTimer() {
        progressTimer = new Timer();
        progressTimer.schedule(new ProgressTimerTask(this), 0, 200);
    }

    /**
     * Empties the two caches and both item lists.
     */
    final void clearLists() {
        this.tab1CacheList.clear();
        this.tab2CacheList.clear();

        this.relatedItems.clear();
        this.commentItems.clear();
    }

    /**
     * Used by onNewIntent before switching videos: it shows the spinner, hides the central buttons
     * and zeroes both time labels.
     */
    final void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        centralButtonLayout.setVisibility(View.GONE);
        currentTimeText.setText("00:00");
        totalTimeText.setText("00:00");
    }

    /**
     * Detaches the callback bound to the previous VideoInfo so it no longer gets surface events
     * once initData attaches a new one.
     */
    private void removeSurfaceCallback() {
        surfaceHolder.removeCallback(surfaceCallback);
    }

    /**
     * Puts the list back into mode 3 and clears its flags and related items before asking the
     * loader for comments.
     */
    final void reloadComments() {
        listMode = 3;

        resetAdapterState();
        clearRelatedItems();

        commentLoader.load(false);
    }

    /**
     * Clears both networkError and empty, so the adapter shows neither status row.
     */
    private void resetAdapterState() {
        final RelatedVideoAdapter adapter = (RelatedVideoAdapter) listView.getAdapter();

        adapter.networkError = false;
        adapter.empty = false;

        adapter.notifyDataSetChanged();
    }

    /**
     * Sets networkError and clears empty, then redraws.
     */
    final void setAdapterLoadingState() {
        final RelatedVideoAdapter adapter = (RelatedVideoAdapter) listView.getAdapter();

        adapter.networkError = true;
        adapter.empty = false;

        adapter.notifyDataSetChanged();
    }

    /**
     * Sets empty and clears networkError, then redraws.
     */
    final void setAdapterEmptyState() {
        final RelatedVideoAdapter adapter = (RelatedVideoAdapter) listView.getAdapter();

        adapter.networkError = false;
        adapter.empty = true;

        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the title of the VideoInfo in the intent that created the activity; a custom
     * TitleBarView replaces the default bar content, and its back button gets BackClickListener.
     */
    private void initActionBar() {
        titleView = new TitleBarView(this);
        final VideoInfo videoInfo = (VideoInfo) getIntent().getExtras().getParcelable("VideoInfo");
        final String title = videoInfo.title;

        titleView.setTitle(title);
        titleView.setIbtnbackClickListener(new BackClickListener(this));

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(titleView);
    }

    /**
     * Seeks only for a positive seekPosition, which onActivityResult sets from the fullscreen
     * screen's position. State 3 is what onPause treats as playing. The overlays are set to hide 2
     * seconds after playback starts.
     */
    final void onPlayStarted() {
        seekBar.setEnabled(true);

        this.player.start();

        if (this.seekPosition > 0) {
            this.player.seekTo(this.seekPosition);
        }

        this.player.state = 3;

        hideLoadingBar();
        uiHandler.postDelayed(hideControlsTask, 2000L);
        togglePlayButtons(false);
    }

    /**
     * Safe to call before the list exists or when it is already empty.
     */
    final void clearRelatedItems() {
        if (relatedItems != null && relatedItems.size() > 0) {
            relatedItems.clear();
        }
    }

    /**
     * Scheduling first means every show gets a full 2 seconds before auto-hide. The central
     * buttons appear only when the loading bar is not shown, so the two never overlap; isShown is
     * also false if an ancestor is hidden.
     */
    final void showControls() {
        scheduleHideControls();

        if (!loadingBar.isShown()) {
            centralButtonLayout.setVisibility(View.VISIBLE);
        } else {
            centralButtonLayout.setVisibility(View.GONE);
        }

        controlBottomLayout.setVisibility(View.VISIBLE);

        controlsVisible = true;
    }

    /**
     * Leaves any pending auto-hide in place; running it later only hides views that are already
     * gone.
     */
    final void hideControls() {
        centralButtonLayout.setVisibility(View.GONE);
        controlBottomLayout.setVisibility(View.GONE);

        controlsVisible = false;
    }

    /**
     * Removing the pending task before posting keeps at most one queued, so repeated taps push the
     * hide back instead of stacking several.
     */
    final void scheduleHideControls() {
        cancelHideControls();
        uiHandler.postDelayed(hideControlsTask, 2000L);
    }

    final void cancelHideControls() {
        uiHandler.removeCallbacks(hideControlsTask);
    }

    final void showLoadingBar() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    final void hideLoadingBar() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Must follow setContentView, since every lookup here searches the inflated layout.
     */
    private void bindViews() {
        playerViewLayout = (RelativeLayout) findViewById(R.id.rl_player_view2);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout);
        listView = (PinnedSectionListView) findViewById(R.id.pinned_section_listview_2);

        controlBottomLayout = (RelativeLayout) findViewById(R.id.rl_control_buttom2);
        surfaceView = (SurfaceView) findViewById(R.id.video_surfaceview);

        centralButtonLayout = (RelativeLayout) findViewById(R.id.rl_central_button2);
        playButton = (ImageView) findViewById(R.id.iv_central_play2);
        pauseButton = (ImageView) findViewById(R.id.iv_central_pause2);

        loadingBar = (ProgressBar) findViewById(R.id.pb_loading2);
        currentTimeText = (TextView) findViewById(R.id.tv_cur_time2);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time2);

        seekBar = (SeekBar) findViewById(R.id.controler_seek2);
        fullScreenButton = (ImageView) findViewById(R.id.iv_video_full_screen2);

        backToTopButton = (ImageButton) findViewById(R.id.ibtn_back_to_top);
        noticeBoard = (RelativeLayout) findViewById(R.id.rl_notice_board);
        noticeBoardCancelButton = (ImageButton) findViewById(R.id.ibtn_notice_board_cancle);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        commentButton = (Button) findViewById(R.id.btn_comment);
    }

    /**
     * Called from onPause while playing; it shows the play button and the controls so the user
     * sees a paused player on return.
     */
    private void pausePlayback() {
        this.player.pause();
        this.player.state = 4;
        togglePlayButtons(true);
        showControls();
    }

    /**
     * Fits the video inside the layout while keeping its aspect ratio. For 1280x720 video (ratio
     * 1.78) in a 1080x640 layout (ratio 1.69), the video is wider, so the surface is 1080 wide and
     * 1080*720/1280 = 607 high. For 640x480 video (ratio 1.33), the video is narrower, so the
     * surface is 640 high and 1.33*640 = 853 wide. A zero video dimension leaves the surface
     * unchanged.
     */
    public void adjustSurfaceSize(int videoWidth, int videoHeight, RelativeLayout layout, SurfaceView surfaceView) {
        if (videoHeight > 0 && videoWidth > 0) {
            float videoRatio = videoWidth / (float) videoHeight;
            int currentWindowWidth = layout.getWidth();
            int currentWindowHeight = layout.getHeight();
            float windowRatio = currentWindowWidth / (float) currentWindowHeight;

            int finalSurfaceViewWidth;
            int finalSurfaceViewHeight;

            if (videoRatio < windowRatio) {
                finalSurfaceViewWidth = ((int) (videoRatio * currentWindowHeight));
                finalSurfaceViewHeight = currentWindowHeight;
            } else {
                finalSurfaceViewWidth = currentWindowWidth;
                finalSurfaceViewHeight = currentWindowWidth * videoHeight / videoWidth;
            }

            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            params.width = finalSurfaceViewWidth;
            params.height = finalSurfaceViewHeight;
            surfaceView.setLayoutParams(params);
        }
    }

    /**
     * Type 0 shows the fixed success string. Any other type builds a message with the nickname and
     * colours it in three spans: gray up to and including the first 是, which always falls in the
     * fixed prefix; orange for the nickname, ending at the last 的, which always falls in the fixed
     * suffix; and gray after that. A nickname containing either character therefore keeps its full
     * colour. Any exception is logged and no dialog is shown.
     */
    public void showAddIdolDialog(final Context context, final String bid, String nickName, int type) {
        try {
            final Dialog dialog = new Dialog(context, R.style.exit_dialog);

            final View view = LayoutInflater.from(context).inflate(R.layout.dialog_customview_add_idol_success, null);

            final TextView titleText = (TextView) view.findViewById(R.id.tv_title);
            final Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
            final Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
            SpannableString text = null;

            if (type == 0) {
                String content = getString(R.string.video_detail_activity_dialog_add_idol_success);

                text = new SpannableString(content);
            } else {// 出错
                String content = "你已经是" + nickName + "的粉丝了。";

                text = new SpannableString(content);
                text.setSpan(new ForegroundColorSpan(Color.GRAY), 0, content.indexOf("是") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(0xFFFFAE00), content.indexOf("是") + 1, content.lastIndexOf("的"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(Color.GRAY), content.lastIndexOf("的"), content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            titleText.setText(text);

            // Confirm goes to IdolPageOpenListener with the bid; cancel dismisses the dialog.
            confirmBtn.setOnClickListener(new IdolPageOpenListener(this, dialog, bid, context));
            cancelBtn.setOnClickListener(new DialogDismissListener(this, dialog));

            dialog.setContentView(view);

            final Window window = dialog.getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();

            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 乐视视频
     */
    protected void loadLetvStream(Context context, String videoID, String starttime, String quality, String flagCode) {
        LetvUrlSigner.setRequest(videoID, starttime, quality);

        String salt = LetvUrlSigner.getSalt();
        String sign = LetvUrlSigner.sign(salt);
        String url = "http://api.letvcloud.com/gpc.php?".concat(sign);

        Log.i(TAG, url);

        final com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.setTimeout(3000);

        client.get(url, new VideoUrlResponseHandler(this, flagCode));
    }

    /**
     * Both not being logged in and being logged in without loaded user data lead to login with
     * code 205; onActivityResult then calls this method again with pendingView.
     */
    protected void onSubscribeClick(View v) {
        if (PrivetixApplication.isLoggedIn()) {
            if (PrivetixApplication.userInfo == null || PrivetixApplication.userExtraInfo == null) {
                startLoginForResult(205);
            } else {
                subscribeAuthor(this, videoInfo.bid, videoInfo.authorName, v);
            }
        } else {
            startLoginForResult(205);
        }
    }

    /**
     * Hides the soft keyboard when a move or up event falls outside the focused EditText; web
     * views are excluded by class name. The raw screen point is shifted into the view's parent
     * coordinates so it can be compared with getLeft and getRight. With the field at screen x 100,
     * left 20 and right 320, a touch at raw x 450 gives 450 + 20 - 100 = 370, which is past 320,
     * so the keyboard is hidden. The event is always passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final View v = getCurrentFocus();

        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int[] coordinates = new int[2];
            v.getLocationOnScreen(coordinates);
            float x = ev.getRawX() + v.getLeft() - coordinates[0];
            float y = ev.getRawY() + v.getTop() - coordinates[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                KeyboardUtil.hideKeyboard(this);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Position in ms reported by the fullscreen screen; onPlayStarted seeks to it when it is
     * positive.
     */
    int seekPosition;

    /**
     * Result 100 carries the position and the player state to resume with, defaulting to 3 when
     * the state is absent. Result 101 comes from login and is acted on only when its "code" is 0.
     * Request 200 resubmits the typed comment with the current replyId, and request 205 retries
     * the subscribe.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == 100) {
            seekPosition = intent.getExtras().getInt("currentPosition", 0);

            sendPlayerMessage(intent.getExtras().getInt("mediaPlayerPreStatus", 3));
        } else if (resultCode == 101) {/* 登陆 */
            final Bundle args = intent.getExtras();

            if (args != null && args.getInt("code") == 0) {
                switch (requestCode) {
                case 200: {
                    // 登录,并评论
                    final String commentString = this.commentEdit.getText().toString().trim();

                    submitComment(this, commentString, videoInfo, PrivetixApplication.userInfo, replyId, (RelatedVideoAdapter) listView.getAdapter());

                    break;
                }

                case 205: {
                    // 登录成功，加载
                    onSubscribeClick(pendingView);

                    break;
                }

                default:
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibtn_notice_board_cancle:
            noticeBoard.setVisibility(View.GONE);
            break;

        // Logged in is judged only by userInfo being non-null here; otherwise login is started
        // with 200 so the comment is sent on return.
        case R.id.btn_comment: {
            final String commentContent = commentEdit.getText().toString().trim();

            if (PrivetixApplication.userInfo != null) {// 已经登录

                submitComment(this, commentContent, videoInfo, PrivetixApplication.userInfo, replyId, (RelatedVideoAdapter) listView.getAdapter());
            } else {
                startLoginForResult(200);
            }

            break;
        }

        // Jumps the list to its first row and hides the button itself.
        case R.id.ibtn_back_to_top:
            listView.setSelection(0);
            backToTopButton.setVisibility(View.GONE);
            break;
        case R.id.video_surfaceview:
            if (controlsVisible) {
                hideControls();
            } else {
                showControls();
            }
            break;
        // Resumes the shared player and schedules the auto-hide; pause below does not schedule
        // one, so the controls stay visible while paused.
        case R.id.iv_central_play2:
            player.start();
            player.state = 3;
            scheduleHideControls();
            togglePlayButtons(false);
            break;
        case R.id.iv_central_pause2:
            player.pause();
            player.state = 4;
            togglePlayButtons(true);
            break;
        // Hands over the source, metadata, current state and position so the fullscreen screen can
        // continue. Request code 1 is used, and a result code of 100 restores the position here.
        case R.id.iv_video_full_screen2:
            final Intent intent = new Intent(this, FullScreenVideoPlayActivity.class);

            intent.putExtra("flv", videoInfo.url);
            intent.putExtra("title", videoInfo.title);
            intent.putExtra("videoIntroduction", videoInfo.introduction);
            intent.putExtra("quality", videoInfo.quality);
            intent.putExtra("infoFile", videoInfo.infoFile);

            intent.putExtra("mediaPlayerPreStatus", player.state);
            intent.putExtra("currentPosition", player.getCurrentPosition());

            startActivityForResult(intent, 1);
            break;
        default:
            break;
        }
    }

    /**
     * Order matters: the layout before bindViews, the views before bindListeners and initData, and
     * the shared player fetched before initData, whose initPlayer attaches listeners to it. The
     * screen is kept on while this activity is shown.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.log(TAG, "onCreate()");
        
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_detail2);
        this.player = PrivetixApplication.getInstance().mediaPlayer;

        bindViews();
        initActionBar();
        bindListeners();
        initData(savedInstanceState);
        startProgressTimer();
    }

    /**
     * Cancels the timer so no more ticks run against this activity, then clears the listeners and
     * resets the shared player to state 0, so whichever screen uses it next starts from an idle
     * player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.progressTimer != null) {
            progressTimer.purge();
            progressTimer.cancel();
            progressTimer = null;
        }

        releasePlayerListeners(this.player);

        this.player.reset();
        this.player.state = 0;
    }

    /**
     * Reuses this instance for another video. setIntent comes first so initData reads the new
     * VideoInfo, and the old surface callback is removed before initData adds one for the new
     * video.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AppLog.log(TAG, "onNewIntent()");

        setIntent(intent);
        
        showLoading();
        removeSurfaceCallback();
        initData(null);
        // The surface already exists, so the new callback is not told; start the new video here.
        if (surfaceHolder.getSurface().isValid()) {
            surfaceCallback.surfaceCreated(surfaceHolder);
        }
    }

    /**
     * The view passed to onSubscribeClick when a login with code 205 completes.
     */
    View pendingView;

    /**
     * Pauses only in state 3, so a player that is still preparing is left alone.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isPaused = true;
        if (this.player.state == 3) {// video is playing
            pausePlayback();
        }
        errorShown = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        isPaused = false;
    }

    /**
     * The comment list is copied into a plain ArrayList, the type putParcelableArrayList takes.
     * The keys match those read in initData; the related items themselves are not saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList("VideoDetailActivity2.tab1CacheList", tab1CacheList);
        outState.putParcelableArrayList("VideoDetailActivity2.tab2CacheList", tab2CacheList);

        final ArrayList savedComments = new ArrayList();
        savedComments.addAll(commentItems);

        outState.putParcelableArrayList("VideoDetailActivity2.mCommentList", savedComments);
    }
}
