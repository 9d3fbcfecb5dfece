// Stand-in for the pull-to-refresh library: a vertical LinearLayout holding a header loading view,
// the refreshable view and a footer loading view. Dragging down at the top (or up at the end) past
// a threshold and letting go starts a refresh and calls the listener; onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Imitates the library's pull-to-refresh container. Pulls are shown by setting the header's or
 * footer's height at once, with no scrolling or animation back, where the library scrolls the
 * whole view and animates. Mode lacks DISABLED and MANUAL_REFRESH_ONLY, and State lacks
 * MANUAL_REFRESHING and OVERSCROLLING, all of which the library has.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	// The finger moves this many times farther than the loading view grows.
	private static final float FRICTION = 2f;

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final int touchSlop;
	private final int threshold;
	// The app's layouts pull from both ends; setMode narrows it.
	private Mode mode = Mode.BOTH;
	// The end being pulled or refreshing: PULL_FROM_START or PULL_FROM_END.
	private Mode direction = Mode.PULL_FROM_START;
	private State state = State.RESET;
	private boolean filterTouchEvents;
	private boolean beingDragged;
	private float downX;
	private float downY;
	private int pullHeight;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private OnPullEventListener<T> onPullEventListener;

	/**
	 * The attributes go only to LinearLayout and createRefreshableView; no pull attribute such as
	 * ptrMode is read. Mode therefore starts as BOTH, where the library's default is
	 * PULL_FROM_START.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (64 * getResources().getDisplayMetrics().density);
		headerLayout = new LoadingLayout(context, "下拉可以刷新", "松开立即刷新", "正在刷新…");
		footerLayout = new LoadingLayout(context, "上拉加载更多", "松开立即加载", "正在加载…");
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setFilterTouchEvents(boolean filterEvents) {
		filterTouchEvents = filterEvents;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/**
	 * Setting one listener keeps the other in this stub, and setState then calls only
	 * OnRefreshListener. The library clears the other listener when either is set.
	 */
	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		onPullEventListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return new LoadingLayoutProxy(includeStart ? headerLayout : null, includeEnd ? footerLayout : null);
	}

	public final void onRefreshComplete() {
		if (state == State.REFRESHING) {
			setState(State.RESET);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			beingDragged = false;
			downX = event.getX();
			downY = event.getY();
		} else if (action == MotionEvent.ACTION_MOVE && !beingDragged) {
			startPullIfReady(event);
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			beingDragged = false;
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged) {
				startPullIfReady(event);
			}
			if (beingDragged) {
				float moved = event.getY() - downY;
				pull((int) Math.max(0, (direction == Mode.PULL_FROM_START ? moved : -moved) / FRICTION));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				// Without a refresh listener nobody would end the refresh, so the view goes back.
				if (state == State.RELEASE_TO_REFRESH && (onRefreshListener != null || onRefreshListener2 != null)) {
					setState(State.REFRESHING);
				} else if (state != State.RESET) {
					setState(State.RESET);
				}
			}
			return true;
		}
		return false;
	}

	// A drag past the touch slop, away from an end the refreshable view cannot scroll further to.
	private void startPullIfReady(MotionEvent event) {
		float dy = event.getY() - downY;
		float dx = event.getX() - downX;
		if (state == State.REFRESHING || Math.abs(dy) <= touchSlop
				|| filterTouchEvents && Math.abs(dx) > Math.abs(dy)) {
			return;
		}
		if (dy > 0 && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
			direction = Mode.PULL_FROM_START;
			beingDragged = true;
		} else if (dy < 0 && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
			direction = Mode.PULL_FROM_END;
			beingDragged = true;
		}
		if (beingDragged) {
			downY = event.getY();
		}
	}

	protected boolean isReadyForPullStart() {
		return !refreshableView.canScrollVertically(-1);
	}

	protected boolean isReadyForPullEnd() {
		return !refreshableView.canScrollVertically(1);
	}

	private void pull(int height) {
		pullHeight = height;
		// The threshold here is a fixed 64 dp. The library compares the pull with the header's or
		// footer's own size instead.
		State newState = height >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		if (newState != state) {
			setState(newState);
		} else {
			currentLayout().show(state, pullHeight);
		}
	}

	private LoadingLayout currentLayout() {
		return direction == Mode.PULL_FROM_START ? headerLayout : footerLayout;
	}

	private void setState(State newState) {
		state = newState;
		if (newState == State.RESET) {
			headerLayout.show(State.RESET, 0);
			footerLayout.show(State.RESET, 0);
		} else {
			currentLayout().show(newState, newState == State.REFRESHING ? LayoutParams.WRAP_CONTENT : pullHeight);
		}
		if (onPullEventListener != null) {
			onPullEventListener.onPullEvent(this, newState, direction);
		}
		if (newState == State.REFRESHING) {
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			} else if (onRefreshListener2 != null) {
				if (direction == Mode.PULL_FROM_START) {
					onRefreshListener2.onPullDownToRefresh(this);
				} else {
					onRefreshListener2.onPullUpToRefresh(this);
				}
			}
		}
	}

	// The header or footer: a spinner while refreshing and a label that follows the state.
	private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private final ProgressBar progressBar;
		private final TextView label;
		private CharSequence pullLabel;
		private CharSequence releaseLabel;
		private CharSequence refreshingLabel;
		private State shownState = State.RESET;

		LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
				CharSequence refreshingLabel) {
			super(context);
			this.pullLabel = pullLabel;
			this.releaseLabel = releaseLabel;
			this.refreshingLabel = refreshingLabel;
			setGravity(Gravity.CENTER);
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			setPadding(padding, padding, padding, padding);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			label = new TextView(context);
			label.setPadding(padding, 0, 0, 0);
			addView(progressBar);
			addView(label);
			setVisibility(GONE);
		}

		void show(State state, int height) {
			shownState = state;
			updateLabel();
			progressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
			getLayoutParams().height = height;
			setVisibility(state == State.RESET ? GONE : VISIBLE);
			requestLayout();
		}

		private void updateLabel() {
			label.setText(shownState == State.REFRESHING ? refreshingLabel
					: shownState == State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
			updateLabel();
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
			updateLabel();
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
			updateLabel();
		}
	}

	// Hands each label to the header, the footer or both.
	private static class LoadingLayoutProxy implements ILoadingLayout {
		private final LoadingLayout start;
		private final LoadingLayout end;

		LoadingLayoutProxy(LoadingLayout start, LoadingLayout end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			if (start != null) start.setPullLabel(pullLabel);
			if (end != null) end.setPullLabel(pullLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			if (start != null) start.setRefreshingLabel(refreshingLabel);
			if (end != null) end.setRefreshingLabel(refreshingLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			if (start != null) start.setReleaseLabel(releaseLabel);
			if (end != null) end.setReleaseLabel(releaseLabel);
		}
	}
}
