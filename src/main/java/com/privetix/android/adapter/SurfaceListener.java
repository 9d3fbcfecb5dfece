/*
 * Starts detail-page playback once the TextureView's surface exists. The SurfaceTexture is wrapped
 * in a Surface, stored on the adapter and attached to the shared player. letvPlayPercent then
 * decides between playing the plain url directly and requesting a play address for the letv
 * source. An IllegalStateException triggers the adapter's restartPlayback, while the other caught
 * exceptions are only printed.
 */
package com.privetix.android.adapter;

import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppLog;

class SurfaceListener implements TextureView.SurfaceTextureListener {
    final VideoDetailAdapter adapter;
    final VideoHeadHolder holder;

    SurfaceListener(VideoDetailAdapter adapter, VideoHeadHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        AppLog.log("VideoDetailListViewAdapter", "onSurfaceTextureAvailable");
        try {
            this.adapter.surface = new Surface(surface);
            this.adapter.mediaPlayer.setSurface(this.adapter.surface);
            // The application value is a percentage of plays that use the alternate source
            if (PrivetixApplication.letvPlayPercent <= 0.0f) {
                this.adapter.playUrl(this.adapter.videoInfo.url, this.holder.captionView, "");
            } else if (PrivetixApplication.letvPlayPercent >= 100.0f) {
                this.adapter.requestPlayUrl(this.adapter.activity, this.adapter.videoInfo.letvSource, this.adapter.videoInfo.url, this.holder.captionView);
            } else if (Math.random() < PrivetixApplication.letvPlayPercent / 100.0f && !TextUtils.isEmpty(this.adapter.videoInfo.letvSource)) {
                this.adapter.requestPlayUrl(this.adapter.activity, this.adapter.videoInfo.letvSource, this.adapter.videoInfo.url, this.holder.captionView);
            } else {
                this.adapter.playUrl(this.adapter.videoInfo.url, this.holder.captionView, "");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Only this exception gets a retry, through restartPlayback.
            this.adapter.restartPlayback();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        AppLog.log("VideoDetailListViewAdapter", "onSurfaceTextureSizeChanged");
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        AppLog.log("VideoDetailListViewAdapter", "onSurfaceTextureDestroyed");
        // Returning true lets the TextureView release the SurfaceTexture itself after this call.
        return true;
    }
}
