/*
 * Feeds a pinned-section list for a video page: position 0 is the player head, position 1 the
 * pinned section tab, and positions from 2 show comments from ItemList, or one status row while
 * the list is empty. The player is the application-wide PrivetixMediaPlayer. The first bind of a
 * head view builds its 16:9 layout, a 200 ms progress timer, the resume, pause, stop and surface
 * handlers and all player listeners, all sharing one holder, Handler and hide runnable.
 * sendPauseMessage, sendStopMessage and resetSurface reach the player through those handlers, so
 * they depend on that first bind.
 */
package com.privetix.android.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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

import com.privetix.android.config.AppConfig;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.PrivetixMediaPlayer;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.config.TimeFormatUtil;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.CommentInfo;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.net.LoadTimeResponseHandler;
import com.privetix.android.view.PinnedSectionAdapter;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Timer;

public class VideoListAdapter extends BaseAdapter implements PinnedSectionAdapter {
    boolean autoPlay = true;
    Context context;
    /**
     * True until a head view's one-time setup runs. It is set again whenever a new head view is
     * inflated, so a fresh view gets its own timer, handlers and listeners.
     */
    private boolean headInitPending = true;
    private Handler pauseHandler;
    boolean errorShown = false;
    /**
     * When set, the next head setup resets the player and prepares url from scratch.
     */
    private boolean resetPending = false;
    private Handler resumeHandler;
    private Handler stopHandler;
    public boolean noComments = false;
    public boolean screenPaused = false;
    public boolean networkError = false;
    /**
     * Registered on itemList in the constructor so that list changes reach this adapter.
     */
    private DataSetObserver dataObserver = new ItemListObserver(this);
    private View.OnClickListener retryClickListener = new RetryClickListener(this);
    private View.OnClickListener sectionClickListener = new SectionClickListener(this);
    private Handler surfaceHandler;
    /**
     * The shared application player, not owned by this adapter. After head setup its listeners
     * point at this adapter's helpers until clearPlayerListeners runs.
     */
    PrivetixMediaPlayer mediaPlayer;
    String url;
    Tab3ClickListener commentTabListener;
    CommentItemClickListener itemListener;
    private ItemList itemList;
    /**
     * Always holds one entry: the key is the checked row's list position, or -1 for none, and the
     * value is its checked state.
     */
    SparseBooleanArray checkedComments;
    OnVideoListener videoListener;

    @TargetApi(9)
    public VideoListAdapter(Context context, ItemList itemList, String url) {
        this.context = context;
        this.itemList = itemList;
        this.url = url;
        this.itemList.registerObserver(this.dataObserver);
        this.mediaPlayer = PrivetixApplication.getInstance().mediaPlayer;
        this.checkedComments = new SparseBooleanArray(1);
        // keyAt(0) needs an entry: start with the "nothing checked" one.
        clearCheckedComment();
    }

    /**
     * Splits milliseconds into whole minutes and seconds, each padded to two digits: 125000 ms is
     * 125 s, giving "02:05". Minutes above 99 print in full, so 6000000 ms gives "100:00". Any
     * formatting failure yields "00:00".
     */
    private String formatTime(long ms) {
        try {
            return MessageFormat.format("{0,number,00}:{1,number,00}", Long.valueOf((ms / 1000) / 60), Long.valueOf((ms / 1000) % 60));
        } catch (Exception e) {
            return "00:00";
        }
    }

    // Accessor used by the player helper classes
    static String accessFormatTime(VideoListAdapter adapter, long ms) {
        return adapter.formatTime(ms);
    }

    Surface surface;
    /**
     * Stamped right after prepareAsync during a reset, as the start of the load-time measurement.
     */
    long startTime;

    /**
     * Sends the load time in milliseconds as parameter lt, with st set to android, to the
     * configured load-time address. The reply goes to LoadTimeResponseHandler.
     */
    private void reportLoadTime(long delta) {
        AppLog.log("VideoDetailListViewAdapter", "delta:" + delta);
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("lt", String.valueOf(delta));
        params.put("st", "android");
        HttpClient2.get(AppConfig.loadTimeUrl, params, new LoadTimeResponseHandler("VideoDetailListViewAdapter"));
    }

    // Accessor used by the player helper classes
    static void accessReportLoadTime(VideoListAdapter adapter, long delta) {
        adapter.reportLoadTime(delta);
    }

    /**
     * Detaches all seven listeners that head setup installs, so the shared player stops calling
     * into this adapter's holder.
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

    @SuppressLint({"NewApi"})
    public void adjustVideoSize(int videoHeight, int videoWidth, int layoutWidth, int layoutHeight, TextureView textureView) {
        AppLog.log("VideoDetailListViewAdapter", "videoHeight:" + videoHeight + ",videoWidth:" + videoWidth + ",layoutWidth:" + layoutWidth + ",layoutHeight:" + layoutHeight);
        if (videoHeight > 0 && videoWidth > 0) {
            int width;
            int height;
            float videoRatio = (float) videoWidth / videoHeight;
            float layoutRatio = (float) layoutWidth / layoutHeight;
            if (videoRatio < layoutRatio) {
                height = layoutHeight;
            } else {
                height = (layoutWidth * videoHeight) / videoWidth;
            }
            if (videoRatio < layoutRatio) {
                width = (int) (layoutHeight * videoRatio);
            } else {
                width = layoutWidth;
            }
            ViewGroup.LayoutParams p = textureView.getLayoutParams();
            p.width = width;
            p.height = height;
            textureView.setLayoutParams(p);
        }
    }

    public void setVideoListener(OnVideoListener listener) {
        this.videoListener = listener;
    }

    public void setCommentTabListener(Tab3ClickListener listener) {
        this.commentTabListener = listener;
    }

    public void setItemListener(CommentItemClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        return viewType == 1;
    }

    /**
     * Does nothing until head setup has created pauseHandler.
     */
    public void sendPauseMessage() {
        if (this.pauseHandler != null) {
            this.pauseHandler.sendEmptyMessage(100);
        }
    }

    @SuppressLint({"NewApi"})
    public void resetSurface(int mediaPlayerState) {
        if (this.surface != null) {
            this.mediaPlayer.setSurface(this.surface);
            this.surfaceHandler.sendEmptyMessage(0);
            if (mediaPlayerState == 3) {
                this.resumeHandler.sendEmptyMessage(0);
            } else if (mediaPlayerState == 4) {
                this.pauseHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Does nothing until head setup has created stopHandler, which holds that setup's progress
     * timer.
     */
    public void sendStopMessage() {
        if (this.stopHandler != null) {
            this.stopHandler.sendEmptyMessage(101);
        }
    }

    /**
     * True when the single entry names a real row position rather than the -1 marker.
     */
    public boolean hasCheckedComment() {
        return this.checkedComments.keyAt(0) != -1;
    }

    /**
     * Clearing and then putting back -1 keeps the one-entry rule; the new marker is unchecked.
     */
    public void clearCheckedComment() {
        this.checkedComments.clear();
        this.checkedComments.put(-1, false);
    }

    /**
     * The head and section rows are always present. An empty list still gets a third row for the
     * loading, error or no-comment view, so the count is 3; otherwise it is the comment count plus
     * 2, so 5 comments give 7 rows.
     */
    public int getCount() {
        if (this.itemList.size() == 0) {
            return 3;
        }
        return this.itemList.size() + 2;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Position 0 is the head (type 0), position 1 the section tab (type 1), and every later
     * position a comment or status row (type 2). getViewTypeCount must stay 3 to match.
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }
        return 2;
    }

    public int getViewTypeCount() {
        return 3;
    }

    @SuppressLint({"NewApi", "HandlerLeak"})
    public View getView(int position, View convertView, ViewGroup parent) {
        // view starts as convertView, and each branch replaces it when it inflates a new layout.
        View view = convertView;
        switch (getItemViewType(position)) {
            case 0:
                VideoListHolder headViewHolder;
                // A recycled view is kept only if its tag is the matching holder type; otherwise
                // the head layout is inflated and its child views are looked up once.
                if (convertView == null || !(convertView.getTag() instanceof VideoListHolder)) {
                    AppLog.log("VideoDetailListViewAdapter", "getView head = null");
                    headViewHolder = new VideoListHolder(this);
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.pinned_section_listview_headview_live_show, null);
                    headViewHolder.centralButtonLayout = (RelativeLayout) convertView.findViewById(R.id.rl_central_button);
                    headViewHolder.controlLayout = (RelativeLayout) convertView.findViewById(R.id.rl_control_buttom);
                    headViewHolder.playerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_player_view);
                    headViewHolder.textureView = (TextureView) convertView.findViewById(R.id.video_playerview_textureview);
                    headViewHolder.loadingBar = (ProgressBar) convertView.findViewById(R.id.pb_loading);
                    headViewHolder.playView = (ImageView) convertView.findViewById(R.id.iv_central_play);
                    headViewHolder.pauseView = (ImageView) convertView.findViewById(R.id.iv_central_pause);
                    headViewHolder.currentTimeView = (TextView) convertView.findViewById(R.id.tv_cur_time);
                    headViewHolder.totalTimeView = (TextView) convertView.findViewById(R.id.tv_total_time);
                    headViewHolder.seekBar = (SeekBar) convertView.findViewById(R.id.controler_seek);
                    headViewHolder.captionView = (TextView) convertView.findViewById(R.id.tv_caption);
                    headViewHolder.fullScreenView = (ImageView) convertView.findViewById(R.id.iv_video_full_screen);
                    view = convertView;
                    convertView.setTag(headViewHolder);
                    this.headInitPending = true;
                } else {
                    AppLog.log("VideoDetailListViewAdapter", "getView head != null");
                    headViewHolder = (VideoListHolder) convertView.getTag();
                    view = convertView;
                }
                // Runs once per inflated head view rather than on every bind; this setup is what
                // connects the view to the shared player.
                if (this.headInitPending) {
                    AppLog.log("VideoDetailListViewAdapter", "getView flag=true");
                    this.headInitPending = false;
                    int playerWidth = ScreenUtil.getScreenWidth((Activity) this.context);
                    // The player height is 9/16 of the screen width: a 1080 px wide screen gives
                    // 607 px.
                    LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(playerWidth, (int) (playerWidth * 9.0f / 16.0f));
                    headViewHolder.playerLayout.setLayoutParams(videoLayoutParams);
                    final Handler videoPlayerHandler = new Handler();
                    final HideControlsRunnable hideRunnable = new HideControlsRunnable(this, headViewHolder);
                    final Timer timer = new Timer();
                    // ProgressTimerTask runs immediately and then every 200 ms on the Timer's own
                    // thread; the timer is handed to StopHandler.
                    timer.schedule(new ProgressTimerTask(this, headViewHolder), 0, 200);
                    this.resumeHandler = new ResumeHandler(this, headViewHolder, videoPlayerHandler, hideRunnable);
                    this.pauseHandler = new PauseHandler(this, headViewHolder);
                    this.stopHandler = new StopHandler(this, timer);
                    // The reset runs in order: clear the UI, reset the player (state 0), set url
                    // as the data source (1), start the async prepare (7), then stamp startTime.
                    // If a step throws, state stays at the last value reached and the error is
                    // only printed.
                    if (this.resetPending) {
                        AppLog.log("VideoDetailListViewAdapter", "MediaPlayer Reset");
                        try {
                            this.resetPending = false;
                            headViewHolder.loadingBar.setVisibility(View.VISIBLE);
                            headViewHolder.centralButtonLayout.setVisibility(View.GONE);
                            headViewHolder.seekBar.setProgress(0);
                            headViewHolder.currentTimeView.setText("00:00");
                            headViewHolder.totalTimeView.setText("00:00");
                            this.mediaPlayer.reset();
                            this.mediaPlayer.state = 0;
                            this.mediaPlayer.setDataSource(this.url);
                            this.mediaPlayer.state = 1;
                            this.mediaPlayer.prepareAsync();
                            this.mediaPlayer.state = 7;
                            this.startTime = System.currentTimeMillis();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    VideoPreparedListener onPreparedListener = new VideoPreparedListener(this, headViewHolder, videoPlayerHandler, hideRunnable);
                    VideoCompletionListener onCompletionListener = new VideoCompletionListener(this, headViewHolder);
                    VideoErrorListener onErrorListener = new VideoErrorListener(this, headViewHolder);
                    VideoSeekCompleteListener onSeekCompleteListener = new VideoSeekCompleteListener(this, headViewHolder, videoPlayerHandler, hideRunnable);
                    VideoBufferingListener onBufferingUpdateListener = new VideoBufferingListener(this, headViewHolder);
                    VideoInfoListener onInfoListener = new VideoInfoListener(this, headViewHolder);
                    VideoSizeChangedListener onVideoSizeChangedListener = new VideoSizeChangedListener(this, headViewHolder);
                    headViewHolder.seekBar.setEnabled(false);
                    this.mediaPlayer.setOnPreparedListener(onPreparedListener);
                    this.mediaPlayer.setOnCompletionListener(onCompletionListener);
                    this.mediaPlayer.setOnErrorListener(onErrorListener);
                    this.mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
                    this.mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
                    this.mediaPlayer.setOnInfoListener(onInfoListener);
                    this.mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
                    // SurfaceHandler is built with the same seven listener instances that were
                    // just installed on the player.
                    this.surfaceHandler = new SurfaceHandler(this, onPreparedListener, onCompletionListener, onErrorListener, onSeekCompleteListener, onBufferingUpdateListener, onInfoListener, onVideoSizeChangedListener);
                    headViewHolder.seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this, videoPlayerHandler, hideRunnable, headViewHolder));
                    headViewHolder.fullScreenView.setOnClickListener(new FullScreenClickListener(this));
                    headViewHolder.playerLayout.setOnClickListener(new PlayerViewClickListener(this, headViewHolder, videoPlayerHandler, hideRunnable));
                    headViewHolder.playView.setOnClickListener(new PlayClickListener(this, headViewHolder, videoPlayerHandler, hideRunnable));
                    headViewHolder.pauseView.setOnClickListener(new PauseClickListener(this, headViewHolder, videoPlayerHandler, hideRunnable));
                    headViewHolder.textureView.setSurfaceTextureListener(new VideoSurfaceListener(this));
                }
                break;
            case 1:
                SectionHolder sectionViewHolder;
                AppLog.log("VideoDetailListViewAdapter", "getView section");
                if (convertView == null || !(convertView.getTag() instanceof SectionHolder)) {
                    sectionViewHolder = new SectionHolder(this);
                    view = LayoutInflater.from(this.context).inflate(R.layout.pinned_section_listview_section_live_show, null);
                    sectionViewHolder.tabLayout = (RelativeLayout) view.findViewById(R.id.rl_tab3);
                    sectionViewHolder.tabTextView = (TextView) view.findViewById(R.id.tv_tab3);
                    sectionViewHolder.selectedIconView = (ImageView) view.findViewById(R.id.iv_tab3_selected_icon);
                    view.setTag(sectionViewHolder);
                } else {
                    sectionViewHolder = (SectionHolder) convertView.getTag();
                    view = convertView;
                }
                // The click listener and the selected look are reapplied on every bind, so a
                // recycled section view always shows the tab as selected, in a fixed opaque color.
                sectionViewHolder.tabLayout.setOnClickListener(this.sectionClickListener);
                sectionViewHolder.selectedIconView.setVisibility(View.VISIBLE);
                sectionViewHolder.tabTextView.setTextColor(0xFFFD9615);
                break;
            case 2:
                CommentHolder itemViewHolder;
                // Comment rows map position p to list index p - 2, so position 2 shows the first
                // comment.
                if (this.itemList.size() > 0) {
                    if (convertView == null || !(convertView.getTag() instanceof CommentHolder)) {
                        itemViewHolder = new CommentHolder(this);
                        view = LayoutInflater.from(this.context).inflate(R.layout.pinned_section_listview_item_comment, null);
                        itemViewHolder.userPicView = (ImageView) view.findViewById(R.id.iv_comment_user_pic);
                        itemViewHolder.userNameView = (TextView) view.findViewById(R.id.tv_user_name);
                        itemViewHolder.commentTimeView = (TextView) view.findViewById(R.id.tv_comment_time);
                        itemViewHolder.contentView = (CheckedTextView) view.findViewById(R.id.tv_comment_content);
                        view.setTag(itemViewHolder);
                    } else {
                        itemViewHolder = (CommentHolder) convertView.getTag();
                        view = convertView;
                    }
                    CommentInfo comment = (CommentInfo) this.itemList.get(position - 2);
                    PrivetixApplication.getInstance().imageLoader.displayImage(comment.userPic, itemViewHolder.userPicView, R.drawable.userpic_default_photo);
                    itemViewHolder.userNameView.setText(comment.nickname);
                    // commentTime must be a decimal string of a long. Long.parseLong throws
                    // NumberFormatException otherwise, and nothing here catches it.
                    itemViewHolder.commentTimeView.setText(TimeFormatUtil.format(Long.parseLong(comment.commentTime)));
                    itemViewHolder.contentView.setText(comment.content);
                    // A new CommentClickListener is made on each bind so that it carries this
                    // row's position.
                    itemViewHolder.contentView.setOnClickListener(new CommentClickListener(this, position));
                    // The checked state is keyed by row position, not by comment index. Rows that
                    // don't match are unchecked explicitly, because views are recycled.
                    if (this.checkedComments.keyAt(0) == position) {
                        boolean checked = this.checkedComments.valueAt(0);
                        itemViewHolder.contentView.setChecked(checked);
                        break;
                    }
                    itemViewHolder.contentView.setChecked(false);
                    break;
                } else if (this.networkError) {
                    view = LayoutInflater.from(this.context).inflate(R.layout.pinned_section_listview_network_error_hint, null);
                    ((Button) view.findViewById(R.id.btn_retry)).setOnClickListener(this.retryClickListener);
                    break;
                } else if (this.noComments) {
                    view = LayoutInflater.from(this.context).inflate(R.layout.pinned_section_listview_no_comment, null);
                    break;
                }
                view = LayoutInflater.from(this.context).inflate(R.layout.pinned_section_listview_loading, null);
                break;
            default:
                break;
        }
        return view;
    }
}
