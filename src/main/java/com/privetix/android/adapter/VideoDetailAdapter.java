/*
 * Drives the detail screen's list and its inline player together. The head row is inflated and
 * kept in headHolder; building it creates the retry handler and prepared listener, and on the
 * first build only also the hide and progress runnables and the shared player listener, then binds
 * them all to the application's PrivetixMediaPlayer. The player's state field is set by hand after
 * each player call (3 after start, 4 after pause), and sendPauseMessage and resetSurface branch on
 * it. Comment and video rows are reused by their tags, while the screen reaches in through the
 * public flags, the setters and the pause, stop and surface methods.
 */
package com.privetix.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.activity.VideoDetailActivity;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.PrivetixMediaPlayer;
import com.privetix.android.config.AppConfig;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.LetvUrlSigner;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.config.TimeFormatUtil;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.CommentInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.view.PinnedSectionAdapter;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * The rows of VideoDetailActivity: position 0 is the player head, 1 the pinned tab row, and 2 onward
 * the open tab's rows (tabMode 2: related videos, 3: comments), or one loading / network-error /
 * no-data row when that list is empty. The player is the application's shared one.
 */
public class VideoDetailAdapter extends BaseAdapter implements PinnedSectionAdapter {
    /**
     * Used for inflating rows, reading the screen width and updating the title on a video change.
     */
    final VideoDetailActivity activity;
    /**
     * Not final: changeVideo replaces it when a related video with another id is tapped.
     */
    VideoInfo videoInfo;
    private final ItemList relatedList;
    private final ItemList commentList;
    /**
     * Starts at 3, so comments show first; any other value reads relatedList.
     */
    public int tabMode = 3;
    /**
     * With the open list empty and no network error, picks the no-data row over the spinner.
     */
    public boolean noComments = false;
    public boolean networkError = false;
    /** True while the screen is paused: a video that gets prepared then waits for a tap. */
    public boolean screenPaused = false;
    /**
     * Set true by requestPlayUrl; nothing in this class sets it back.
     */
    boolean isLetvSource = false;
    boolean loadingHidden = false;
    boolean errorShown = false;
    /**
     * Records whether showControls or hideControls ran last.
     */
    boolean controlsVisible = true;
    /**
     * Taken from the application in the constructor rather than created here, so its listeners
     * have to be rebound after another screen sets its own.
     */
    PrivetixMediaPlayer mediaPlayer;
    /**
     * Stays null until set outside this class; resetSurface does nothing while it is null.
     */
    Surface surface;
    /**
     * Wall-clock time in ms at which playUrl started async preparation.
     */
    long startTime;
    RetryHandler retryHandler;
    /**
     * The views of the most recently built head; null until the head is first drawn, which
     * sendPauseMessage checks.
     */
    VideoHeadHolder headHolder;
    /**
     * Runs the hide and progress runnables on the thread that built the adapter.
     */
    final Handler uiHandler = new Handler();
    /**
     * Both runnables are made once, on the first head, and kept for every later head.
     */
    Runnable hideRunnable;
    Runnable progressRunnable;
    private PreparedListener preparedListener;
    private HeadPlayerListener playerListener;
    /**
     * Makes the two runnables and the shared player listener get built only once even when the
     * head row is inflated again.
     */
    private boolean headInitPending = true;
    /** At most one entry: the position of the checked comment, or key -1 when none is. */
    SparseBooleanArray checkedComments = new SparseBooleanArray(1);
    private DataSetObserver dataObserver = new ItemListObserver(this);
    Tab1ClickListener relatedTabListener;
    Tab2ClickListener relatedRetryListener;
    Tab3ClickListener commentTabListener;
    RetryListener commentRetryListener;
    VideoChangeListener videoChangeListener;
    CommentItemClickListener commentListener;
    AddIdolClickListener addIdolListener;

    /**
     * Registers one observer on both lists, takes the shared player, and puts the -1 key into
     * checkedComments so keyAt(0) and valueAt(0) always have an entry to read.
     */
    public VideoDetailAdapter(VideoDetailActivity activity, ItemList relatedList, ItemList commentList, VideoInfo videoInfo) {
        this.activity = activity;
        this.relatedList = relatedList;
        this.commentList = commentList;
        this.videoInfo = videoInfo;
        this.relatedList.registerObserver(this.dataObserver);
        this.commentList.registerObserver(this.dataObserver);
        this.mediaPlayer = PrivetixApplication.getInstance().mediaPlayer;
        clearCheckedComment();
    }

    /** 125000 ms gives "02:05"; minutes do not wrap at the hour. */
    static String formatTime(long ms) {
        try {
            return MessageFormat.format("{0,number,00}:{1,number,00}", Long.valueOf((ms / 1000) / 60), Long.valueOf((ms / 1000) % 60));
        } catch (Exception e) {
            return "00:00";
        }
    }

    /** Reports how long the video took to prepare to the load-time endpoint. */
    static void reportLoadTime(VideoDetailAdapter adapter, long delta) {
        AppLog.log("VideoDetailListViewAdapter", "delta:" + delta);
        // delta is sent as lt and st is always android.
        RequestParams params = new RequestParams();
        params.put("lt", String.valueOf(delta));
        params.put("st", "android");
        // No response handler is passed, so the reply is never read.
        HttpClient2.get(AppConfig.loadTimeUrl, params, null);
    }

    /** Prepares url on the shared player; it starts in PreparedListener. */
    void playUrl(String url, TextView captionView, String starttime) {
        try {
            this.mediaPlayer.setDataSource(url);
            // Set to 1 once the data source is accepted and to 7 once async preparation has begun;
            // other code reads these values.
            this.mediaPlayer.state = 1;
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.state = 7;
            this.startTime = System.currentTimeMillis();
        } catch (IOException e) {
            // An IOException from setDataSource leaves state and startTime as they were and is
            // only printed.
            e.printStackTrace();
        }
    }

    /** The second source: asks its server for the stream of videoId, then plays it (or url when that fails). */
    void requestPlayUrl(Context context, String videoId, String url, TextView captionView) {
        this.isLetvSource = true;
        // Prepares the request for videoId with the current video's quality before it is signed.
        LetvUrlSigner.setRequest(videoId, "0", this.videoInfo.quality);
        String signed = "http://api.letvcloud.com/gpc.php?" + LetvUrlSigner.sign(LetvUrlSigner.getSalt());
        AppLog.log("VideoDetailListViewAdapter", signed);
        // The reply arrives later; the callback gets this adapter, url as the fallback and the
        // caption view.
        HttpClient2.get(signed, null, new LetvUrlCallback(this, url, captionView));
    }

    /** Resets the player and prepares the current video again. */
    void restartPlayback() {
        // retryHandler only exists after the head row has been built, so this needs the head drawn
        // first.
        this.retryHandler.sendEmptyMessage(7777);
    }

    /**
     * The per-head prepared listener plus one shared HeadPlayerListener for the other six events;
     * both exist only once a head has been built.
     */
    void bindPlayerListeners() {
        this.mediaPlayer.setOnPreparedListener(this.preparedListener);
        this.mediaPlayer.setOnCompletionListener(this.playerListener);
        this.mediaPlayer.setOnErrorListener(this.playerListener);
        this.mediaPlayer.setOnSeekCompleteListener(this.playerListener);
        this.mediaPlayer.setOnBufferingUpdateListener(this.playerListener);
        this.mediaPlayer.setOnInfoListener(this.playerListener);
        this.mediaPlayer.setOnVideoSizeChangedListener(this.playerListener);
    }

    /**
     * Detaches all seven, so later player events no longer reach this adapter or its head views.
     */
    public void clearPlayerListeners() {
        this.mediaPlayer.setOnPreparedListener(null);
        this.mediaPlayer.setOnBufferingUpdateListener(null);
        this.mediaPlayer.setOnCompletionListener(null);
        this.mediaPlayer.setOnErrorListener(null);
        this.mediaPlayer.setOnInfoListener(null);
        this.mediaPlayer.setOnSeekCompleteListener(null);
        this.mediaPlayer.setOnVideoSizeChangedListener(null);
    }

    /** Fits the video's aspect ratio into the player area. */
    void adjustVideoSize(int videoHeight, int videoWidth, int layoutWidth, int layoutHeight, TextureView textureView) {
        // Note the argument order, height before width; a zero or negative video size, or a zero
        // layout height, leaves the view unchanged and avoids dividing by zero.
        if (videoHeight > 0 && videoWidth > 0 && layoutHeight > 0) {
            float videoRatio = (float) videoWidth / videoHeight;
            ViewGroup.LayoutParams p = textureView.getLayoutParams();
            // A video narrower than the area fills its height: a 4:3 video in a 1080x720 area
            // (ratio 1.5) gets width (int)(720*1.333) = 960 and height 720.
            if (videoRatio < (float) layoutWidth / layoutHeight) {
                p.width = (int) (layoutHeight * videoRatio);
                p.height = layoutHeight;
            } else {
                // A wider video fills the width: 1920x1080 in the same area gets width 1080 and
                // height 1080*1080/1920 = 607.
                p.width = layoutWidth;
                p.height = (layoutWidth * videoHeight) / videoWidth;
            }
            textureView.setLayoutParams(p);
        }
    }

    void showPlayButton(boolean show) {
        // true shows play and hides pause, false the reverse, so exactly one of the two shows.
        this.headHolder.playView.setVisibility(show ? View.VISIBLE : View.GONE);
        this.headHolder.pauseView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /** Shows the controls; they hide again 2 s later. */
    void showControls() {
        // Removing first keeps a single pending hide, so repeated taps push the hide to 2 s after
        // the latest one.
        this.uiHandler.removeCallbacks(this.hideRunnable);
        this.uiHandler.postDelayed(this.hideRunnable, 2000);
        // The central buttons stay hidden while the loading spinner is on screen, so they never
        // cover it.
        this.headHolder.centralButtonLayout.setVisibility(this.headHolder.loadingView.isShown() ? View.GONE : View.VISIBLE);
        this.headHolder.controlLayout.setVisibility(View.VISIBLE);
        this.controlsVisible = true;
    }

    void hideControls() {
        this.headHolder.centralButtonLayout.setVisibility(View.GONE);
        this.headHolder.controlLayout.setVisibility(View.GONE);
        this.controlsVisible = false;
    }

    /** The screen went to the background: a playing video pauses. */
    public void sendPauseMessage() {
        // Needs a built head for the buttons and acts only in state 3; a paused or preparing video
        // is left as it is.
        if (this.headHolder != null && this.mediaPlayer.state == 3) {
            this.mediaPlayer.pause();
            this.mediaPlayer.state = 4;
            showPlayButton(true);
        }
    }

    /** The screen is closing: progress updates, the hide timer and the retry check stop. */
    public void sendStopMessage() {
        // Only drops pending callbacks and messages; the shared player itself is neither stopped
        // nor released here.
        this.uiHandler.removeCallbacks(this.progressRunnable);
        this.uiHandler.removeCallbacks(this.hideRunnable);
        if (this.retryHandler != null) {
            // retryHandler is null until the head is first built.
            this.retryHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Back from full screen, which played on the same player with its own listeners: the surface and
     * listeners are bound again, and the video goes on (state 3) or stays paused (4) where it was left.
     */
    public void resetSurface(int mediaPlayerState) {
        // Without a saved surface nothing is rebound, not even the listeners.
        if (this.surface != null) {
            this.mediaPlayer.setSurface(this.surface);
            bindPlayerListeners();
            // A state other than 3 or 4 rebinds the surface and listeners but leaves playback and
            // buttons as they are.
            if (mediaPlayerState == 3) {
                this.mediaPlayer.start();
                this.mediaPlayer.state = 3;
                showPlayButton(false);
                showControls();
            } else if (mediaPlayerState == 4) {
                this.mediaPlayer.state = 4;
                showPlayButton(true);
            }
        }
    }

    /** A related video was tapped: the screen switches to it and the player loads it. */
    void changeVideo(VideoInfo info) {
        VideoInfo oldInfo = this.videoInfo;
        // The listener hears every tap, even one on the current video; only a different id
        // replaces videoInfo.
        if (this.videoChangeListener != null) {
            this.videoChangeListener.onVideoChanged(oldInfo, info);
        }
        if (!oldInfo.id.equals(info.id)) {
            this.videoInfo = info;
            this.activity.updateTitle(info.title);
            restartPlayback();
            // Redraws the rows, and a reused head goes through bindAuthor, so the new author
            // shows.
            notifyDataSetChanged();
        }
    }

    public void setRelatedTabListener(Tab1ClickListener listener) {
        this.relatedTabListener = listener;
    }

    public void setRelatedRetryListener(Tab2ClickListener listener) {
        this.relatedRetryListener = listener;
    }

    public void setCommentTabListener(Tab3ClickListener listener) {
        this.commentTabListener = listener;
    }

    public void setCommentRetryListener(RetryListener listener) {
        this.commentRetryListener = listener;
    }

    public void setVideoChangeListener(VideoChangeListener listener) {
        this.videoChangeListener = listener;
    }

    public void setCommentListener(CommentItemClickListener listener) {
        this.commentListener = listener;
    }

    public void setAddIdolListener(AddIdolClickListener listener) {
        this.addIdolListener = listener;
    }

    public boolean hasCheckedComment() {
        // The first key is the checked position, or -1 when none is, because the entry is kept
        // single.
        return this.checkedComments.keyAt(0) != -1;
    }

    public void clearCheckedComment() {
        // Clears and then puts key -1, so the array is never left empty.
        this.checkedComments.clear();
        this.checkedComments.put(-1, false);
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        // Only view type 1, the section row at position 1, is reported as pinned.
        return viewType == 1;
    }

    private ItemList openList() {
        return this.tabMode == 3 ? this.commentList : this.relatedList;
    }

    public int getCount() {
        int size = openList().size();
        // Two fixed rows plus the open list, or three when it is empty: 12 comments give 14 rows,
        // 0 give 3.
        return size == 0 ? 3 : size + 2;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        // Status rows share type 2 with comment and video rows, which is why those two check the
        // view's tag before reuse.
        return position < 2 ? position : 2;
    }

    public int getViewTypeCount() {
        return 3;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                return getHeadView(convertView);
            case 1:
                return getSectionView(convertView);
            default:
                // Status rows are inflated fresh and untagged, so the tag checks in getCommentView
                // and getVideoView never reuse one.
                if (openList().size() > 0) {
                    return this.tabMode == 3 ? getCommentView(position, convertView) : getVideoView(position, convertView);
                }
                LayoutInflater inflater = LayoutInflater.from(this.activity);
                // Order: the error row wins over no-data, and the spinner shows when neither flag
                // is set.
                if (this.networkError) {
                    View view = inflater.inflate(R.layout.pinned_section_listview_network_error_hint, null);
                    // The retry button gets the same row listener as comment and video rows, with
                    // position 2.
                    view.findViewById(R.id.btn_retry).setOnClickListener(new DetailRowClickListener(this, position));
                    return view;
                }
                if (this.noComments) {
                    return inflater.inflate(R.layout.pinned_section_listview_no_comment, null);
                }
                return inflater.inflate(R.layout.pinned_section_listview_loading, null);
        }
    }

    private View getHeadView(View convertView) {
        // A reused head keeps its views, listeners and player binding; only the author views are
        // refreshed, through headHolder.
        if (convertView != null && convertView.getTag() instanceof VideoHeadHolder) {
            bindAuthor(this.headHolder);
            return convertView;
        }
        AppLog.log("VideoDetailListViewAdapter", "getView head = null");
        View view = LayoutInflater.from(this.activity).inflate(R.layout.pinned_section_listview_headview, null);
        VideoHeadHolder holder = new VideoHeadHolder();
        holder.playerLayout = (RelativeLayout) view.findViewById(R.id.rl_player_view);
        holder.textureView = (TextureView) view.findViewById(R.id.video_playerview_textureview);
        holder.loadingView = (ProgressBar) view.findViewById(R.id.pb_loading);
        holder.centralButtonLayout = (RelativeLayout) view.findViewById(R.id.rl_central_button);
        holder.playView = (ImageView) view.findViewById(R.id.iv_central_play);
        holder.pauseView = (ImageView) view.findViewById(R.id.iv_central_pause);
        holder.controlLayout = (RelativeLayout) view.findViewById(R.id.rl_control_buttom);
        holder.currentTimeView = (TextView) view.findViewById(R.id.tv_cur_time);
        holder.totalTimeView = (TextView) view.findViewById(R.id.tv_total_time);
        holder.seekBar = (SeekBar) view.findViewById(R.id.controler_seek);
        holder.fullScreenView = (ImageView) view.findViewById(R.id.iv_video_full_screen);
        holder.captionView = (TextView) view.findViewById(R.id.tv_caption);
        holder.authorPicView = (ImageView) view.findViewById(R.id.iv_author_pic);
        holder.authorNameView = (TextView) view.findViewById(R.id.tv_author_name);
        holder.addIdolView = (Button) view.findViewById(R.id.btn_add_idol);
        view.setTag(holder);
        // Player listeners and timers work through this field, so they always update the head
        // built last.
        this.headHolder = holder;

        // The player is 9/16 of the screen width high.
        int width = ScreenUtil.getScreenWidth(this.activity);
        // A 1080 px wide screen gives a player 607 px high.
        holder.playerLayout.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width * 9.0f / 16.0f)));
        if (this.headInitPending) {
            // The timers and player listeners read the current head through headHolder.
            this.headInitPending = false;
            this.hideRunnable = new HeadTimerTask(this, false);
            this.progressRunnable = new HeadTimerTask(this, true);
            // Only the progress runnable is posted here; the hide runnable waits until something
            // posts it, as showControls does.
            this.uiHandler.post(this.progressRunnable);
            this.playerListener = new HeadPlayerListener(this);
        }
        // Rebuilt for each new head because it holds that head's views, while the shared player
        // listener is kept.
        this.preparedListener = new PreparedListener(this, holder, this.uiHandler, this.hideRunnable);
        // Also rebuilt per head, replacing any earlier handler with one holding the new views.
        this.retryHandler = new RetryHandler(this, holder);
        bindPlayerListeners();
        holder.seekBar.setEnabled(false);
        // One HeadClickListener serves the seek bar and five click targets.
        HeadClickListener clickListener = new HeadClickListener(this);
        holder.seekBar.setOnSeekBarChangeListener(clickListener);
        holder.playerLayout.setOnClickListener(clickListener);
        holder.playView.setOnClickListener(clickListener);
        holder.pauseView.setOnClickListener(clickListener);
        holder.fullScreenView.setOnClickListener(clickListener);
        holder.addIdolView.setOnClickListener(clickListener);
        holder.authorPicView.setOnClickListener(new AuthorClickListener(this));
        holder.authorNameView.setOnClickListener(new AuthorClickListener(this));
        // Surface events for this head go to a SurfaceListener that is given its holder.
        holder.textureView.setSurfaceTextureListener(new SurfaceListener(this, holder));
        bindAuthor(holder);
        return view;
    }

    private void bindAuthor(VideoHeadHolder holder) {
        holder.authorNameView.setText(this.videoInfo.authorName);
        // A video opened by id and url alone (a channel's list) has no author picture: the default shows.
        if (this.videoInfo.authorAvatarUrl == null) {
            holder.authorPicView.setBackgroundResource(R.drawable.userpic_default_photo);
        } else {
            PrivetixApplication.getInstance().imageLoader.displayImage(this.videoInfo.authorAvatarUrl, holder.authorPicView, R.drawable.userpic_default_photo);
        }
    }

    private View getSectionView(View convertView) {
        View view = convertView;
        // The section view is tagged with this adapter, so a view tagged otherwise is replaced and
        // the tab listeners are set only on a new view.
        if (view == null || view.getTag() != this) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.pinned_section_listview_section, null);
            view.setTag(this);
            DetailTabClickListener listener = new DetailTabClickListener(this);
            view.findViewById(R.id.rl_tab2).setOnClickListener(listener);
            view.findViewById(R.id.rl_tab3).setOnClickListener(listener);
        }
        // Any tabMode other than 2 highlights the comment tab.
        boolean related = this.tabMode == 2;
        view.findViewById(R.id.iv_tab2_selected_icon).setVisibility(related ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.iv_tab3_selected_icon).setVisibility(related ? View.INVISIBLE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_tab2)).setTextColor(related ? 0xfffd9615 : 0xff666666);
        ((TextView) view.findViewById(R.id.tv_tab3)).setTextColor(related ? 0xff666666 : 0xfffd9615);
        return view;
    }

    private View getCommentView(int position, View convertView) {
        View view = convertView;
        // Only a view tagged with a CommentInfo is reused; a video or status row is replaced.
        if (view == null || !(view.getTag() instanceof CommentInfo)) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.pinned_section_listview_item_comment, null);
        }
        CommentInfo comment = (CommentInfo) this.commentList.get(position - 2);
        // The new tag lets a later call reuse this view for another comment.
        view.setTag(comment);
        PrivetixApplication.getInstance().imageLoader.displayImage(comment.userPic, (ImageView) view.findViewById(R.id.iv_comment_user_pic), R.drawable.userpic_default_photo);
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(comment.nickname);
        ((TextView) view.findViewById(R.id.tv_comment_time)).setText(TimeFormatUtil.format(Long.parseLong(comment.commentTime)));
        CheckedTextView contentView = (CheckedTextView) view.findViewById(R.id.tv_comment_content);
        contentView.setText(comment.content);
        contentView.setOnClickListener(new DetailRowClickListener(this, position));
        // Recycled rows keep their last state, so every row but the checked one is unchecked.
        contentView.setChecked(this.checkedComments.keyAt(0) == position && this.checkedComments.valueAt(0));
        return view;
    }

    private View getVideoView(int position, View convertView) {
        View view = convertView;
        // Only a view tagged with a VideoInfo is reused; anything else is replaced.
        if (view == null || !(view.getTag() instanceof VideoInfo)) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.pinned_section_listview_item_video, null);
        }
        VideoInfo info = (VideoInfo) this.relatedList.get(position - 2);
        view.setTag(info);
        PrivetixApplication.getInstance().imageLoader.displayImage(info.coverUrl, (ImageView) view.findViewById(R.id.iv_video_cover), R.drawable.ganhuo_default_pic);
        ((TextView) view.findViewById(R.id.tv_video_title)).setText(info.title);
        ((TextView) view.findViewById(R.id.tv_video_author)).setText(info.authorName);
        // The whole video row is clickable, unlike comment rows where only the text is; the row
        // listener gets the list position, so the video is relatedList entry position - 2.
        view.setOnClickListener(new DetailRowClickListener(this, position));
        return view;
    }
}
