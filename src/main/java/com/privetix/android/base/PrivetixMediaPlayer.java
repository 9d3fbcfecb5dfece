package com.privetix.android.base;

import android.media.MediaPlayer;

public class PrivetixMediaPlayer extends MediaPlayer
{
    final PrivetixApplication app;
    /**
     * Both state codes start at fixed values, 0 and -1, for each new player.
     */
    public int state = 0;
    public int pendingState = -1;

    public PrivetixMediaPlayer(PrivetixApplication app) {
        this.app = app;
    }
}
