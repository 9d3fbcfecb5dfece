package com.privetix.android.adapter;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.view.Surface;
import android.view.TextureView;

import com.privetix.android.config.AppLog;

import java.io.IOException;

class VideoSurfaceListener implements TextureView.SurfaceTextureListener {

	final VideoListAdapter adapter;

	VideoSurfaceListener(VideoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface,
			int width, int height) {

		AppLog.log("VideoDetailListViewAdapter", "onSurfaceTextureAvailable");
		
		try {
			adapter.surface = new Surface(surface);
			adapter.player.setSurface(adapter.surface);
			adapter.player.setDataSource(adapter.url);
			adapter.player.state = 1;
			adapter.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			adapter.player.prepareAsync();
			adapter.player.state = 7;
			adapter.startTime = System.currentTimeMillis();
			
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
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

		AppLog.log("VideoDetailListViewAdapter", "onSurfaceTextureDestroyed");

		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
			int width, int height) {

		AppLog.log("VideoDetailListViewAdapter", "onSurfaceTextureSizeChanged");

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

}
