// Stand-in for the staggered grid library: a ViewGroup that lays its adapter's items out in
// columns (each item under the shortest column, or across several when its LayoutParams span
// them), scrolls and flings by touch and recycles the views that leave the screen.
// Item clicks are the items' own: the grid hands taps on to its children.
package com.origamilabs.library.views;

import java.util.ArrayList;
import java.util.Arrays;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

public class StaggeredGridView extends ViewGroup {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		// Columns the item covers.
		public int span = 1;
		int position;
		int viewType;

		public LayoutParams(int height) {
			super(MATCH_PARENT, height);
		}

		/**
		 * Reads no layout_span here, unlike the library, whose params take their span from that
		 * attribute.
		 */
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
		}
	};
	private boolean dataChanged;
	private int columnCount = 2;
	private int itemMargin;
	private Drawable selector;
	// How far the content is scrolled, in pixels from its top.
	private int offset;
	private boolean canScrollDown;
	private int firstPosition;
	// Measured height and span of each position met so far, valid for one column width.
	private final SparseIntArray heights = new SparseIntArray();
	private final SparseIntArray spans = new SparseIntArray();
	private int measuredColumnWidth = -1;
	// Views that left the screen, by view type.
	private final SparseArray<ArrayList<View>> scrap = new SparseArray<ArrayList<View>>();
	private final OverScroller scroller;
	private VelocityTracker velocityTracker;
	private final Runnable flingRunnable = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollContent(scroller.getCurrY() - offset);
				if (offset != scroller.getCurrY()) {
					// Reached an end.
					scroller.forceFinished(true);
				} else {
					postOnAnimation(this);
				}
			}
		}
	};
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private float downY;
	private float lastY;
	private boolean dragging;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		scroller = new OverScroller(context);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// A null adapter throws here, unlike the library, which accepts null and clears the grid.
		adapter.registerDataSetObserver(observer);
		removeAllViews();
		scrap.clear();
		heights.clear();
		spans.clear();
		offset = 0;
		requestLayout();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Counts below one are not rejected here; the library throws for them, apart from its
	 * automatic setting.
	 */
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
		requestLayout();
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setItemMargin(int itemMargin) {
		this.itemMargin = itemMargin;
		requestLayout();
	}

	public void setSelector(Drawable selector) {
		this.selector = selector;
		invalidate();
	}

	public int getFirstPosition() {
		return firstPosition;
	}

	public void setSelectionToTop() {
		scroller.forceFinished(true);
		offset = 0;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Saves only the pixel offset, whereas the library saves the first position and the
		// columns' top offsets.
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.offset = offset;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		super.onRestoreInstanceState(((SavedState) state).getSuperState());
		offset = ((SavedState) state).offset;
		requestLayout();
	}

	static class SavedState extends BaseSavedState {
		int offset;

		SavedState(Parcelable superState) {
			super(superState);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	// Places every position from the first down to the bottom of the screen; only those on
	// screen keep a view.
	private void layoutChildren() {
		int count = adapter == null ? 0 : adapter.getCount();
		int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - itemMargin * (columnCount - 1))
				/ columnCount;
		if (columnWidth != measuredColumnWidth) {
			heights.clear();
			spans.clear();
			measuredColumnWidth = columnWidth;
		}
		SparseArray<View> active = new SparseArray<View>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			active.put(((LayoutParams) child.getLayoutParams()).position, child);
		}
		detachAllViewsFromParent();
		if (dataChanged) {
			// New data: every view is bound again.
			for (int i = 0; i < active.size(); i++) {
				recycle(active.valueAt(i), true);
			}
			active.clear();
			dataChanged = false;
		}

		int[] bottoms = new int[columnCount];
		Arrays.fill(bottoms, getPaddingTop());
		int screenBottom = offset + getHeight();
		int first = -1;
		int position = 0;
		for (; position < count && min(bottoms) < screenBottom; position++) {
			View child = active.get(position);
			boolean attached = child != null;
			active.remove(position);
			if (attached && child.isLayoutRequested()) {
				heights.delete(position);
			}
			if (heights.indexOfKey(position) < 0) {
				if (child == null) {
					child = obtainView(position);
				}
				measureItem(child, position, columnWidth);
			}
			int span = spans.get(position);
			// The run of columns whose lowest bottom is highest.
			int column = 0;
			int top = Integer.MAX_VALUE;
			for (int c = 0; c + span <= columnCount; c++) {
				int bottom = 0;
				for (int k = c; k < c + span; k++) {
					bottom = Math.max(bottom, bottoms[k]);
				}
				if (bottom < top) {
					top = bottom;
					column = c;
				}
			}
			top += itemMargin;
			int height = heights.get(position);
			if (top < screenBottom && top + height > offset) {
				if (child == null) {
					child = obtainView(position);
					measureItem(child, position, columnWidth);
					height = heights.get(position);
				}
				if (attached) {
					attachViewToParent(child, -1, child.getLayoutParams());
				} else {
					addViewInLayout(child, -1, child.getLayoutParams(), true);
				}
				int left = getPaddingLeft() + column * (columnWidth + itemMargin);
				child.layout(left, top - offset, left + child.getMeasuredWidth(), top - offset + height);
				if (first < 0) {
					first = position;
				}
			} else if (child != null) {
				recycle(child, attached);
			}
			for (int k = column; k < column + span; k++) {
				bottoms[k] = top + height;
			}
		}
		for (int i = 0; i < active.size(); i++) {
			recycle(active.valueAt(i), true);
		}
		firstPosition = Math.max(first, 0);

		int contentBottom = max(bottoms) + itemMargin + getPaddingBottom();
		if (position == count && offset > 0 && contentBottom - offset < getHeight()) {
			// Scrolled past the end: move back to it.
			offset = Math.max(0, contentBottom - getHeight());
			layoutChildren();
			return;
		}
		canScrollDown = position < count || contentBottom - offset > getHeight();
		invalidate();
	}

	private View obtainView(int position) {
		int type = adapter.getItemViewType(position);
		ArrayList<View> views = scrap.get(type);
		View convertView = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
		View child = adapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		LayoutParams lp;
		if (params instanceof LayoutParams) {
			lp = (LayoutParams) params;
		} else {
			lp = params == null ? new LayoutParams(LayoutParams.WRAP_CONTENT) : new LayoutParams(params);
			child.setLayoutParams(lp);
		}
		lp.position = position;
		lp.viewType = type;
		return child;
	}

	private void measureItem(View child, int position, int columnWidth) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		// A span of -1 gives one column here; in the library that value means all columns.
		int span = Math.max(1, Math.min(lp.span, columnCount));
		int width = columnWidth * span + itemMargin * (span - 1);
		int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		heights.put(position, child.getMeasuredHeight());
		spans.put(position, span);
	}

	private void recycle(View child, boolean attached) {
		if (attached) {
			removeDetachedView(child, false);
		}
		int type = ((LayoutParams) child.getLayoutParams()).viewType;
		ArrayList<View> views = scrap.get(type);
		if (views == null) {
			views = new ArrayList<View>();
			scrap.put(type, views);
		}
		views.add(child);
	}

	private static int min(int[] values) {
		int min = values[0];
		for (int v : values) {
			min = Math.min(min, v);
		}
		return min;
	}

	private static int max(int[] values) {
		int max = values[0];
		for (int v : values) {
			max = Math.max(max, v);
		}
		return max;
	}

	private void scrollContent(int dy) {
		offset = Math.max(0, offset + dy);
		layoutChildren();
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return direction < 0 ? offset > 0 : canScrollDown;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downY = event.getY();
			lastY = downY;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
				lastY = event.getY();
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downY = y;
			lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
				lastY = y;
			}
			if (dragging) {
				scrollContent((int) (lastY - y));
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					// Flings and drags stop at either end without the edge glow that the library's
					// grid draws.
					scroller.fling(0, offset, 0, -velocity, 0, 0, 0, Integer.MAX_VALUE);
					postOnAnimation(flingRunnable);
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (selector == null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.isPressed()) {
				selector.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
				selector.setState(child.getDrawableState());
				selector.draw(canvas);
			}
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		return new LayoutParams(params);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof LayoutParams;
	}
}
