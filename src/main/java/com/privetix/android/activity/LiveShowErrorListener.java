package com.privetix.android.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.NetworkUtils;
import com.privetix.android.entity.VideoInfo;

import java.io.IOException;

/**
 * 播放错误
 */
class LiveShowErrorListener implements MediaPlayer.OnErrorListener {
	final LiveShowActivity2 activity;
	final VideoInfo videoInfo;
	
	/**
	 * videoInfo.url is the source reloaded on every error.
	 */
	LiveShowErrorListener(LiveShowActivity2 activity, VideoInfo videoInfo) {
		this.activity = activity;
		this.videoInfo = videoInfo;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		AppLog.log("VideoDetailActivity2", "onError(" + what + ", " + extra + ")");
		// Seeking is blocked and the time reset, since the failed stream has no position to show.
		activity.seekBar.setEnabled(false);
        activity.currentTimeView.setText("00:00");
		activity.seekBar.setProgress(0);
		// errorShown works as a one-shot flag so the error toast appears only once.
		if (!activity.errorShown) {
			activity.errorShown = true;
			activity.showProgress();
			activity.showControls();
			Toast.makeText(activity, activity.getString(R.string.network_unconnected), Toast.LENGTH_LONG).show();
        }

		// 网络可用
		if (NetworkUtils.isNetworkAvailable(activity)) {
		    activity.loadingBar.setVisibility(View.VISIBLE);
		}
		
		// Every error restarts loading of the same url right away.
		try {
				// reset() is needed to leave the error state before a new data source is accepted.
				activity.player.reset();
			    // state follows each step: 0 after reset, 1 once the source is set, 7 once
			    // preparing.
			    activity.player.state = 0;
			    // If setDataSource throws, state stays 0 and loadStartTime is not restarted,
			    // because the catch only logs.
			    activity.player.setDataSource(videoInfo.url);
			    activity.player.state = 1;
			    activity.player.prepareAsync(); //使用异步方式加载视频，避免阻塞主线程
				activity.player.state = 7;
				// loadStartTime is restarted so load-time measurement covers the retry.
				activity.loadStartTime = System.currentTimeMillis();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// true if the method handled the error, false if it didn't.
        // Returning false, or not having an OnErrorListener at all, will
        // cause the OnCompletionListener to be called.
		return true;
	}

}
