package com.privetix.android.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a downloaded image on the main thread, unless the view has been given another url
 * meanwhile; a failed download leaves the placeholder.
 */
class DisplayTask implements Runnable {
	final ImageLoader loader;
	final String url;
	final ImageView target;
	final Bitmap bitmap;
	final int placeholderRes;

	DisplayTask(ImageLoader loader, String url, ImageView target, Bitmap bitmap, int placeholderRes) {
		this.loader = loader;
		this.url = url;
		this.target = target;
		this.bitmap = bitmap;
		this.placeholderRes = placeholderRes;
	}

	@Override
	public void run() {
		// Checked on the main thread just before the view is touched, so a slow download never
		// replaces the image for a newer url.
		if (loader.isStaleFor(url, target))
			return;
		// The image becomes the view's background; a null bitmap means the download failed.
		if (bitmap != null)
			target.setBackgroundDrawable(new BitmapDrawable(target.getResources(), bitmap));
		else
			target.setBackgroundResource(placeholderRes);
	}
}
