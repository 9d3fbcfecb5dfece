/*
 * Retries a stalled full-screen playback. When a message arrives and the player is neither playing
 * nor in state 4, and the current URL contains the one hard-coded host prefix, it switches to
 * privetixUrl if that is set. It then resets the progress UI and prepares the player again
 * asynchronously.
 */
package com.privetix.android.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privetix.android.R;

import java.io.IOException;

/**
 * SRC回调类
 */
class VideoSrcHandler extends Handler {
	final FullScreenVideoPlayActivity activity;

	VideoSrcHandler(FullScreenVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.e("FullScreenVideoPlayActivity", "mVideoSrcHandler handleMessage");
		Log.e("FullScreenVideoPlayActivity",
				"mVideoSrcHandler mediaPlayer.isPlaying() == "
						+ activity.player.isPlaying());
		// A playing player, or state 4, returns with no change.
		if (activity.player.isPlaying()) {
			return;
		}
		if (activity.player.state == 4) {
			return;
		}
		if (activity.videoUrl.indexOf("http://g3.letv.cn/") == -1) {
			// 只处理乐视地址
			return;
		}
		// 切换到备用地址
		if (activity.privetixUrl != null && !"".equals(activity.privetixUrl)) {
			activity.videoUrl = activity.privetixUrl;
		}
		activity.player.state = 8;
		activity.seekBar.setProgress(0);
		activity.currentTimeText.setText(activity.formatTime(0L));
		// captionsLoaded serves here as a once-only flag for the network toast, so repeated
		// retries show it only once.
		if (!activity.captionsLoaded) {
			activity.captionsLoaded = true;
			Toast.makeText(
					activity,
					activity.getString(R.string.network_unconnected),
					Toast.LENGTH_LONG).show();
		}
		activity.showControls();

		try {
			// The state goes 8, then 0 after reset, 1 after setDataSource and 7 after
			// prepareAsync. A thrown exception leaves the last value reached.
			activity.player.reset();
			activity.player.state = 0;
			activity.player.setDataSource(activity.videoUrl);
			activity.player.state = 1;
			activity.player.prepareAsync(); // 使用异步方式加载视频，避免阻塞主线程

			activity.player.state = 7;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
