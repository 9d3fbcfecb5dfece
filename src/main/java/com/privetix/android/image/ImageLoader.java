/*
 * Shows remote images in ImageViews through a memory cache of soft references backed by a disk
 * cache. displayImage records which URL each view wants, then either serves a cached bitmap at
 * once or sets a placeholder and hands an ImageLoadTask to a five-thread pool. That task waits
 * while loading is paused, checks isStaleFor, downloads with loadBitmap, stores the result through
 * cacheBitmap and posts it to the UI thread. viewUrls is shared between the UI thread and the
 * pool, so a late download for a reused view is dropped.
 */
package com.privetix.android.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.privetix.android.config.AppLog;
import com.privetix.android.config.DebugConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	/**
	 * Maps a URL to a SoftReference of its Bitmap, so the system may reclaim entries under memory
	 * pressure; every access locks on the map itself.
	 */
	private HashMap softCache;
	private ExecutorService executor;
	private DiskCache diskCache;
	protected boolean paused = false;
	final Object pauseLock = new Object();
	/**
	 * Holds the latest URL requested for each view; weak keys let views be collected, and the
	 * synchronized wrapper covers reads from the pool threads.
	 */
	private Map viewUrls = Collections.synchronizedMap(new WeakHashMap());
	private int maxWidth = 100;
	private int maxHeight = 100;
	Context context;

	public ImageLoader(Context context) {
		this.context = context;
		this.executor = Executors.newFixedThreadPool(5);
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass gives the app's heap limit in megabytes.
		int memoryClass = activityManager.getMemoryClass();
		int cacheSize = 1024 * 1024 * memoryClass / 8;
		if (DebugConfig.debug) {
			Log.e("memory for this application", memoryClass + " MB");
			Log.e("memory for cacheSize", cacheSize / 8 + " MB");
		}
		// A disk cache of 50 MB that holds bitmaps compressed as PNG.
		this.diskCache = new DiskCache(context, "videoshare/DiskImageCache",
				50 * 1024 * 1024, Bitmap.CompressFormat.PNG, 70);
		this.softCache = new HashMap();
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		if (DebugConfig.debug) {
			Log.e("downloaded Image height & Width", height + " " + width);
			Log.e("required Image height & Width", reqHeight + " " + reqWidth);
		}
		// Uses integer division of the decoded size by the requested size and takes the smaller
		// ratio. For example, 400x300 against 100x100 gives min(4, 3) = 3. The requested sizes
		// must be non-zero.
		int inSampleSize = Math.min(width / reqWidth, height / reqHeight);
		if (DebugConfig.debug) {
			Log.e("inSampleSize", inSampleSize + "");
		}
		return inSampleSize;
	}

	Bitmap loadBitmap(String url) {
		return decodeSampledBitmap(url, this.getHeightLimit(),
				this.getWidthLimit());
	}

	private static Bitmap decodeSampledBitmap(String url, int reqWidth,
			int reqHeight) {
		URL imageUrl = null;

		InputStream stream;
		try {
			// Any failure to form the URL or to open the connection is logged and ends in null.
			imageUrl = new URL(url);
			stream = imageUrl.openStream();
		} catch (Exception e) {
			e.printStackTrace();
			stream = null;
		}
		// nothing could be fetched: no picture, and the view keeps its placeholder
		if (stream == null)
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image's bounds and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(stream, null, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		try {
			// The bounds pass consumed the first stream, so the image is fetched again for the
			// real decode.
			stream = imageUrl.openStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		options.inJustDecodeBounds = false;
		// The second pass decodes the pixels, scaled down by inSampleSize.
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);

		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private void addToSoftCache(String url, Bitmap bitmap) {
		AppLog.log("ImageCacheLoader", "addBitmapToSoftCache");
		synchronized (this.softCache) {
			// The first put wins: an existing key is never replaced here.
			if (!this.softCache.containsKey(url))
				this.softCache.put(url, new SoftReference(bitmap));
		}
	}

	private Bitmap getFromSoftCache(String url) {
		// On a miss in memory, this falls back to the disk cache and puts any hit back into the
		// soft cache. The loading threads write the map under the same lock.
		synchronized (this.softCache) {
			SoftReference bitmapSoftRef = (SoftReference) this.softCache.get(url);
			Bitmap bitmap = null;
			if (bitmapSoftRef != null)
				bitmap = (Bitmap) bitmapSoftRef.get();
			// A missing or cleared reference falls through to the disk cache, and the stale key is
			// removed.
			if (bitmap == null) {
				this.softCache.remove(url);
				bitmap = this.getFromDiskCache(url);
			}
			if (bitmap != null)
				this.softCache.put(url, new SoftReference(bitmap));
			return bitmap;
		}
	}

	void cacheBitmap(String url, Bitmap bitmap) {
		synchronized (this.diskCache) {
			// Disk entries are keyed by the decimal string of url.hashCode().
			boolean cached = this.diskCache.contains(String.valueOf(url.hashCode()));
			// Writes to disk only when the entry is absent; the soft cache is offered the bitmap
			// either way.
			if (!cached)
				this.diskCache.put(String.valueOf(url.hashCode()), bitmap);
			this.addToSoftCache(url, bitmap);
		}
	}

	private Bitmap getFromDiskCache(String url) {
		return this.diskCache.get(String.valueOf(url.hashCode()));
	}

	public int getWidthLimit() {
		return this.maxWidth;
	}

	public void setWidthLimit(int max, int current) {
		// Keeps the smaller of the two values; for example, max 200 and current 150 gives 150.
		this.maxWidth = current <= max ? current : max;
	}

	public void displayImage(String url, ImageView view, int defaultRes) {
		// Recorded before any lookup, so a task still running for this view's previous URL finds
		// itself stale.
		this.viewUrls.put(view, url);
		Bitmap bitmap = this.getFromSoftCache(url);
		if (bitmap != null) {
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			if (DebugConfig.debug) {
				Log.e("bitmap", "from cache");
			}
		} else {
			ImageLoadTask task = new ImageLoadTask(this, url, view, defaultRes);
			this.executor.submit(task);
			// The placeholder shows until the task's DisplayTask replaces it.
			view.setBackgroundDrawable(this.context.getResources().getDrawable(
					defaultRes));
		}
	}

	public void setPaused(boolean paused) {
		synchronized (this.pauseLock) {
			// Clearing the flag wakes every task blocked in ImageLoadTask.run.
			this.paused = paused;
			if (!this.paused)
				this.pauseLock.notifyAll();
		}
	}

	boolean isStaleFor(String url, ImageView view) {
		boolean stale = false;
		String currentUrl = (String) this.viewUrls.get(view);
		// The request is stale when the view has no recorded URL or a different one; equal strings
		// count as current.
		if (currentUrl == null || !currentUrl.equals(url))
			stale = true;
		return stale;
	}

	public int getHeightLimit() {
		return this.maxHeight;
	}

	public void setHeightLimit(int max, int current) {
		// Same rule as the width: the smaller of max and current is kept.
		this.maxHeight = current <= max ? current : max;
	}
}
