/*
 * Builds the detail list's rows from two item lists, inflating a new view for every row on each
 * getView call rather than reusing convertView. One ItemListObserver is registered on both lists
 * in the constructor, and tabMode picks which list the rows after position 1 come from. The follow
 * button, tabs, retry button and comment text of a row all share one RelatedRowClickListener that
 * receives this adapter and the row's position. The author's picture and name each get a
 * RelatedAuthorClickListener instead. The public flags and checkedPosition are read only inside
 * getView, so a change to them shows after the list redraws.
 */
package com.privetix.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.TimeFormatUtil;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.CommentInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.view.PinnedSectionAdapter;

/**
 * The rows under VideoDetailActivity2's player: position 0 is the video's head (title, author,
 * follow), 1 the pinned tab row, and 2 onward the open tab's rows (tabMode 1: the game's videos,
 * 2: related videos, 3: comments), or one retry (networkError) / no-data (empty) / spinner row when that
 * list is empty.
 */
public class RelatedVideoAdapter extends BaseAdapter implements PinnedSectionAdapter {
    /**
     * Used only to get the LayoutInflater for each row.
     */
    final Context context;
    /**
     * Set once in the constructor; position 0 always shows this video.
     */
    final VideoInfo videoInfo;
    /**
     * Backs tabs 1 and 2 alike: openList returns it for any tabMode other than 3.
     */
    private final ItemList relatedItems;
    /**
     * Shown only when tabMode is 3.
     */
    private final ItemList commentItems;
    /**
     * Expected to be 1, 2 or 3, matching the three tab views: the tab whose index plus one equals
     * it gets the selected color, and any value other than 3 reads relatedItems.
     */
    public int tabMode = 1;
    /** The list failed to load: the retry row shows. */
    public boolean networkError = false;
    /** The list came back empty. */
    public boolean empty = false;
    /** The position of the comment checked for a reply, -1 when none is. */
    int checkedPosition = -1;
    /**
     * One observer shared by both lists, so a change in either list, even the hidden one, reaches
     * the same observer.
     */
    private DataSetObserver dataObserver = new ItemListObserver(this);
    /**
     * This class only stores these callbacks; any may stay null, and the click listeners built in
     * getView receive the adapter.
     */
    Tab1ClickListener tabOneClickListener;
    Tab2ClickListener assetRelativeRequestListener;
    Tab3ClickListener tabThreeClickListener;
    RetryListener relativeVideoRequestListener;
    RetryListener retryLoadListener;
    CommentItemClickListener replyItemClickListener;
    AddIdolClickListener idolClickListener;

    /**
     * Neither list may be null, because registerObserver is called on each.
     */
    public RelatedVideoAdapter(Context context, ItemList relatedItems, ItemList commentItems, VideoInfo videoInfo) {
        this.context = context;
        this.relatedItems = relatedItems;
        this.commentItems = commentItems;
        this.videoInfo = videoInfo;
        relatedItems.registerObserver(dataObserver);
        commentItems.registerObserver(dataObserver);
    }

    public void setTabOneClickListener(Tab1ClickListener listener) {
        tabOneClickListener = listener;
    }

    public void setTabThreeClickListener(Tab3ClickListener listener) {
        tabThreeClickListener = listener;
    }

    public void setRelativeVideoRequestListener(RetryListener listener) {
        relativeVideoRequestListener = listener;
    }

    public void setAssetRelativeRequestListener(Tab2ClickListener listener) {
        assetRelativeRequestListener = listener;
    }

    public void setRetryLoadListener(RetryListener listener) {
        retryLoadListener = listener;
    }

    public void setReplyItemClickListener(CommentItemClickListener listener) {
        replyItemClickListener = listener;
    }

    public void setIdolClickListener(AddIdolClickListener listener) {
        idolClickListener = listener;
    }

    /**
     * checkedPosition holds a list position, so this is true from the first comment on (position 2
     * or higher) until resetReplyState.
     */
    public boolean hasCheckedItem() {
        return checkedPosition != -1;
    }

    public void resetReplyState() {
        checkedPosition = -1;
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        // Only view type 1, the tab row at position 1, is reported as pinned.
        return viewType == 1;
    }

    private ItemList openList() {
        return tabMode == 3 ? commentItems : relatedItems;
    }

    public int getCount() {
        int size = openList().size();
        // Two fixed rows plus the open list, or three when it is empty so one status row fills
        // position 2: 5 comments give 7 rows, 0 comments give 3.
        return size == 0 ? 3 : size + 2;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        // 0 is the head, 1 the tabs, and every later row, status rows included, is type 2, which
        // fits getViewTypeCount's 3.
        return position < 2 ? position : 2;
    }

    public int getViewTypeCount() {
        return 3;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new listener for each call, carrying this row's position and shared by every clickable
        // view in the row.
        RelatedRowClickListener listener = new RelatedRowClickListener(this, position);
        if (position == 0) {
            // Inflated fresh on each call, so the avatar load and all three listeners are set
            // again whenever the head is drawn.
            View view = inflater.inflate(R.layout.related_video_head, null);
            ((TextView) view.findViewById(R.id.tv_video_title)).setText(videoInfo.title);
            ((TextView) view.findViewById(R.id.tv_author_name)).setText(videoInfo.authorName);
            ImageView authorPic = (ImageView) view.findViewById(R.id.iv_author_pic);
            PrivetixApplication.getInstance().imageLoader.displayImage(videoInfo.authorAvatarUrl, authorPic, R.drawable.userpic_default_photo);
            authorPic.setOnClickListener(new RelatedAuthorClickListener(this));
            view.findViewById(R.id.tv_author_name).setOnClickListener(new RelatedAuthorClickListener(this));
            view.findViewById(R.id.btn_add_idol).setOnClickListener(listener);
            return view;
        }
        if (position == 1) {
            View view = inflater.inflate(R.layout.related_video_tabs, null);
            // Tab ids in order, so index i is tab i+1 and compares directly with tabMode.
            int[] tabs = { R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3 };
            for (int i = 0; i < tabs.length; i++) {
                TextView tab = (TextView) view.findViewById(tabs[i]);
                // Only the tab equal to tabMode gets the first color; the other two get the
                // second.
                tab.setTextColor(tabMode == i + 1 ? 0xfffd9615 : 0xff666666);
                tab.setOnClickListener(listener);
            }
            return view;
        }
        // Status row order: an error wins over empty, and the spinner shows when neither flag is
        // set.
        if (openList().size() == 0) {
            if (networkError) {
                View view = inflater.inflate(R.layout.pinned_section_listview_network_error_hint, null);
                view.findViewById(R.id.btn_retry).setOnClickListener(listener);
                return view;
            }
            if (empty) {
                return inflater.inflate(R.layout.pinned_section_listview_no_comment, null);
            }
            return inflater.inflate(R.layout.pinned_section_listview_loading, null);
        }
        if (tabMode == 3) {
            View view = inflater.inflate(R.layout.pinned_section_listview_item_comment, null);
            // position - 2 skips the head and tab rows, so position 2 is comment 0.
            CommentInfo comment = (CommentInfo) commentItems.get(position - 2);
            PrivetixApplication.getInstance().imageLoader.displayImage(comment.userPic, (ImageView) view.findViewById(R.id.iv_comment_user_pic), R.drawable.userpic_default_photo);
            ((TextView) view.findViewById(R.id.tv_user_name)).setText(comment.nickname);
            ((TextView) view.findViewById(R.id.tv_comment_time)).setText(TimeFormatUtil.format(Long.parseLong(comment.commentTime)));
            CheckedTextView content = (CheckedTextView) view.findViewById(R.id.tv_comment_content);
            content.setText(comment.content);
            // checkedPosition is compared with the list position, not the comment index: checking
            // comment 0 means checkedPosition 2.
            content.setChecked(checkedPosition == position);
            content.setOnClickListener(listener);
            return view;
        }
        // Any tabMode other than 3, tab 1 included, shows related videos.
        View view = inflater.inflate(R.layout.pinned_section_listview_item_video, null);
        // Same offset as comments: position 2 is related video 0.
        VideoInfo info = (VideoInfo) relatedItems.get(position - 2);
        PrivetixApplication.getInstance().imageLoader.displayImage(info.coverUrl, (ImageView) view.findViewById(R.id.iv_video_cover), R.drawable.ganhuo_default_pic);
        ((TextView) view.findViewById(R.id.tv_video_title)).setText(info.title);
        ((TextView) view.findViewById(R.id.tv_video_author)).setText(info.authorName);
        return view;
    }
}
