/*
 * Drives one MediaPlayer behind a SurfaceView: setVideoPath resets it and starts async
 * preparation, onPrepared sets the prepared flag and forwards to the connect listener, and start
 * posts the view itself as a 200 ms progress tick. The prepared flag guards every query and
 * control call, so an unprepared view reports 0 and ignores start, pause and seek. Buffering,
 * error, info and seek listeners go straight to the player; prepared, completion and progress pass
 * through this view. release frees the player, so it must come last.
 */
package com.privetix.android.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privetix.android.config.AppLog;

import java.io.IOException;

/**
 * A surface that plays one path with its own MediaPlayer and hands the player's events to the
 * screen's listeners. The player is prepared as soon as the path is set and draws once the surface
 * exists; a surface that comes back tells the ready listener again.
 */
public class PlayerView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, Runnable {

	/**
	 * Created with the view and reused for every path; setVideoPath resets it rather than making a
	 * new one.
	 */
	private MediaPlayer player = new MediaPlayer();
	/**
	 * True only from onPrepared until the next setVideoPath or release.
	 */
	private boolean prepared = false;
	private MediaPlayer.OnPreparedListener connectOkListener;
	private PlayProgressCallback playProgressListener;
	private VideoStopCallback stopListener;

	public PlayerView(Context context) {
		super(context);
		init();
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getHolder().addCallback(this);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
	}

	public void setVideoPath(String path) {
		// Cleared first so calls made while the new path prepares act as on an unprepared player.
		prepared = false;
		try {
			// reset puts the player back in its idle state, which setDataSource needs, whatever
			// path it held before.
			player.reset();
			player.setDataSource(path);
			player.prepareAsync();
		} catch (IOException e) {
			AppLog.log("PlayerView", "setVideoPath: " + e);
		}
	}

	public void setOnConnectOKListener(MediaPlayer.OnPreparedListener listener) {
		connectOkListener = listener;
	}

	public void setOnPlayProgressListener(PlayProgressCallback listener) {
		playProgressListener = listener;
	}

	/**
	 * These setters hand the listener straight to the player, so a later call replaces the earlier
	 * one.
	 */
	public void setOnLoadProgressListener(MediaPlayer.OnBufferingUpdateListener listener) {
		player.setOnBufferingUpdateListener(listener);
	}

	public void setOnErroeListener(MediaPlayer.OnErrorListener listener) {
		player.setOnErrorListener(listener);
	}

	public void setOnStopListener(VideoStopCallback listener) {
		stopListener = listener;
	}

	public void setOnBufferingListener(MediaPlayer.OnInfoListener listener) {
		player.setOnInfoListener(listener);
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		player.setOnSeekCompleteListener(listener);
	}

	public boolean isPrepared() {
		return prepared;
	}

	public boolean isPlaying() {
		// prepared is checked first, so an unprepared player reads as not playing without being
		// asked.
		return prepared && player.isPlaying();
	}

	/** The playing position in ms. */
	public int getTime() {
		// An unprepared view reports 0 instead of querying the player; getDuration does the same.
		return prepared ? player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	public void start() {
		if (prepared) {
			player.start();
			// Removing any pending tick before posting keeps a single progress loop when start is
			// called twice.
			removeCallbacks(this);
			post(this);
		}
	}

	public void pause() {
		if (prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public void seekTo(int position) {
		if (prepared) {
			player.seekTo(position);
		}
	}

	public void release() {
		// The tick is removed before release so run does not call into a released player.
		removeCallbacks(this);
		prepared = false;
		player.release();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Set before forwarding so the connect listener can already call start, getTime and
		// getDuration.
		prepared = true;
		if (connectOkListener != null) {
			connectOkListener.onPrepared(mp);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (stopListener != null) {
			stopListener.onStop();
		}
	}

	/** The progress tick, every 200 ms while playing. */
	@Override
	public void run() {
		// Example: a 60000 ms clip started at 0 reports (0, 60000), then about (200, 60000) 200 ms
		// later, until pause or completion turns isPlaying false and no new tick is posted.
		if (isPlaying()) {
			if (playProgressListener != null) {
				playProgressListener.onPlayProgress(getTime(), getDuration());
			}
			postDelayed(this, 200);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player draws only while a display is set; surfaceDestroyed clears it again.
		player.setDisplay(holder);
		if (prepared) {
			onPrepared(player);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		player.setDisplay(null);
	}
}
