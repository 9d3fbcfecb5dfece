/*
 * After the list draws its rows, each dispatchDraw works out the pinned row again and draws it on
 * top, inside the padding. dispatchTouchEvent uses that view's height on each ACTION_DOWN to
 * decide whether the gesture belongs to the pinned row.
 */
package com.privetix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the last section row scrolled past (a row whose view type the
 * PinnedSectionAdapter pins) drawn at its top, and hands touches on it to that row.
 */
public class PinnedSectionListView extends ListView {
    private View pinnedView;
    private int pinnedPosition = -1;
    private boolean touchingPinned;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks back from the first visible position, capped at the last item, to the nearest pinned
     * row. It returns -1 when there is no PinnedSectionAdapter or no such row.
     */
    private int findSection(int first) {
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionAdapter)) {
            return -1;
        }
        PinnedSectionAdapter sections = (PinnedSectionAdapter) adapter;
        for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
            if (sections.isPinnedViewType(adapter.getItemViewType(i))) {
                return i;
            }
        }
        return -1;
    }

    // The section is pinned only once its own row has scrolled above the top edge.
    private void updatePinned() {
        int first = getFirstVisiblePosition();
        int section = findSection(first);
        View firstChild = getChildAt(0);
        // Example: with sections at 0 and 3, a first visible position of 5 pins row 3. With first
        // visible 3 and its top still at the padding edge, nothing is pinned.
        if (section < 0 || (section == first && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // The old view is reused only for the same position; a new section gets a fresh view from
        // the adapter.
        pinnedView = getAdapter().getView(section, pinnedPosition == section ? pinnedView : null, this);
        pinnedPosition = section;
        // The width matches the list's content width, and the height is whatever the row needs.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedView.measure(widthSpec, heightSpec);
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updatePinned();
        if (pinnedView != null) {
            canvas.save();
            // Moves the canvas to the content's top-left corner, so the pinned row covers the top
            // of the first visible row.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            drawChild(canvas, pinnedView, getDrawingTime());
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // This is decided only on ACTION_DOWN, so the rest of the gesture keeps the same
            // target even if it leaves the pinned band.
            touchingPinned = pinnedView != null && ev.getY() < getPaddingTop() + pinnedView.getHeight();
        }
        if (touchingPinned) {
            // A copy is shifted into the pinned view's coordinates so the original event is left
            // unchanged, and the copy is recycled afterwards.
            MotionEvent event = MotionEvent.obtain(ev);
            event.offsetLocation(-getPaddingLeft(), -getPaddingTop());
            pinnedView.dispatchTouchEvent(event);
            event.recycle();
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                touchingPinned = false;
            }
            // The gesture is consumed, so the list neither scrolls nor clicks a row under the
            // pinned one.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
