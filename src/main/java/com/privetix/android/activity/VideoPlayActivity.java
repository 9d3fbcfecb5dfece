/*
 * Plays a video full screen in a PlayerView, with controls that a tap toggles and that hide
 * themselves 2 seconds after being shown, and overlays timed subtitles. onCreate reads the intent
 * extras, starts a background subtitle fetch and sets the video path. Listener classes, each
 * holding this activity, react to player and seek bar events through its package-visible fields.
 * Once parseSubtitles reads at least one entry, a Timer runs SubtitleUpdateTask every 200 ms, and
 * updateSubtitle posts captions to uiHandler. onDestroy stops that timer under the lock
 * parseSubtitles takes, then releases the player.
 */
package com.privetix.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.analytics.sdk.mobile.probe.PageTracker;
import com.privetix.android.config.AppConfig;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.ColorUtil;
import com.privetix.android.config.SubtitleEncoder;
import com.privetix.android.entity.Subtitle;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.net.LoadTimeResponseHandler;
import com.privetix.android.view.PlayerView;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VideoPlayActivity extends SherlockActivity implements View.OnClickListener{
	
	PlayerView playerView;
	private ImageView controlPlayButton;
	private ImageView controlPauseButton;
	private RelativeLayout bottomControlLayout;
	private RelativeLayout titleLayout;
	
	private String title;
	private String videoIntroduction;
	private String quality;
	private String infoFile;
	private TextView titleView;
	private TextView videoInfoView;
	TextView totalTimeView;
	TextView curTimeView;
	private ImageView backButton;
	private TextView clarityView;
	
	RelativeLayout centralButtonLayout;
	private ImageView centralPlayButton;
	ImageView centralPauseButton;
	private ProgressBar loadingProgress;
	TextView captionView;
	
	SeekBar seekBar;
	
	boolean controlsVisible = true;
	boolean resumed = false;
	boolean paused = false;
	private boolean finishing = false;
	
	private long lastBackPressTime;
	boolean pausedFlag = false;
	String videoUrl;
	
	/**
	 * Raw list of Subtitle; parseSubtitles replaces it on the loader thread, and updateSubtitle
	 * reads it.
	 */
	private ArrayList subtitles;
	private Timer subtitleTimer;
	/**
	 * Guarded by this; once onDestroy sets it, parseSubtitles no longer starts a subtitle timer.
	 */
	private boolean destroyed;
	
	long loadStartMillis;
	
	/**
	 * Finds the subtitle for the current position and posts it to uiHandler, but only while the
	 * player is prepared and playing. Positions are compared in whole seconds: milliseconds
	 * divided by 1000 with integer division, against each entry's time. msg.what is 1 when the
	 * position lies inside the entry's display window and 0 otherwise; obj holds the encoded
	 * colored text.
	 */
	final void updateSubtitle(){
		if (playerView.isPrepared() && playerView.isPlaying()) {
			int curPos = playerView.getTime();
			int duration = playerView.getDuration();
			Message msg = new Message();
			// past the end of the video the first subtitle is used
			int index = 0;
			if (curPos / 1000 <= duration / 1000) {
				int count = subtitles.size();
				for (int i = 0; i < count; i++) {
					// Example with entries at 2, 5 and 9 s. At 6300 ms the position is 6: the 2–5
					// pair fails and 5–9 matches, giving index 1. At 1500 ms the position 1 is
					// before the first entry, so index ends at -1 and nothing is sent. At 12 s the
					// last pass takes index 2. The lookup relies on times being ascending.
					if (curPos / 1000 < ((Subtitle)subtitles.get(0)).getTime()) {
						index = -1;
					}else if (i < count - 1) {
						if (curPos / 1000 >= ((Subtitle)subtitles.get(i)).getTime()
								&& curPos / 1000 < ((Subtitle)subtitles.get(i + 1)).getTime()) {
							index = i;
							break;
						}
					}else {
						index = i;
					}
					
				}
			}
			if (index != -1) {
				Subtitle subtitle = (Subtitle) subtitles.get(index);
				msg.obj = SubtitleEncoder.encode(subtitle.getText(), ColorUtil.parseColor(subtitle.getColor()));
				// Example: an entry at 5 s with stay 2 gets what 1 at positions 5 and 6, and what
				// 0 from 7 on while it is still the selected entry.
				if (curPos / 1000 >= ((Subtitle)subtitles.get(index)).getTime()
						&& curPos / 1000 < ((Subtitle)subtitles.get(index)).getTime() + ((Subtitle)subtitles.get(index)).getStay())
					msg.what = 1;
				else {
					msg.what = 0;
				}
				uiHandler.sendMessage(msg);
			}
		}
	}
	
	// reports how long the video took to start
	void reportLoadTime(long delta) {
		AppLog.log("VideoPlayActivity", "delta:" +delta);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("lt", String.valueOf(delta));
		params.put("st", "android");
		HttpClient2.post(AppConfig.loadTimeUrl, params, new LoadTimeResponseHandler("VideoPlayActivity"));
	}
	
	/**
	 * The fetch runs on a new thread through SubtitleLoadRunnable, keeping network input off the
	 * main thread.
	 */
	private void loadSubtitles(String url) {
		new Thread(new SubtitleLoadRunnable(this, url)).start();
	}

	
	void showPlayState(boolean show) {
		if (show) {
			centralPauseButton.setVisibility(View.INVISIBLE);
			centralPlayButton.setVisibility(View.VISIBLE);
		}else {
			centralPauseButton.setVisibility(View.VISIBLE);
			centralPlayButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Drops hours: 3725000 ms is 3725 s, giving seconds 5 and minutes 62 % 60 = 2, so "02:05".
	 */
	String formatTime(long time) {
		long seconds = (time / 1000) % 60;
		long minutes = (time / 1000 / 60) % 60;
		return MessageFormat.format("{0,number,00}:{1,number,00}", minutes, seconds);
	}
	
	/**
	 * Without extras every field stays null; playVideo then receives null, and setClarityText
	 * returns early.
	 */
	private void readIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			videoUrl = bundle.getString("flv");
			title = bundle.getString("title");
			videoIntroduction = bundle.getString("videoIntroduction");
			quality = bundle.getString("quality");
			infoFile = bundle.getString("infoFile");
			
		}
	}
	
	/**
	 * Quality codes 12 to 15 pick a label, and other codes leave the text as it was. A string that
	 * is not a decimal integer makes Integer.valueOf throw NumberFormatException, which is not
	 * caught here.
	 */
	private void setClarityText(String quality) {
		if (quality == null || "".equals(quality)) {
			return;
		}
		switch (Integer.valueOf(quality)) {
		case 15:
			clarityView.setText(getString(R.string.videoplay_MP4_HD_720));
			break;
		case 14:
			clarityView.setText(getString(R.string.videoplay_MP4_HD2));
			break;
		case 13:
			clarityView.setText(getString(R.string.videoplay_MP4_HD));
			break;
		case 12:
			clarityView.setText(getString(R.string.videoplay_MP4_NORMAL));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Clicks on the buttons and the player view all route to onClick. Player events and seek bar
	 * changes go to separate listener classes, each given this activity except BufferingListener,
	 * which gets only the seek bar.
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		controlPlayButton.setOnClickListener(this);
		controlPauseButton.setOnClickListener(this);
		centralPlayButton.setOnClickListener(this);
		centralPauseButton.setOnClickListener(this);
		playerView.setOnClickListener(this);
		playerView.setOnConnectOKListener(new ConnectOkListener(this));
		playerView.setOnPlayProgressListener(new SeekProgressListener(this));
		playerView.setOnLoadProgressListener(new BufferingListener(seekBar));
		playerView.setOnErroeListener(new PlayerErrorListener(this));
		playerView.setOnStopListener(new VideoStopListener(this));
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		playerView.setOnBufferingListener(new BufferingStateListener(this));
		playerView.setOnSeekCompleteListener(new PlayerSeekCompleteListener(this));
	}
	
	/**
	 * Reads every "sub" element under the root of the XML at url, in document order, taking time
	 * and stay as decimal seconds plus the color and text attributes. Any exception, including
	 * NumberFormatException from a missing or non-numeric attribute, is caught and printed. That
	 * abandons the remaining entries and leaves the timer unstarted.
	 */
	final void parseSubtitles(String url) {
		if (url == null || "".equals(url)) {
			return;
		}
		AppLog.log("VideoPlayActivity", url);
		try {
			URL subtitleUrl = new URL(url);
			InputStream inputStream = subtitleUrl.openConnection().getInputStream();
			if (inputStream != null ) {
				// The list is replaced before parsing, so a failed parse leaves the entries read
				// so far in place, with no timer to show them.
				subtitles = new ArrayList();
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder;
				builder = factory.newDocumentBuilder();
				Document document = builder.parse(inputStream);
				Element element = document.getDocumentElement();
				NodeList items = element.getElementsByTagName("sub");
				
				for (int i = 0; i < items.getLength(); i++) {
					Subtitle subtitle = new Subtitle();
					Element subElement = (Element) items.item(i);
					subtitle.setTime(Double.valueOf(subElement.getAttribute("time")));
					subtitle.setStay(Double.valueOf(subElement.getAttribute("stay")));
					subtitle.setColor(subElement.getAttribute("color"));
					subtitle.setText(subElement.getAttribute("text"));
					subtitles.add(subtitle);
					
				}
				
				//if we got here, we know we read captions successfully.
				if (subtitles != null && subtitles.size() > 0) {
					// The timer is started only when at least one subtitle was read, so
					// updateSubtitle never sees an empty list, and only while the screen is
					// there: onDestroy cancels it under the same lock.
					synchronized (this) {
						if (!destroyed) {
							subtitleTimer = new Timer();
							subtitleTimer.schedule(new SubtitleUpdateTask(this), 0, 200);
						}
					}
				}
			}
		}catch (ParserConfigurationException e) {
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
	 * CaptionHandler is created along with the activity, so Handler's default constructor binds it
	 * to the main thread's looper. Messages that updateSubtitle sends from the timer thread are
	 * therefore handled there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new CaptionHandler(this);
	
	
	
	final void showLoading() {
		loadingProgress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The start time is taken before the path is set, so load time is measured from the request.
	 */
	final void playVideo(String videoPath) {
		loadStartMillis = System.currentTimeMillis();
		playerView.setVideoPath(videoPath);
	}
	
	final void hideLoading() {
		loadingProgress.setVisibility(View.GONE);
	}
	
	private void findViews() {
		playerView = (PlayerView) findViewById(R.id.mplayerview);
		centralPlayButton = (ImageView) findViewById(R.id.iv_central_play);
		controlPlayButton = (ImageView) findViewById(R.id.iv_contralbar_play);
		controlPauseButton = (ImageView) findViewById(R.id.iv_contralbar_pause);
		curTimeView = (TextView) findViewById(R.id.tv_cur_time);
		totalTimeView = (TextView) findViewById(R.id.tv_total_time);
		seekBar = (SeekBar) findViewById(R.id.controler_seek);
		bottomControlLayout = (RelativeLayout) findViewById(R.id.rl_control_buttom);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
		titleView = (TextView) findViewById(R.id.tv_title);
		videoInfoView = (TextView) findViewById(R.id.tv_video_info);
		backButton = (ImageView) findViewById(R.id.iv_back);
		clarityView = (TextView) findViewById(R.id.tv_clarity);
		centralButtonLayout = (RelativeLayout) findViewById(R.id.rl_central_button);
		centralPlayButton = (ImageView) findViewById(R.id.iv_central_play);
		centralPauseButton = (ImageView) findViewById(R.id.iv_central_pause);
		captionView = (TextView) findViewById(R.id.tv_caption);
	}
	
	private void releasePlayer() {
		if (playerView != null) {
			playerView.release();
		}
	}
	
	/**
	 * Restarts the 2 second hide countdown and hides the caption while the controls cover the
	 * screen. The central buttons appear only when the loading spinner is not showing.
	 */
	final void showControls() {
		scheduleHide();
		if (!loadingProgress.isShown()) {
			centralButtonLayout.setVisibility(View.VISIBLE);
		}
		bottomControlLayout.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		captionView.setVisibility(View.GONE);
		controlsVisible = true;
	}
	
	/**
	 * The caption is shown again only when it has text, so an empty caption line never appears
	 * over the video.
	 */
	final void hideControls() {
		centralButtonLayout.setVisibility(View.GONE);
		bottomControlLayout.setVisibility(View.GONE);
		titleLayout.setVisibility(View.GONE);
		
		
		if (!"".equals(captionView.getText().toString())) {
			captionView.setVisibility(View.VISIBLE);
		}else {
			captionView.setVisibility(View.GONE);
		}
		controlsVisible = false;
	}

	/**
	 * Removing the pending hide first keeps at most one queued, firing 2000 ms after the latest
	 * call.
	 */
	final void scheduleHide() {
		cancelHide();
		handler.postDelayed(hideControlsRunnable, 2000);
	}
	
	final void cancelHide() {
		handler.removeCallbacks(hideControlsRunnable);
	}
	
	Runnable hideControlsRunnable = new VideoPlayHideBarRunnable(this);
	Handler handler = new Handler();
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if (!finishing){
				finishing  = true;
				finish();
			}
			break;
		case R.id.mplayerview:
			if (controlsVisible) {
				hideControls();
			}else {
				showControls();
			}
			
			break;
		case R.id.iv_central_play:
		case R.id.iv_contralbar_play:
			playerView.start();
			scheduleHide();
			showPlayState(false);
			break;
		case R.id.iv_central_pause:
		case R.id.iv_contralbar_pause:
			playerView.pause();
			showPlayState(true);
			break;
		}
	}

	/**
	 * Order matters: views must be found before listeners are bound, and extras read before
	 * subtitles load and playback starts. Image loading stays paused until onDestroy resumes it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_play);
		PrivetixApplication.getInstance().imageLoader.setPaused(true);
		findViews();
		bindListeners();
		readIntent();
		loadSubtitles(infoFile);
		playVideo(videoUrl);
		titleView.setText(title);
		videoInfoView.setText(videoIntroduction);
		setClarityText(quality);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.log("VideoPlayActivity", "onDestroy");
		synchronized (this) {
			destroyed = true;
			if (subtitleTimer != null) {
				subtitleTimer.cancel();
				subtitleTimer.purge();
				subtitleTimer = null;
			}
		}
		// The hide runnable is removed so it cannot touch the views after the screen is gone.
		handler.removeCallbacks(hideControlsRunnable);
		releasePlayer();
		PrivetixApplication.getInstance().imageLoader.setPaused(false);
	}
	

	/**
	 * Back needs two presses within 2000 ms: the first shows a toast and stores the time, and a
	 * second press inside that window finishes. Example: two presses 1500 ms apart finish; two
	 * presses 2500 ms apart show the toast again. Returning true keeps the default back handling
	 * from running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(this, getString(R.string.videoplay_exit_pressed_twice), Toast.LENGTH_SHORT)
				.show();
				lastBackPressTime = System.currentTimeMillis();
			}else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		PageTracker.onPause(this);
		
		AppLog.log("VideoPlayActivity", "onPause");
		playerView.pause();
		resumed = false;
		pausedFlag = false;
		paused = true;
	}
	
	
	/**
	 * The screen comes back with the seek bar disabled, the spinner and controls showing, and the
	 * central buttons hidden. cancelHide follows showControls so the controls stay up until
	 * something schedules a hide again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		PageTracker.onResume(this);
		AppLog.log("VideoPlayActivity", "onResume");
		seekBar.setEnabled(false);
		showLoading();
		showControls();
		cancelHide();
		centralButtonLayout.setVisibility(View.GONE);
		resumed = true;
	}
	
}
