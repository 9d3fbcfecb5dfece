package com.privetix.android.adapter;

import com.privetix.android.entity.VideoInfo;

/**
 * A related video was tapped: the screen switches from oldInfo to newInfo.
 */
public interface VideoChangeListener {
    /**
     * Called before the ids are compared, so it also fires for the current video.
     */
    void onVideoChanged(VideoInfo oldInfo, VideoInfo newInfo);
}
