/*
 * Plays video full screen on the media player held by the application instance rather than one
 * created here. onCreate binds views, reads the intent extras, starts a background caption
 * download and attaches player, surface and seek-bar listeners plus a 200 ms timer task. Captions
 * are parsed from an XML file into Subtitle objects. When any exist, a second 200 ms timer is
 * started, and displayCurrentCaption picks the caption for the current second and posts it to
 * uiHandler. Tapping the surface toggles the controls, which hide again after 2 s. Leaving by the
 * back icon or a double back press returns the player state and position as a result or a
 * broadcast.
 */
package com.privetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.PrivetixMediaPlayer;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.ColorUtil;
import com.privetix.android.config.SubtitleEncoder;
import com.privetix.android.entity.Subtitle;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FullScreenVideoPlayActivity extends SherlockActivity implements
		View.OnClickListener {
	PrivetixMediaPlayer player;
	int startPosition;
	String privetixUrl;
	Handler playHandler;
	RelativeLayout videoLayout;
	SurfaceView surfaceView;
	private ImageView controlPlayButton;
	private ImageView controlPauseButton;
	private ImageView backButton;
	private ImageView centralPlayButton;
	private ImageView centralPauseButton;
	TextView currentTimeText;
	private TextView totalTimeText;
	private TextView titleText;
	private TextView videoInfoText;
	private TextView clarityText;
	TextView captionText;
	SeekBar seekBar;
	private RelativeLayout bottomControlLayout;
	private RelativeLayout titleLayout;
	private RelativeLayout centralButtonLayout;
	private ProgressBar loadingBar;
	String videoUrl;
	private String quality;
	private ArrayList captions;
	private String infoFileUrl;
	private Timer progressTimer;
	private Timer captionTimer;
	private String videoTitle;
	private String videoIntroduction;
	boolean controlsVisible = true;
	boolean captionsLoaded = false;
    Button exitButton = null;
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new UiMessageHandler(this);
	boolean subtitlesEnabled = false;
	/**
	 * Posted through handler with a 2000 ms delay by scheduleHideControls and removed by
	 * cancelHideControls, onPause and onDestroy.
	 */
	Runnable hideControlsTask = new HideControlsRunnable(this);

	/**
	 * Time of the last back press that showed the exit toast. Its starting value of 0 makes the
	 * first press always show the toast.
	 */
	private long lastBackPressTime;
	/**
	 * 控制层显示和隐藏
	 */
	Handler handler = new Handler();

	/**
	 * Drops whole hours by taking minutes modulo 60. For example, 3,725,000 ms is 3725 s, which
	 * gives 62 minutes modulo 60 = 2 and 5 seconds, so it returns "02:05". Any formatting
	 * exception leaves the "00:00" default.
	 */
	String formatTime(long time) {
		String text = "00:00";

		try {
			MessageFormat format = new MessageFormat(
					"{0,number,00}:{1,number,00}");
			text = format.format(new Object[] { time / 1000 / 60 % 60,
					time / 1000 % 60 });
		} catch (Exception ignored) {
		}

		return text;
	}

	/**
	 * Needs player and the views already bound, so onCreate calls it last. The push-buffer surface
	 * type matters only on old platform versions and is ignored on newer ones. The Timer runs its
	 * task on its own thread, starting at once and then every 200 ms, until onDestroy cancels it.
	 */
	private void bindListeners() {
		SurfaceHolder holder = surfaceView.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(new FullScreenSurfaceCallback(this));

		player.setOnPreparedListener(new FullScreenPreparedListener(this));
		player.setOnVideoSizeChangedListener(new VideoSizeListener(this));
		player.setOnBufferingUpdateListener(new BufferingListener(seekBar));
		player.setOnCompletionListener(new FullScreenCompletionListener(this));
		player.setOnErrorListener(new VideoErrorListener(this));
		playHandler = new VideoSrcHandler(this);
		player.setOnInfoListener(new InfoListener(loadingBar));
		seekBar.setOnSeekBarChangeListener(new FullScreenSeekListener(this));
		player.setOnSeekCompleteListener(new SeekCompleteListener(this));

		progressTimer = new Timer();
		progressTimer.schedule(new FullScreenProgressTask(this), 0, 200);
	}

	/**
	 * Scales the position to the seek bar's max. For example, cursor 30000 with duration 120000
	 * and max 100 gives 0.25 × 100 = 25. With duration 0 and cursor 0 the float division gives
	 * NaN, and the int cast turns that into 0.
	 */
	final void updateProgress(int cursor, int duration) {
		currentTimeText.setText(formatTime(cursor));
		totalTimeText.setText(formatTime(duration));
		int max = seekBar.getMax();
		float curPosition = cursor;
		float total = duration;
		seekBar.setProgress((int) ((curPosition / total) * max));
	}

	/**
	 * Only codes 12 to 15 set a label; any other number leaves the text as the layout has it. A
	 * non-numeric code throws NumberFormatException from Integer.valueOf, which is not caught
	 * here.
	 */
	private void setClarityText(String qualityCode) {
		if (qualityCode != null && !"".equals(qualityCode)) {
			int code = Integer.valueOf(qualityCode);
			switch (code) {
			case 15:
				clarityText
						.setText(getString(R.string.videoplay_MP4_HD_720));
				break;
			case 14:
				clarityText.setText(getString(R.string.videoplay_MP4_HD2));
				break;
			case 13:
				clarityText.setText(getString(R.string.videoplay_MP4_HD));
				break;
			case 12:
				clarityText
						.setText(getString(R.string.videoplay_MP4_NORMAL));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Passing true (paused) shows the central play image and passing false shows the pause
	 * image. It also hides the loading spinner.
	 */
	void updatePlayButtons(boolean paused) {
		centralButtonLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		if (paused) {
			centralPauseButton.setVisibility(View.INVISIBLE);
			centralPlayButton.setVisibility(View.VISIBLE);
		} else {
			centralPauseButton.setVisibility(View.VISIBLE);
			centralPlayButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Finds the last caption whose start second is at or before the current second. With start
	 * times 5, 10 and 20 and curSecond 12, it stops at index 1. At 3, every pass sets -1 and
	 * nothing is sent. At 25, the last entry wins. Past the reported duration the loop is skipped
	 * and index 0 is used. The timer that drives this only exists when captions is non-empty, so
	 * get(0) has an element.
	 */
	final void displayCurrentCaption() {
		// 3: the player is playing
		if (player.state != 3)
			return;
		AppLog.log("FullScreenVideoPlayActivity", "displayCurrentCaption");
		int curPosition = player.getCurrentPosition();
		int duration = player.getDuration();
		int curSecond = curPosition / 1000;
		int currentIndex = 0;
		if (curSecond <= duration / 1000) {
			for (int i = 0; i < captions.size(); i++) {
				if (curSecond < ((Subtitle) captions.get(0)).getTime()) {
					currentIndex = -1;
					continue;
				}
				if (i < captions.size() - 1) {
					if (curSecond >= ((Subtitle) captions.get(i)).getTime()
							&& curSecond < ((Subtitle) captions.get(i + 1))
									.getTime()) {
						currentIndex = i;
						break;
					}
				} else {
					currentIndex = i;
					continue;
				}
			}
		}
		if (currentIndex != -1) {
			Message message = new Message();
			Subtitle caption = (Subtitle) captions.get(currentIndex);
			message.obj = SubtitleEncoder.encode(caption.getText(),
					ColorUtil.parseColor(caption.getColor()));
			// what is 1 while the current second lies within the caption's start plus stay,
			// otherwise 0. For example, a caption at 10 with stay 1.5 gives 0 at second 12,
			// because 12 is not below 11.5.
			if (curSecond >= ((Subtitle) captions.get(currentIndex))
					.getTime()
					&& curSecond < ((Subtitle) captions.get(currentIndex))
							.getTime()
							+ ((Subtitle) captions.get(currentIndex))
									.getStay()) {
				message.what = 1;
			} else {
				message.what = 0;
			}
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * Does blocking network I/O, so it is run through CaptionLoadRunnable on a separate thread.
	 * Each <sub> element must carry numeric time and stay attributes. A missing or non-numeric one
	 * makes Double.valueOf throw, the last catch takes it, the list stays partly filled and no
	 * caption timer is started.
	 */
	final void loadCaptions(String url) {

		if (url == null || "".equals(url))
			return;
		AppLog.log("FullScreenVideoPlayActivity", url);
		InputStream is = null;
		try {

			is = new URL(url).openConnection().getInputStream();
			if (is != null) {
				captions = new ArrayList();
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory
						.newInstance();
				// keep external entities out of the downloaded caption file
				dbFactory.setExpandEntityReferences(false);
				try {
					dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException ignored) {
					// the platform parser does not support these features
				}
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

				org.w3c.dom.Document infoDoc = dBuilder.parse(is);
				org.w3c.dom.Element rootElement = infoDoc.getDocumentElement();
				NodeList subNodes = rootElement.getElementsByTagName("sub");

				for (int index = 0; index < subNodes.getLength(); index++) {
					Subtitle subtitle = new Subtitle();
					org.w3c.dom.Element element = (org.w3c.dom.Element) subNodes
							.item(index);
					subtitle.setTime(Double.valueOf(element
							.getAttribute("time")));
					subtitle.setStay(Double.valueOf(element
							.getAttribute("stay")));
					subtitle.setColor(element.getAttribute("color"));
					subtitle.setText(element.getAttribute("text"));
					captions.add(subtitle);
				}

				// The timer starts only with at least one caption, which displayCurrentCaption
				// depends on when it reads captions.get(0).
				if (captions != null && captions.size() > 0) {

					captionTimer = new Timer();
					captionTimer.schedule(new CaptionTimerTask(this), 0, 200);
				}
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without extras, every string field stays null and startPosition is 0. A missing "quality"
	 * makes setClarityText do nothing, and a missing "infoFile" makes loadCaptions return at once.
	 */
	private void readIntentExtras() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			videoUrl = bundle.getString("flv");
			privetixUrl = bundle.getString("flv_privetix");
			Log.e("FullScreenVideoPlayActivity", "videoUrl == " + videoUrl);
			videoTitle = bundle.getString("title");
			videoIntroduction = bundle.getString("videoIntroduction");
			quality = bundle.getString("quality");
			
			infoFileUrl = bundle.getString("infoFile");
			startPosition = bundle.getInt("currentPosition", 0);
		}
	}

	/**
	 * Starts a new thread on every call, so the parsing and the caption timer setup happen off the
	 * UI thread.
	 */
	private void loadCaptionsInBackground(String captionsUrl) {
		new Thread(new CaptionLoadRunnable(this, captionsUrl)).start();
	}

	private void bindViews() {
		videoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout_full_screen);
		surfaceView = (SurfaceView) findViewById(R.id.video_surfaceview_full_screen);
		centralPlayButton = (ImageView) findViewById(R.id.iv_central_play_full_screen);
		controlPlayButton = (ImageView) findViewById(R.id.iv_contralbar_play_full_screen);
		controlPauseButton = (ImageView) findViewById(R.id.iv_contralbar_pause_full_screen);
		currentTimeText = (TextView) findViewById(R.id.tv_cur_time_full_screen);
		totalTimeText = (TextView) findViewById(R.id.tv_total_time_full_screen);
		seekBar = (SeekBar) findViewById(R.id.controler_seek_full_screen);
		bottomControlLayout = (RelativeLayout) findViewById(R.id.rl_control_buttom_full_screen);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title_full_screen);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading_full_screen);
		titleText = (TextView) findViewById(R.id.tv_title_full_screen);
		videoInfoText = (TextView) findViewById(R.id.tv_video_info_full_screen);
		backButton = (ImageView) findViewById(R.id.iv_back_full_screen);
		clarityText = (TextView) findViewById(R.id.tv_clarity_full_screen);
		centralButtonLayout = (RelativeLayout) findViewById(R.id.rl_central_button_full_screen);
		centralPlayButton = (ImageView) findViewById(R.id.iv_central_play_full_screen);
		centralPauseButton = (ImageView) findViewById(R.id.iv_central_pause_full_screen);
		captionText = (TextView) findViewById(R.id.tv_caption_full_screen);

		backButton.setOnClickListener(this);
		controlPlayButton.setOnClickListener(this);
		controlPauseButton.setOnClickListener(this);
		centralPlayButton.setOnClickListener(this);
		centralPauseButton.setOnClickListener(this);
		surfaceView.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
	}

	/**
	 * showLoading and hideLoading swap the spinner and the central buttons. showControls checks
	 * loadingBar.isShown() to keep whichever of the two is current.
	 */
	final void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
		centralButtonLayout.setVisibility(View.GONE);
	}

	final void hideLoading() {
		loadingBar.setVisibility(View.GONE);
		centralButtonLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 退出全屏播放,返回具体窗口播放
	 */
	private void exitFullScreen() {
		// Sends the player state and position back to the windowed player before pausing it. This
		// way the receiver sees the state from before the pause. The surface is detached because
		// this screen is about to finish. A caller that started this screen for a result gets
		// result 100; any other gets the broadcast, so no caller handles the return twice.
		Intent broadcast = new Intent();
		broadcast.setAction("form_full_screen");
		broadcast.putExtra("mediaPlayerPreStatus", player.state);
		broadcast.putExtra("currentPosition", player.getCurrentPosition());
		player.pause();
		player.setDisplay(null);
		player.state = 4;
		setResult(100, broadcast);
		if (getCallingActivity() == null) {
			this.sendBroadcast(broadcast);
		}
		this.finish();
	}

	/**
	 * Each call restarts the 2 s auto-hide. The caption text is hidden while the controls are up,
	 * and hideControls brings it back.
	 */
	final void showControls() {
		scheduleHideControls();

		if (!loadingBar.isShown()) {
			centralButtonLayout.setVisibility(View.VISIBLE);
		} else {
			centralButtonLayout.setVisibility(View.GONE);
		}
		bottomControlLayout.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		captionText.setVisibility(View.GONE);
		controlsVisible = true;
	}

	final void hideControls() {
		centralButtonLayout.setVisibility(View.GONE);
		bottomControlLayout.setVisibility(View.GONE);
		titleLayout.setVisibility(View.GONE);
		// The caption view is shown only when it holds text, so an empty caption does not leave a
		// visible blank view.
		if (!"".equals(captionText.getText().toString())) {
			captionText.setVisibility(View.VISIBLE);
		} else {
			captionText.setVisibility(View.GONE);
		}

		controlsVisible = false;
	}

	/**
	 * Removing the pending task first makes repeated taps restart the 2000 ms window instead of
	 * stacking several hide tasks.
	 */
	private void scheduleHideControls() {
		cancelHideControls();
		handler.postDelayed(hideControlsTask, 2000);
	}

	final void cancelHideControls() {
		handler.removeCallbacks(hideControlsTask);
	}

	/**
	 * 根据视频实际的宽高比与SurfaceView的宽高比设定SurfaceView的宽高
	 */
	public void fitVideoSize(int videoWidth, int videoHeight,
			RelativeLayout layout, SurfaceView surfaceView) {
		if (videoHeight > 0 && videoWidth > 0) {
			float videoRatio = (float) videoWidth / (float) videoHeight;
			int screenWidth = layout.getWidth();
			int screenHeight = layout.getHeight();

			float windowRatio = (float) screenWidth / screenHeight;

			int realVideoHeight = videoRatio < windowRatio ? screenHeight
					: (screenWidth * videoHeight / videoWidth);
			int realVideoWidth = (int) (videoRatio < windowRatio ? realVideoHeight
					* videoRatio
					: screenWidth);
			ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
			lp.width = realVideoWidth;
			lp.height = realVideoHeight;
			surfaceView.setLayoutParams(lp);
		}
	}

	@Override
	public void onClick(View v) {
		// Setting state to 3 after start() is what lets displayCurrentCaption run. State 4 is set
		// after every pause() in this class, here and in exitFullScreen and onPause.
		switch (v.getId()) {
		case R.id.video_surfaceview_full_screen:
			if (controlsVisible) {
				hideControls();
			} else {
				showControls();
			}
			break;
		case R.id.iv_back_full_screen:
			exitFullScreen();
			break;
		case R.id.iv_central_play_full_screen:
		case R.id.iv_contralbar_play_full_screen:
			player.start();
			player.state = 3;
			scheduleHideControls();
			updatePlayButtons(false);
			break;
		case R.id.iv_central_pause_full_screen:
		case R.id.iv_contralbar_pause_full_screen:
			player.pause();
			player.state = 4;
			updatePlayButtons(true);
			break;
		}
	}
    
	
	
	/**
	 * requestWindowFeature must come before setContentView, or the platform throws. Image loading
	 * is paused while this screen is up and resumed in onDestroy. readIntentExtras runs before
	 * loadCaptionsInBackground because infoFileUrl comes from the extras, and bindViews runs
	 * before bindListeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_full_screen_video_play);
		PrivetixApplication.getInstance().imageLoader.setPaused(true);

		player = PrivetixApplication.getInstance().mediaPlayer;

		bindViews();
		readIntentExtras();
		loadCaptionsInBackground(infoFileUrl);

		if (videoTitle != null) {
			titleText.setText(videoTitle);
		}
		if (videoIntroduction != null) {
			videoInfoText.setText(videoIntroduction);
		}

		setClarityText(quality);

		bindListeners();
		
	}

	@Override
	protected void onDestroy() {
		// Both timers are cancelled so that their tasks stop touching the player and views of a
		// destroyed activity. The pending auto-hide is removed for the same reason.
		super.onDestroy();
		AppLog.log("FullScreenVideoPlayActivity", "onDestroy()");
		if (captionTimer != null) {
			captionTimer.purge();
			captionTimer.cancel();
			captionTimer = null;
		}
		if (progressTimer != null) {
			progressTimer.purge();
			progressTimer.cancel();
			progressTimer = null;
		}

		handler.removeCallbacks(hideControlsTask);

		PrivetixApplication.getInstance().imageLoader.setPaused(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A second press within 2000 ms of the one that showed the toast exits. A press at t +
			// 1500 ms leaves, while one at t + 2500 ms shows the toast again and resets the time.
			if(System.currentTimeMillis() - lastBackPressTime > 2*1000){
				Toast.makeText(this, getString(R.string.videoplay_exit_pressed_twice), Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			}else{
				exitFullScreen();
			}
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		// Pauses playback and shows the controls with the play image. showControls posts a new
		// auto-hide task right after the removal above. MobclickAgent.onPause pairs with the
		// onResume call below.
		super.onPause();
		AppLog.log("FullScreenVideoPlayActivity", "onPause");
		MobclickAgent.onPause(this);
		handler.removeCallbacks(hideControlsTask);
		player.pause();
		player.state = 4;
		updatePlayButtons(true);
		showControls();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.log("FullScreenVideoPlayActivity", "onResume");
		MobclickAgent.onResume(this);
	}

}
