/*
 * Starts video setup once a row's TextureView has its surface. It wraps the texture in a Surface
 * kept on the adapter, points the adapter's player at that surface and at the adapter's url, then
 * starts asynchronous preparation and records the start time. The other callbacks only log or do
 * nothing.
 */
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
			adapter.mediaPlayer.setSurface(adapter.surface);
			adapter.mediaPlayer.setDataSource(adapter.url);
			// The player's state field is set to 1 after the data source is accepted and to 7 once
			// preparation has been requested. An exception in between leaves the last value
			// written, and the catch blocks below only print it.
			adapter.mediaPlayer.state = 1;
			adapter.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			adapter.mediaPlayer.prepareAsync();
			adapter.mediaPlayer.state = 7;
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
