/*
 * Video view that plays on the application's shared media player through a TextureView.
 * Construction takes the player from the application instance, inflates the layout and binds the
 * texture view. It then registers this view's prepared, completion, error, seek, buffering, info
 * and size listeners on that player and installs PlayerSurfaceListener on the texture. Callers set
 * a URL with setDataSource and then call startPlayback, which resets the player and sets the
 * source, recording state 0 and then 1. reportLoadTime sends a measured load time to the
 * configured load-time URL.
 */
package com.privetix.android.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.privetix.android.config.AppConfig;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.PrivetixMediaPlayer;
import com.privetix.android.config.AppLog;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.net.LoadTimeResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

public class TextureViewPlayer extends LinearLayout {

	String tag = "TextureViewPlayer";
	Context context;

	/**
	 * Taken from the application instance rather than created per view, so the listener
	 * registration in attachPlayerListeners applies to that one shared player.
	 */
	PrivetixMediaPlayer player;
	
	TextureView textureView;
	
	String dataSource = null;
	
	/**
	 * Start timestamp for timing a load; reportLoadTime receives the difference already computed.
	 */
	long loadStartTime = 0;
	
	void reportLoadTime(final long delta) {
		AppLog.log(tag, "delta:" + delta);
		RequestParams params = new RequestParams();
		// lt carries the delta as a decimal string, and st carries the platform name "android".
		params.put("lt", String.valueOf(delta));
		params.put("st", "android");

		HttpClient2.get(AppConfig.loadTimeUrl, params, new LoadTimeResponseHandler(tag));
	}

	public TextureViewPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TextureViewPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TextureViewPlayer(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		player = PrivetixApplication.getInstance().mediaPlayer;
		LayoutInflater.from(context).inflate(R.layout.textureview_player, this,
				true);
		bindTextureView();
		setupPlayer();
	}

	private void setupPlayer() {
		setupEmpty();
		attachPlayerListeners();
		textureView.setSurfaceTextureListener(surfaceListener);
	}

	private void prepareSource() {
		try {
			// reset returns the player to the idle state that setDataSource requires; without it,
			// a player that already has a source throws IllegalStateException.
			player.reset();
			// 0: 空闲
			player.state = 0;
			player.setDataSource(dataSource);
			// 1: 已设置播放源
			player.state = 1;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setupEmpty() {

	}

	private void attachPlayerListeners() {
		player.setOnPreparedListener(preparedListener);
		player.setOnCompletionListener(completionListener);
		player.setOnErrorListener(errorListener);
		player.setOnSeekCompleteListener(seekCompleteListener);
		player.setOnBufferingUpdateListener(bufferingListener);
		player.setOnInfoListener(infoListener);
		player.setOnVideoSizeChangedListener(videoSizeListener);
	}

	private void bindTextureView() {
		textureView = (TextureView) findViewById(R.id.video_playerview_textureview);
	}

	/**
	 * These are package-visible so that ProgressSeekListener can remove the pending hideRunnable
	 * while the user drags the seek bar.
	 */
	final Handler hideHandler = new Handler();
	final Runnable hideRunnable = new PlayerHideRunnable(this);

	Handler bufferHandler = new Handler();

	Handler progressHandler = new Handler();

	Handler seekHandler = new Handler();

	final MediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener(this);

	final MediaPlayer.OnCompletionListener completionListener = new PlayerCompletionListener(this);

	boolean prepared = false;

	final MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(this);

	final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new PlayerSeekCompleteListener(this);

	final MediaPlayer.OnBufferingUpdateListener bufferingListener = new PlayerBufferingListener(this);

	final MediaPlayer.OnInfoListener infoListener = new PlayerInfoListener(this);
	
	final MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new PlayerVideoSizeListener(this);

	Surface surface;

	Handler uiHandler = new Handler();


	// 处理原生的seekbar控件 --> 拖动之后,实现跳转功能
	SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressSeekListener(this);

	View.OnClickListener playClickListener = new PlayClickListener(this);

	View.OnClickListener pauseClickListener = new PauseClickListener(this);

	View.OnClickListener fullClickListener = new FullScreenClickListener(this);

	View.OnClickListener retryClickListener = new RetryClickListener(this);

	TextureView.SurfaceTextureListener surfaceListener = new PlayerSurfaceListener(this);

	private boolean autoPlay = true;

	// 重置播放器并设置播放源
	public void startPlayback() {
		// Null and empty URLs are both rejected with a log line, and the player is left untouched.
		if (dataSource != null && !"".equals(dataSource)) {
			prepareSource();
		} else {
			Log.e(tag, "no source");
		}
	}

	public void setDataSource(String url) {
		this.dataSource = url;
	}

}
