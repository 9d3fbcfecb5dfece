/*
 * Plays a live show stream through the application-wide media player on a SurfaceView sized to a
 * third of the screen height, and shows a comment list with a comment box below it. onCreate binds
 * views, the title bar and click listeners, then initData builds the comment list, adapter and
 * loader and calls setupPlayer, which wires the surface callback and every player listener to
 * helper classes given this activity. A 200 ms timer drives the progress display. Play and pause
 * write player.state directly, using 3 after start, 4 after pause and 0 after reset. Posting a
 * comment needs a logged-in user and goes through the login screen first when there is none.
 */
package com.privetix.android.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.config.AppConfig;
import com.privetix.android.R;
import com.privetix.android.adapter.CommentAdapter;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.PrivetixMediaPlayer;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.config.KeyboardUtil;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.config.SignUtil;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.CommentInfo;
import com.privetix.android.entity.LiveShowInfo;
import com.privetix.android.entity.UserInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.net.CommentLoadCallback;
import com.privetix.android.net.CommentLoader;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.net.LoadTimeResponseHandler;
import com.privetix.android.view.PinnedSectionListView;
import com.privetix.android.view.TitleBarView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveShowActivity2 extends BaseActivity implements View.OnClickListener, CommentPostHost {

	private static final String TAG = "VideoDetailActivity2";

	/**
	 * Toggled by showControls and hideControls; a tap on the video surface reads it to decide
	 * which of the two to call.
	 */
	private boolean controlsVisible = true;

	// The player encapsulates most media playback capabilities.
	PrivetixMediaPlayer player;

	/**
	 * Fields without the private modifier can be reached by other classes in this package, such as
	 * the listener and task classes built with this activity.
	 */
	SurfaceView videoSurface; // The surface for video playback
	
	RelativeLayout videoLayout;

	RelativeLayout centralButtons; // The central play/pause buttons

	private RelativeLayout controlBottom;

	private RelativeLayout playerViewLayout;

	private ImageView playButton;
	ImageView pauseButton;

	private ImageView fullScreenButton;

	SeekBar seekBar;

	TextView currentTimeView;

	TextView totalTimeView;

	ProgressBar loadingBar;
	
	/**
	 * Created in onCreate through startTimer and cancelled and nulled in onDestroy.
	 */
	private Timer progressTimer; // Timer to update the seekBar

	boolean errorShown = false;

	private Handler playerHandler; // A Handler that receives playback messages

	boolean playerPrepared = false;

	private Runnable hideControlsTask = new LiveShowHideControlsTask(this); // A Runnable to hide the playback
										// controls when necessary

	Handler uiHandler = new Handler(); // A Handler on which to post the above runnable

	private LiveShowSurfaceCallback surfaceCallback; // The
													// surfaceHolder.Callback
													// that relays surface
													// lifecycle updates to the
													// player

	private SurfaceHolder surfaceHolder; // The holder that maintains the
											// Surface that the player draws to
	
	long loadStartTime;

	/**
	 * Set in onPause and cleared in onResume.
	 */
	boolean inBackground = false;

	float touchDownX = 0;
	float touchDownY = 0;
	
	int loadState;
	
	LiveShowInfo liveShowInfo = null;

	CommentLoader commentLoader;
	PinnedSectionListView listView;
	ItemList commentList;
	private ArrayList tab1Cache;
	private ArrayList tab2Cache;
	private VideoInfo videoInfo;

	EditText commentEdit;
	Button commentButton;

	private RelativeLayout noticeBoard;
	private ImageButton noticeCancelButton;
	ImageButton backToTopButton;
	/**
	 * An empty or null value means a new top-level comment; postComment adds replyID to the
	 * metadata only when this is non-empty.
	 */
	String replyId;
	RelativeLayout commentLayout;
	
	/**
	 * Bundle keys under which onSaveInstanceState stores the two tab caches and the comment rows,
	 * and under which initData reads them back.
	 */
	private static final String KEY_COMMENT_TAB1_CACHE = "VideoDetailActivity2.tab1CacheList";
	private static final String KEY_COMMENT_TAB2_CACHE = "VideoDetailActivity2.tab2CacheList";
	private static final String KEY_COMMENT_LIST = "VideoDetailActivity2.mCommentList";
	/**
	 * Set only from the full-screen result in onActivityResult; startPlayback seeks here when it
	 * is above zero.
	 */
	private int seekPosition;


	/**
	 * Replaces the action bar contents with a custom title bar, whose back button is handled by
	 * BackClickListener.
	 */
	private void setupActionBar() {
		TitleBarView bar = new TitleBarView(this);
		bar.setTitle("直播");
		bar.setIbtnbackClickListener(new BackClickListener(this));
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(bar);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.log(TAG, "onCreate()");
		// Keeps the screen awake for as long as this window is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_liveshow2);
		// 获取播放器引用
		player = PrivetixApplication.getInstance().mediaPlayer;
		// Views must be bound before bindListeners and initData, which dereference them.
		bindViews();
		setupActionBar();
		bindListeners();
		initData(savedInstanceState);
		startTimer(); // Start a timer to update the seekBar

	}

	@Override
	protected void onPause() {
		super.onPause();
		inBackground = true;
		// Only a player in state 3, the value set when playback starts, is paused; a stream that
		// is loading or already paused is left alone.
		if (player.state == 3) {
			pausePlayback();
		}
		// Clearing errorShown lets a later error be reported again after the screen returns.
		errorShown = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		inBackground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop the timer that updates the seekBar
		if (progressTimer != null) {
			progressTimer.purge();
			progressTimer.cancel();
			progressTimer = null;
		}

		// Listeners are detached before reset so that callbacks raised by the shared player no
		// longer reach this finished activity; the state is then returned to 0.
		clearPlayerListeners(player);
		player.reset();
		player.state = 0;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(KEY_COMMENT_TAB1_CACHE, tab1Cache);
		outState.putParcelableArrayList(KEY_COMMENT_TAB2_CACHE, tab2Cache);
		// commentList is copied into a plain ArrayList, the type that putParcelableArrayList
		// takes.
		ArrayList savedList = new ArrayList();
		savedList.addAll(commentList);
		outState.putParcelableArrayList(KEY_COMMENT_LIST, savedList);
	}

	private void bindViews() {
		playerViewLayout = (RelativeLayout) findViewById(R.id.rl_player_view2);
		videoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout);
		listView = (PinnedSectionListView) findViewById(R.id.pinned_section_listview_2);
		controlBottom = (RelativeLayout) findViewById(R.id.rl_control_buttom2);
		videoSurface = (SurfaceView) findViewById(R.id.video_surfaceview);
		centralButtons = (RelativeLayout) findViewById(R.id.rl_central_button2);
		playButton = (ImageView) findViewById(R.id.iv_central_play2);
		pauseButton = (ImageView) findViewById(R.id.iv_central_pause2);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading2);
		currentTimeView = (TextView) findViewById(R.id.tv_cur_time2);
		totalTimeView = (TextView) findViewById(R.id.tv_total_time2);
		seekBar = (SeekBar) findViewById(R.id.controler_seek2);
		fullScreenButton = (ImageView) findViewById(R.id.iv_video_full_screen2);
		backToTopButton = (ImageButton) findViewById(R.id.ibtn_back_to_top);
		noticeBoard = (RelativeLayout) findViewById(R.id.rl_notice_board);
		noticeCancelButton = (ImageButton) findViewById(R.id.ibtn_notice_board_cancle);
		commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
		commentEdit = (EditText) findViewById(R.id.et_comment);
		commentButton = (Button) findViewById(R.id.btn_comment);
	}

	/**
	 * The comment button's enabled state follows the text through CommentTextWatcher, and touches
	 * on the list are handled by a helper that receives this activity.
	 */
	private void bindListeners() {
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		fullScreenButton.setOnClickListener(this);
		videoSurface.setOnClickListener(this);
		backToTopButton.setOnClickListener(this);
		noticeCancelButton.setOnClickListener(this);

		backToTopButton.setOnClickListener(this);
		noticeCancelButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		commentEdit.addTextChangedListener(new CommentTextWatcher(commentButton));

		listView.setOnTouchListener(new LiveShowCommentListTouchListener(this));
	}


	/**
	 * Runs from onCreate and again from onNewIntent with a null bundle. Each run rereads the
	 * intent extra, builds a new comment list and adapter, and creates a new loader and player
	 * setup, so nothing from the previous show is kept.
	 */
	private void initData(Bundle savedInstanceState) {
		
		liveShowInfo = (LiveShowInfo) this.getIntent().getParcelableExtra("LiveShowInfo");
		videoInfo = new VideoInfo();
		// Only the stream URL is copied into the VideoInfo; its title, introduction, quality and
		// info file stay at their defaults when passed to the full-screen screen.
		videoInfo.url = liveShowInfo.getUrl();
		commentList = new ItemList();

		// After a restart the saved comment rows are added before the adapter is created, so they
		// appear without a reload.
		if (savedInstanceState != null) {
			
			// Restore page cache when re-created
			tab1Cache = savedInstanceState
					.getParcelableArrayList(KEY_COMMENT_TAB1_CACHE);
			tab2Cache = savedInstanceState
					.getParcelableArrayList(KEY_COMMENT_TAB2_CACHE);
			ArrayList savedList = savedInstanceState
					.getParcelableArrayList(KEY_COMMENT_LIST);
			commentList.addAll(savedList);
		} else {
			tab1Cache = new ArrayList();
			tab2Cache = new ArrayList();
		}

		// Add adapter
		CommentAdapter adapter = new CommentAdapter(this, commentList);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new LiveShowCommentItemClickListener(this));

		adapter.setReplyListener(new LiveShowCommentReplyListener(this));

		adapter.setMoreRepliesListener(new LiveShowMoreRepliesListener(this));
		adapter.setTabListener(new LiveShowCommentTabListener(this));

		listView.setOnScrollListener(new LiveShowCommentScrollListener(this));

		// Set comment loader.
		String url = "http://www.videosite.example/api/videoApp.php?action=getComment" + "&key="
				+ "YOUR_API_KEY" + "&type=36" + "&cid="
				+ liveShowInfo.getCid();
		// The loader reports through commentLoadListener; the callback must be set before
		// showCommentTab starts the first load.
		commentLoader = new CommentLoader(this, url);
		commentLoader.setCallback(commentLoadListener);
		showCommentTab();

		setupPlayer(videoInfo);
	}

	/**
	 * Built during field initialisation, before onCreate runs, so it already exists when initData
	 * hands it to the loader.
	 */
	private CommentLoadCallback commentLoadListener = new LiveShowCommentLoadListener(this);

	/**
	 * Registers the surface callback, which gets the VideoInfo and relays surface lifecycle
	 * updates to the player, and hands every player event to a listener. The same listener objects
	 * are also passed to LiveShowPlayerHandler, which postPlayerMessage drives.
	 */
	private void setupPlayer(VideoInfo videoInfo) {
		// Set up render view.
		// 初始化 视频播放界面
		surfaceHolder = videoSurface.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceCallback = new LiveShowSurfaceCallback(this, videoInfo);
		surfaceHolder.addCallback(surfaceCallback);

		// Set up media controls.
		seekBar.setEnabled(false);
		LiveShowPreparedListener preparedListener = new LiveShowPreparedListener(this);
		BufferingListener bufferingUpdateListener = new BufferingListener(seekBar);
		LiveShowErrorListener errorListener = new LiveShowErrorListener(this,
				videoInfo);
		LiveShowCompletionListener completionListener = new LiveShowCompletionListener(this);
		InfoListener infoListener = new InfoListener(loadingBar);
		LiveShowSeekCompleteListener seekCompleteListener = new LiveShowSeekCompleteListener(this);

		player.setOnPreparedListener(preparedListener);
		player.setOnBufferingUpdateListener(bufferingUpdateListener);
		player.setOnErrorListener(errorListener);
		player.setOnCompletionListener(completionListener);
		player.setOnInfoListener(infoListener);
		player.setOnSeekCompleteListener(seekCompleteListener);

		playerHandler = new LiveShowPlayerHandler(this, preparedListener,
				bufferingUpdateListener, errorListener, completionListener,
				infoListener, seekCompleteListener);

		seekBar.setOnSeekBarChangeListener(new LiveShowSeekListener(this));
		
		// Only the width is refreshed here; the height is read as already stored on
		// PrivetixApplication. With a stored height of 1920, the player area is 1920 / 3 = 640
		// pixels tall.
		PrivetixApplication.screenWidth = ScreenUtil.getScreenWidth(this);
		android.widget.LinearLayout.LayoutParams layParams = new android.widget.LinearLayout.LayoutParams(
				PrivetixApplication.screenWidth, (int)(PrivetixApplication.screenHeight * 1.0f / 3.0f));
		playerViewLayout.setLayoutParams(layParams);

		// Set once the listeners and handler are wired; the player itself may not have finished
		// preparing yet.
		playerPrepared = true;
	}

	/**
	 * Puts the new comment at the top of the list, then clears the input and reply state, which
	 * also refreshes the adapter.
	 */
	public void onCommentPosted(CommentInfo comment) {
		commentList.add(0, comment);
		resetCommentInput();
	}

	/**
	 * Restores the default hint and button text and drops the reply target, so the next post is a
	 * top-level comment.
	 */
	final void resetCommentInput() {
		commentEdit.setText("");
		commentEdit
				.setHint(getString(R.string.video_detail_activity_comment_hint));
		commentButton
				.setText(getString(R.string.video_detail_activity_btn_comment));
		replyId = "";
		CommentAdapter adapter = (CommentAdapter) listView
				.getAdapter();
		adapter.resetReplyState();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Hides the soft keyboard when a move or lift happens outside the focused EditText, and then
	 * passes the event on as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v = getCurrentFocus();
		if (v != null
				&& (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE)
				&& v instanceof EditText
				&& !v.getClass().getName().startsWith("android.webkit.")) {
			int scrcoords[] = new int[2];
			v.getLocationOnScreen(scrcoords);
			// Maps the raw screen point into the parent coordinates the view's bounds use. For a
			// view at screen x 100 with left 20, a touch at raw x 50 gives 50 + 20 - 100 = -30,
			// which is left of 20, so it counts as outside.
			float x = ev.getRawX() + v.getLeft() - scrcoords[0];
			float y = ev.getRawY() + v.getTop() - scrcoords[1];

			if (x < v.getLeft() || x > v.getRight() || y < v.getTop()
					|| y > v.getBottom()) {
				KeyboardUtil.hideKeyboard(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Formats milliseconds as minutes:seconds with at least two digits each. For example, 125000
	 * ms gives 125 s, which is 2 min and 5 s, so the result is "02:05". Minutes are not wrapped,
	 * and any formatting failure falls back to "00:00".
	 */
	String formatTime(long millis) {
		String time;
		try {
			time = MessageFormat.format("{0,number,00}:{1,number,00}",
					millis / 1000 / 60, millis / 1000 % 60);
		} catch (Exception e) {
			time = "00:00";
		}
		return time;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// The two extras read here use the same keys the full-screen click puts into its intent.
		// The stored position is used by startPlayback, and the previous state goes to the player
		// handler, defaulting to 3.
		if (resultCode == 100) {

			seekPosition = intent.getExtras().getInt("currentPosition", 0);
			postPlayerMessage(intent.getExtras().getInt("mediaPlayerPreStatus", 3));
			
		} else if (resultCode == 101) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// 登录返回成功
				int loginBackCode = bundle.getInt("code");
				// A login code of 0 on request 200, the code the comment button uses when no user
				// is logged in, resumes that post with whatever text is still in the box.
				if (loginBackCode == 0) {
					switch (requestCode) {
					case 200:
						String comment = commentEdit.getText().toString()
								.trim();
						postComment(
								this,
								comment,
								videoInfo,
								PrivetixApplication.userInfo,
								replyId,
								(CommentAdapter) listView.getAdapter());
						break;

					default:
						break;
					}
				}

			}

		}
	}
	
	private void postPlayerMessage(int preState){
		// Sends message 0 with the previous player state in arg1 to the handler built in
		// setupPlayer.
		playerHandler.sendMessage(playerHandler.obtainMessage(0, preState, 0));
	}

	/**
	 * 启动一个定时器更新进度
	 */
	private void startTimer() {
		progressTimer = new Timer();
		// The task starts at once and repeats every 200 ms on the Timer's own background thread,
		// not the UI thread.
		progressTimer.schedule(new LiveShowProgressTask(this), 0, 200);
	}

	/**
	 * 展示加载中视图
	 */
	private void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
		centralButtons.setVisibility(View.GONE);
		currentTimeView.setText("00:00");
		totalTimeView.setText("00:00");
	}

	/**
	 * Fits the video inside the layout while keeping its aspect ratio, and does nothing for a
	 * non-positive video size. Take a 1280x720 video, which has a ratio of 1.78. In a 1080x600
	 * layout (ratio 1.8) the height is kept and the width is 600 * 1.78 = 1066. In a 1080x810
	 * layout the width is kept and the height is 1080 * 720 / 1280 = 607.
	 */
	public void adjustVideoSize(int videoWidth, int videoHeight,
			RelativeLayout showLayout, SurfaceView videoSurface) {
		
		if ((0 >= videoHeight) || (0 >= videoWidth)) {
			return;
		}

		float videoRatio = (float) videoWidth / (float) videoHeight;

		int showWidth = showLayout.getWidth();
		int showHeight = showLayout.getHeight();
		float widthHeightRatio = (float) showWidth / (float) showHeight;

		int realHeight;
		int realWidth;

		if (videoRatio < widthHeightRatio) {
			realHeight = showHeight;
			realWidth = (int) (showHeight * videoRatio);
		} else {
			realHeight = showWidth * videoHeight / videoWidth;
			realWidth = showWidth;
		}

		ViewGroup.LayoutParams videoParams = videoSurface.getLayoutParams();
		videoParams.width = realWidth;
		videoParams.height = realHeight;
		videoSurface.setLayoutParams(videoParams);
	}

	private void clearPlayerListeners(PrivetixMediaPlayer player) {
		player.setOnBufferingUpdateListener(null);
		player.setOnCompletionListener(null);
		player.setOnErrorListener(null);
		player.setOnInfoListener(null);
		player.setOnPreparedListener(null);
		player.setOnSeekCompleteListener(null);
		player.setOnVideoSizeChangedListener(null);
	}

	private void startLoginActivity(int requestCode) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 上报加载耗时
	 */
	void reportLoadTime(long deltatime) {
		AppLog.log(TAG, "delta:" + deltatime);
		RequestParams requestParams = new RequestParams();
		requestParams.put("lt", String.valueOf(deltatime));
		requestParams.put("st", "android");
		HttpClient2.get(
				AppConfig.loadTimeUrl, requestParams,
				new LoadTimeResponseHandler(TAG));
	}

	/**
	 * Detaches the current callback so that the one added by a later setupPlayer is not joined by
	 * the old one.
	 */
	private void unregisterSurfaceCallback() {
		surfaceHolder.removeCallback(surfaceCallback);
	}

	/**
	 * 提交评论
	 */
	private void postComment(Context context, String commentContent,
			VideoInfo videoInfo, UserInfo userInfo, String replyId,
			CommentAdapter adapter) {
		// The click is counted before validation, so rejected attempts are counted too.
		MobclickAgent.onEvent(context, "comment_btn_click_count");

		// The text is already trimmed by the callers. Between 4 and 500 characters are accepted,
		// so "ok", at 2 characters, gets the too-short toast and nothing is sent.
		if (TextUtils.isEmpty(commentContent)) {
			Toast.makeText(
					this,
					getString(R.string.video_detail_activity_comment_empty),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (commentContent.length() < 4) {
			Toast.makeText(
					this,
					getString(R.string.video_detail_activity_comment_too_short),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (commentContent.length() > 500) {
			Toast.makeText(
					this,
					getString(R.string.video_detail_activity_comment_too_long),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Cookies named b, at and t are taken from the shared client; any that are missing stay
		// empty strings in the token input.
		String b = "";
		String at = "";
		String t = "";
		List<Cookie> cookies = HttpClient2.getCookies();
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

		JSONObject metaDataJsonObject = new JSONObject();
		try {
			metaDataJsonObject.put("cid", liveShowInfo.getCid());
			metaDataJsonObject.put("type", "36");
			metaDataJsonObject.put("word_class", "0");
			metaDataJsonObject.put("bid", userInfo.bid);
			metaDataJsonObject.put("sid", userInfo.sid);
			metaDataJsonObject.put("comment", commentContent);
			metaDataJsonObject.put("asset_bid", userInfo.bid);
			metaDataJsonObject.put("asset_gameid", "0");
			metaDataJsonObject.put("nick", userInfo.nickName);
			// Only a non-empty replyId turns the post into a reply.
			if (!TextUtils.isEmpty(replyId)) {
				metaDataJsonObject.put("replyID", replyId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The token is the SignUtil encoding of the three cookie values joined with a fixed
		// suffix, followed by "@V2".
		String atoken = SignUtil.encode((b + at + t + "YOUR_SIGN_SALT").getBytes()) + "@V2";
		RequestParams params = new RequestParams();
		params.put("atoken", atoken);
		params.put("metadata", metaDataJsonObject.toString());
		params.put("mobile", "1");
		String appver = "a" + AppVersionUtils.getVersionName(context);
		params.put("appver", appver);

		HttpClient2.post("https://www.videosite.example/bus/comment/insert.php",
				params, new CommentPostHandler(this, replyId, context));
	}

	/**
	 * 显示评论Tab
	 */
	final void showCommentTab() {
		// Sets the load state and hides both tabs before asking the loader for comments, with
		// false as its argument.
		loadState = 3;
		
		resetTabs();
		commentLoader.load(false);
	}

	/**
	 * Reset the tab states of the comment adapter.
	 */
	private void resetTabs() {

		CommentAdapter adapter = (CommentAdapter) listView.getAdapter();
		adapter.tabOneVisible = false;
		adapter.tabTwoVisible = false;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Show tab one items.
	 */
	final void showTabOne() {
		CommentAdapter adapter = (CommentAdapter) listView.getAdapter();
		adapter.tabOneVisible = true;
		adapter.tabTwoVisible = false;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Show tab two items.
	 */
	final void showTabTwo() {
		CommentAdapter adapter = (CommentAdapter) listView.getAdapter();
		adapter.tabOneVisible = false;
		adapter.tabTwoVisible = true;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns null, not an empty list, for a null or empty array and after a JSONException, so
	 * callers must check for null. Otherwise it returns one CommentInfo per element, in array
	 * order.
	 */
	ArrayList parseComments(JSONArray jsonArr) {
		try {
			if (null == jsonArr || jsonArr.length() <= 0)
				return null;

			ArrayList comments = new ArrayList(jsonArr.length());
			for (int i = 0; i < jsonArr.length(); i++) {
				comments.add(new CommentInfo((JSONObject) jsonArr.get(i)));
			}

			return comments;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLog.log(TAG, "onNewIntent()");
		setIntent(intent);
		// The loading view is shown and the old surface callback removed before initData, which
		// registers a fresh callback for the new intent's stream.
		showLoading();
		unregisterSurfaceCallback();
		initData(null);
	}

	/**
	 * 播放暂停
	 */
	void pausePlayback() {
		player.pause();
		player.state = 4;
		updatePlayButtons(true);
		showControls();
	}

	/**
	 * 设置底部控制菜单可见
	 */
	 final void showControls() {
		// Each call restarts the two-second countdown, so repeated taps keep the controls up.
		scheduleAutoHide();
		// While the loading spinner is visible, the central play and pause buttons stay hidden.
		if (!loadingBar.isShown()) {
			centralButtons.setVisibility(View.VISIBLE);
		} else {
			centralButtons.setVisibility(View.GONE);
		}
		controlBottom.setVisibility(View.VISIBLE);
		controlsVisible = true;
	}

	/**
	 * 底部控制栏消失
	 */
	final void hideControls() {
		centralButtons.setVisibility(View.GONE);
		controlBottom.setVisibility(View.GONE);
		controlsVisible = false;
	}

	/**
	 * 开始播放，并且将控制菜单自动消失的runnable 触发
	 */
	final void startPlayback() {
		// The seek goes after start only when a position came back from the full-screen result; a
		// position of 0 or less plays from the current point.
		seekBar.setEnabled(true);
		player.start();
		if(seekPosition > 0){
			player.seekTo(seekPosition);
		}
		player.state = 3;
		hideProgress();
		// This posts the hide task directly, without cancelling an earlier post first as
		// scheduleAutoHide does.
		uiHandler.postDelayed(hideControlsTask, 2000);
		updatePlayButtons(false);
	}

	final void scheduleAutoHide() {
		// If we add a callback while one is already pending we get two calls to
		// it so always remove a pending one first
		cancelAutoHide();
		uiHandler.postDelayed(hideControlsTask, 2000);
	}

	/**
	 * 取消隐藏控制菜单
	 */
	final void cancelAutoHide() {
		uiHandler.removeCallbacks(hideControlsTask);
	}

	final void showProgress() {
		loadingBar.setVisibility(View.VISIBLE);
	}

	final void hideProgress() {
		loadingBar.setVisibility(View.GONE);
	}

	/**
	 * true shows the play icon, used when paused; false shows the pause icon, used while playing.
	 * The other icon is made INVISIBLE, so it keeps its layout space.
	 */
	void updatePlayButtons(boolean showPlay) {
		if (showPlay) {
			pauseButton.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.VISIBLE);
		} else {
			pauseButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the video toggles the controls.
		case R.id.video_surfaceview:
			if (controlsVisible) {
				hideControls();
			} else {
				showControls();
			}
			break;

		// Resumes playback and restarts the auto-hide countdown; no seek is applied on this path.
		case R.id.iv_central_play2:

			player.start();
			player.state = 3;
			// 播放开始后重新计时，2秒后隐藏控制菜单。
			scheduleAutoHide();
			updatePlayButtons(false);

			break;
		// Pauses without showing the controls or rescheduling their hiding.
		case R.id.iv_central_pause2:

			player.pause();
			player.state = 4;
			updatePlayButtons(true);
			
			break;
		case R.id.ibtn_notice_board_cancle:
			noticeBoard.setVisibility(View.GONE);
			break;

		case R.id.iv_video_full_screen2:
			// Hands the stream details, the current player state and the position to the
			// full-screen screen under request code 1; onActivityResult reads the same two player
			// keys back when the result code is 100.
			Intent intent = new Intent(this, FullScreenVideoPlayActivity.class);
			intent.putExtra("flv", videoInfo.url);
			intent.putExtra("title", videoInfo.title);
			intent.putExtra("videoIntroduction", videoInfo.introduction);
			intent.putExtra("quality", videoInfo.quality);
			intent.putExtra("infoFile", videoInfo.infoFile);
			intent.putExtra("mediaPlayerPreStatus", player.state);
			intent.putExtra("currentPosition", player.getCurrentPosition());
			startActivityForResult(intent, 1);

			break;
		case R.id.btn_comment:
			String commentContent = commentEdit.getText().toString().trim();

			// With no logged-in user, the login screen opens under request 200 and
			// onActivityResult resumes the post after a successful login.
			if (PrivetixApplication.userInfo != null) {
				postComment(this, commentContent,
						videoInfo, PrivetixApplication.userInfo, replyId,
						(CommentAdapter) listView.getAdapter());
			} else {
				startLoginActivity(200);
			}
			break;
		case R.id.ibtn_back_to_top:
			// Jumps to the first row and hides the button until something else shows it again.
			listView.setSelection(0);
			backToTopButton.setVisibility(View.GONE);
		}
	}

}
