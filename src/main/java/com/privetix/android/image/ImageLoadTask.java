/*
 * A background job that downloads one image for a view, stores it in both caches and posts a
 * DisplayTask to the UI thread. It first blocks while the loader is paused. It skips all the work
 * when the view has since been bound to another URL.
 */
package com.privetix.android.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.privetix.android.config.DebugConfig;

/**
 * 加载图片的任务，通过网络下载后写入缓存并显示
 */
class ImageLoadTask implements Runnable {
    ImageView target;
    String url;
    int placeholderRes;
    final ImageLoader loader;

    public ImageLoadTask(final ImageLoader loader, String url, ImageView target, int placeholderRes) {
        this.loader = loader;
        this.url = url;
        this.target = target;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public void run() {
        // Waits on the loader's pauseLock until setPaused(false) calls notifyAll; an interrupt
        // just re-checks the flag and keeps waiting.
        synchronized (loader.pauseLock) {
            while (loader.paused) {
                try {
                    loader.pauseLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        if (!loader.isStaleFor(this.url, this.target)) {
            Bitmap bitmap = loader.loadBitmap(this.url);
            loader.cacheBitmap(this.url, bitmap);
            if (DebugConfig.debug) {
                Log.e("bitmap", "downloaded");
            }
            DisplayTask task = new DisplayTask(loader, this.url, this.target, bitmap,
                    this.placeholderRes);
            ((Activity) this.target.getContext()).runOnUiThread(task);
        }
    }
}
