/*
 * A plain holder for the player row's views: only adapter is final and set by the constructor, and
 * every other field starts null until assigned within the package.
 */
package com.privetix.android.adapter;

import android.view.TextureView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The views of VideoListAdapter's player row (position 0).
 */
class VideoListHolder {
    final VideoListAdapter adapter;
    RelativeLayout centralButtonLayout;
    RelativeLayout controlLayout;
    RelativeLayout playerLayout;
    TextureView textureView;
    /**
     * This is the spinner that the info, prepared and seek-complete listeners show and hide.
     */
    ProgressBar loadingBar;
    ImageView playView;
    ImageView pauseView;
    TextView currentTimeView;
    TextView totalTimeView;
    SeekBar seekBar;
    TextView captionView;
    ImageView fullScreenView;

    VideoListHolder(VideoListAdapter adapter) {
        this.adapter = adapter;
    }
}
