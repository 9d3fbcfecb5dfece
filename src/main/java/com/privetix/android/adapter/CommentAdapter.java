/*
 * Feeds a pinned-section list whose first row is a bar of three tabs. When tab 1 or tab 2 is
 * selected, the tab bar is the only row. Otherwise the list shows the comments, or one placeholder
 * row when there are none. The ItemList is observed, so the list refreshes when its data changes.
 * Taps on tabs, on retry and on comments go to the listeners that the screen sets, and a comment
 * tap also moves checkedPosition.
 */
package com.privetix.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.TimeFormatUtil;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.CommentInfo;
import com.privetix.android.view.PinnedSectionAdapter;

/**
 * Position 0 is the pinned tab row; on the comments tab, comment i follows at position i + 1
 * (or one placeholder row: loading, network error with retry, or no comments).
 */
public class CommentAdapter extends BaseAdapter implements PinnedSectionAdapter {
    Context context;
    private ItemList comments;
    /**
     * At most one of tab one and tab two is meant to be on. When neither is on, tab 3, the
     * comments, is selected.
     */
    public boolean tabOneVisible = false;
    public boolean tabTwoVisible = false;
    /**
     * Used only while the list is empty: with networkError false, it chooses the "no comments" row
     * over the loading row.
     */
    public boolean noComments = false;
    /**
     * Takes precedence over noComments while the list is empty. The retry listener clears it.
     */
    public boolean networkError = false;
    /** Position of the comment being replied to, -1 for none. */
    int checkedPosition = -1;
    CommentItemClickListener replyListener;
    RetryListener moreRepliesListener;
    CommentTabListener tabListener;
    private DataSetObserver dataObserver = new ItemListObserver(this);
    private View.OnClickListener tabClickListener = new CommentTabClickListener(this);
    private View.OnClickListener retryClickListener = new CommentRetryClickListener(this);

    public CommentAdapter(Context context, ItemList comments) {
        this.context = context;
        this.comments = comments;
        // The observer is registered here, and this class never unregisters it.
        this.comments.registerObserver(this.dataObserver);
    }

    public void setReplyListener(CommentItemClickListener listener) {
        this.replyListener = listener;
    }

    public void setMoreRepliesListener(RetryListener listener) {
        this.moreRepliesListener = listener;
    }

    public void setTabListener(CommentTabListener listener) {
        this.tabListener = listener;
    }

    public boolean hasCheckedComment() {
        return checkedPosition != -1;
    }

    public void resetReplyState() {
        checkedPosition = -1;
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        // Only view type 0, the tab row at position 0, stays pinned at the top.
        return viewType == 0;
    }

    public int getCount() {
        if (tabOneVisible || tabTwoVisible) {
            return 1;
        }
        // For example, an empty list gives 2 rows (tabs and a placeholder), and 5 comments give 6
        // rows.
        return comments.size() == 0 ? 2 : comments.size() + 1;
    }

    public Object getItem(int position) {
        // Returns the position itself. Callers should read comment data through the ItemList, not
        // through this method.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        // Placeholders and comments share type 1, so a recycled type-1 view may be either of them.
        return position == 0 ? 0 : 1;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (position == 0) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.pinned_section_listview_section_live_show2, null);
            // Tab numbers are 1 to 3, matching the tags that bindTab sets for
            // CommentTabClickListener.
            int selected = tabOneVisible ? 1 : (tabTwoVisible ? 2 : 3);
            bindTab(view, R.id.rl_tab1, R.id.tv_tab1, R.id.iv_tab1_selected_icon, 1, selected);
            bindTab(view, R.id.rl_tab2, R.id.tv_tab2, R.id.iv_tab2_selected_icon, 2, selected);
            bindTab(view, R.id.rl_tab3, R.id.tv_tab3, R.id.iv_tab3_selected_icon, 3, selected);
            return view;
        }
        // Placeholder rows are inflated fresh each time and never take a recycled view.
        if (comments.size() == 0) {
            if (networkError) {
                View view = inflater.inflate(R.layout.pinned_section_listview_network_error_hint, null);
                ((Button) view.findViewById(R.id.btn_retry)).setOnClickListener(retryClickListener);
                return view;
            }
            return inflater.inflate(noComments ? R.layout.pinned_section_listview_no_comment : R.layout.pinned_section_listview_loading, null);
        }
        View view = convertView;
        // Reuses the view only if it has the comment text view, so a recycled placeholder is
        // replaced instead.
        if (view == null || view.findViewById(R.id.tv_comment_content) == null) {
            view = inflater.inflate(R.layout.pinned_section_listview_item_comment, null);
        }
        // Row positions are one past the comment index, because row 0 is the tab bar: position 3
        // shows comments.get(2).
        CommentInfo comment = (CommentInfo) comments.get(position - 1);
        PrivetixApplication.getInstance().imageLoader.displayImage(comment.userPic, (ImageView) view.findViewById(R.id.iv_comment_user_pic), R.drawable.userpic_default_photo);
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(comment.nickname);
        ((TextView) view.findViewById(R.id.tv_comment_time)).setText(TimeFormatUtil.format(Long.parseLong(comment.commentTime)));
        CheckedTextView content = (CheckedTextView) view.findViewById(R.id.tv_comment_content);
        content.setText(comment.content);
        // The check mark follows checkedPosition, not the recycled view's own state.
        content.setChecked(position == checkedPosition);
        content.setOnClickListener(new CommentReplyClickListener(this, position));
        return view;
    }

    /**
     * Tags each tab with its number, and shows the selected icon and highlight color only on the
     * selected tab.
     */
    private void bindTab(View row, int layoutId, int textId, int iconId, int tab, int selected) {
        View layout = row.findViewById(layoutId);
        layout.setTag(tab);
        layout.setOnClickListener(tabClickListener);
        row.findViewById(iconId).setVisibility(tab == selected ? View.VISIBLE : View.INVISIBLE);
        ((TextView) row.findViewById(textId)).setTextColor(tab == selected ? 0xFFFD9615 : 0xFF666666);
    }
}
