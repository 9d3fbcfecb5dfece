/*
 * Handles clicks and seek bar drags in the head row of VideoDetailAdapter. It drives the adapter's
 * shared mediaPlayer and records its state code, so the timer, the player listener and the full
 * screen hand-off all read the same value. Each play or pause swaps the central button and shows
 * the controls again. User drags of the seek bar map the bar's range onto the video's duration and
 * seek there.
 */
package com.privetix.android.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.privetix.android.R;
import com.privetix.android.activity.FullScreenVideoPlayActivity;

/**
 * Taps in VideoDetailAdapter's head row: the player area shows or hides the controls, play, pause,
 * full screen, follow the uploader; and the seek bar.
 */
class HeadClickListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    final VideoDetailAdapter adapter;

    HeadClickListener(VideoDetailAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_player_view:
                if (this.adapter.controlsVisible) {
                    this.adapter.hideControls();
                } else {
                    this.adapter.showControls();
                }
                break;
            case R.id.iv_central_play:
                this.adapter.mediaPlayer.start();
                // State 3 marks playing; HeadTimerTask updates the progress only while the player
                // is in this state.
                this.adapter.mediaPlayer.state = 3;
                this.adapter.showPlayButton(false);
                this.adapter.showControls();
                break;
            case R.id.iv_central_pause:
                this.adapter.mediaPlayer.pause();
                // State 4 marks paused; the full screen player receives this code as
                // mediaPlayerPreStatus.
                this.adapter.mediaPlayer.state = 4;
                this.adapter.showPlayButton(true);
                this.adapter.showControls();
                break;
            case R.id.iv_video_full_screen:
                // The full screen player goes on with the shared player and broadcasts
                // "form_full_screen" with its state when it closes.
                Intent intent = new Intent(this.adapter.activity, FullScreenVideoPlayActivity.class);
                intent.putExtra("flv", this.adapter.videoInfo.url);
                intent.putExtra("title", this.adapter.videoInfo.title);
                intent.putExtra("videoIntroduction", this.adapter.videoInfo.introduction);
                intent.putExtra("quality", this.adapter.videoInfo.quality);
                intent.putExtra("infoFile", this.adapter.videoInfo.infoFile);
                intent.putExtra("mediaPlayerPreStatus", this.adapter.mediaPlayer.state);
                intent.putExtra("currentPosition", this.adapter.mediaPlayer.getCurrentPosition());
                this.adapter.activity.startActivity(intent);
                break;
            case R.id.btn_add_idol:
                if (this.adapter.addIdolListener != null) {
                    this.adapter.addIdolListener.onAddIdolClick(v);
                }
                break;
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code arrives with fromUser false and causes no seek.
        if (fromUser) {
            // The long cast keeps the product from overflowing int. A 3600000 ms video at progress
            // 600 of max 1000 gives 3600000 * 600 / 1000 = 2160000 ms, and the product 2160000000
            // would overflow int.
            int position = (int) ((long) this.adapter.mediaPlayer.getDuration() * progress / seekBar.getMax());
            this.adapter.mediaPlayer.seekTo(position);
            this.adapter.headHolder.currentTimeView.setText(VideoDetailAdapter.formatTime(position));
            this.adapter.showControls();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
