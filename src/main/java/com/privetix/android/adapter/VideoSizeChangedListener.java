/*
 * Passes each new video size, with the player row's current size, to the adapter's adjustVideoSize
 * for the TextureView.
 */
package com.privetix.android.adapter;

import android.media.MediaPlayer;

/**
 * Fits the TextureView to the video's aspect inside the player row.
 */
class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    final VideoListAdapter adapter;
    final VideoListHolder holder;

    VideoSizeChangedListener(VideoListAdapter adapter, VideoListHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Height goes before width here, the reverse of the callback's order; playerLayout reports
        // 0 for both before it is laid out.
        adapter.adjustVideoSize(height, width, holder.playerLayout.getWidth(), holder.playerLayout.getHeight(), holder.textureView);
    }
}
