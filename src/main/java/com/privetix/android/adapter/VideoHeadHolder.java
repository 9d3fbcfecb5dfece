/*
 * Holds no logic: its package-private fields are plain view references with no constructor, so
 * each starts null until assigned and can be reassigned from anywhere in the package.
 */
package com.privetix.android.adapter;

import android.view.TextureView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The views of VideoDetailAdapter's head row: the player, its controls and the uploader.
 */
class VideoHeadHolder {
    /**
     * These fields mirror VideoListHolder's player views, but the spinner here is named
     * loadingView, not loadingBar.
     */
    RelativeLayout playerLayout;
    TextureView textureView;
    ProgressBar loadingView;
    RelativeLayout centralButtonLayout;
    ImageView playView;
    ImageView pauseView;
    RelativeLayout controlLayout;
    TextView currentTimeView;
    TextView totalTimeView;
    SeekBar seekBar;
    ImageView fullScreenView;
    TextView captionView;
    ImageView authorPicView;
    TextView authorNameView;
    Button addIdolView;
}
