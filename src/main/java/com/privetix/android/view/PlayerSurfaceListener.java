/*
 * Hands the TextureView's surface to the owning view's MediaPlayer and, when a source is set,
 * starts async preparation and the load timer; PlayerPreparedListener takes over when preparation
 * ends.
 */
package com.privetix.android.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * Once the TextureView's surface exists the player draws on it and the source is prepared.
 */
class PlayerSurfaceListener implements TextureView.SurfaceTextureListener {
	final TextureViewPlayer view;

	PlayerSurfaceListener(TextureViewPlayer view) {
		this.view = view;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		view.surface = new Surface(texture);
		view.player.setSurface(view.surface);
		// A null or empty source only attaches the surface; nothing is prepared or timed until a
		// source exists.
		if (view.dataSource != null && !"".equals(view.dataSource)) {
			view.startPlayback();
			view.player.prepareAsync();
			view.player.state = 7;
			view.loadStartTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}
}
