/*
 * Receives the shared MediaPlayer's completion, error, seek, buffering, info and size events and
 * mirrors them in the adapter's headHolder views. Completion rewinds to 0 and leaves the player in
 * state 5 with the play button shown. Buffering start hides the central buttons behind the
 * spinner. Buffering end or a finished seek hides the spinner.
 */
package com.privetix.android.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;

/**
 * The shared player's events for VideoDetailAdapter's head row (all but prepared): the spinner while
 * buffering, back to the start at the end, and on an error one toast and a new prepare.
 */
class HeadPlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {
    final VideoDetailAdapter adapter;

    HeadPlayerListener(VideoDetailAdapter adapter) {
        this.adapter = adapter;
    }

    public void onCompletion(MediaPlayer mp) {
        AppLog.log("VideoDetailListViewAdapter", "onCompletion");
        VideoHeadHolder holder = this.adapter.headHolder;
        this.adapter.mediaPlayer.state = 5;
        mp.seekTo(0);
        holder.seekBar.setProgress(0);
        holder.currentTimeView.setText("00:00");
        this.adapter.showPlayButton(true);
        this.adapter.showControls();
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLog.log("VideoDetailListViewAdapter", "onError " + what + "," + extra);
        // errorShown limits the toast to the first error, while restartPlayback still runs on
        // every error.
        if (!this.adapter.errorShown) {
            this.adapter.errorShown = true;
            Toast.makeText(this.adapter.activity, this.adapter.activity.getString(R.string.network_unconnected), Toast.LENGTH_LONG).show();
        }
        this.adapter.restartPlayback();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    public void onSeekComplete(MediaPlayer mp) {
        this.adapter.headHolder.loadingView.setVisibility(View.GONE);
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffered percent is scaled to the bar: 40% of a max of 1000 gives a secondary
        // progress of 400.
        this.adapter.headHolder.seekBar.setSecondaryProgress(percent * this.adapter.headHolder.seekBar.getMax() / 100);
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            this.adapter.headHolder.loadingView.setVisibility(View.VISIBLE);
            this.adapter.headHolder.centralButtonLayout.setVisibility(View.GONE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            this.adapter.headHolder.loadingView.setVisibility(View.GONE);
        }
        return false;
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        VideoHeadHolder holder = this.adapter.headHolder;
        // The video's new height and width are passed with the player area's current width and
        // height and the TextureView, so the picture is refit whenever the stream size changes.
        this.adapter.adjustVideoSize(height, width, holder.playerLayout.getWidth(), holder.playerLayout.getHeight(), holder.textureView);
    }
}
