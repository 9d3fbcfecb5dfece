/*
 * Starts loading the video once the player's display surface exists. It clears the time labels and
 * seek bar, binds the player to the surface and the VideoInfo URL, and prepares asynchronously.
 * The state field marks the steps: 1 after the data source is set, 7 once preparation is
 * requested. surfaceChanged and surfaceDestroyed only log.
 */
package com.privetix.android.activity;

import android.view.SurfaceHolder;

import com.privetix.android.config.AppLog;
import com.privetix.android.entity.VideoInfo;

import java.io.IOException;

class LiveShowSurfaceCallback implements SurfaceHolder.Callback {
	final LiveShowActivity2 activity;
	private VideoInfo videoInfo;
	
	public LiveShowSurfaceCallback(LiveShowActivity2 activity, VideoInfo videoInfo) {
		this.activity = activity;
		this.videoInfo = videoInfo;
	}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        AppLog.log("VideoDetailActivity2", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLog.log("VideoDetailActivity2", "surfaceCreated");
        try {
        	activity.currentTimeView.setText("00:00");
        	activity.totalTimeView.setText("00:00");
            activity.seekBar.setProgress(0);
            // reset comes first because MediaPlayer accepts setDataSource only in its idle state,
            // which reset restores even if the player held an earlier source.
            activity.player.reset();
        	activity.player.setDisplay(holder);
            activity.player.setDataSource(videoInfo.url);
            activity.player.state = 1;
            activity.player.prepareAsync(); //使用异步方式加载视频，避免阻塞主线程
            activity.player.state = 7;
            activity.loadStartTime = System.currentTimeMillis();
            activity.showProgress();
            activity.showControls();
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

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.log("VideoDetailActivity2", "surfaceDestroyed");
    }
}
