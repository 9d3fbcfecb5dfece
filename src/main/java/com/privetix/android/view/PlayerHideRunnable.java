package com.privetix.android.view;

/**
 * The 2 s hide step of TextureViewPlayer.
 */
class PlayerHideRunnable implements Runnable {
	/**
	 * The player view that this hide step belongs to.
	 */
	final TextureViewPlayer view;

	PlayerHideRunnable(TextureViewPlayer view) {
		this.view = view;
	}

	// The view has no controls of its own to hide yet.
	@Override
	public void run() {
	}
}
