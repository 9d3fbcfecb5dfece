package com.privetix.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;

/** A finger on a pull-to-refresh view (grid, list or web page): drags, pull down, pull up at the end. */
final class GridGestures {

	private GridGestures() {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 100 ms apart, evenly spaced. For example, from 900 to 100 each step moves
			// 80 px.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, toY, 0));
		// Lets the scrolling and loading the gesture posted run before the caller asserts.
		idle();
	}

	static void pullDown(PullToRefreshBase<?> ptr) {
		drag(ptr, ptr.getHeight() * 0.1f, ptr.getHeight() * 0.9f);
	}

	/**
	 * Scrolls the list itself to its end, then pulls up past it once: a drag over the pull-to-refresh view that reached
	 * the end on its way could pull up as well, and a second pull asks for another page.
	 */
	static void pullUp(PullToRefreshBase<?> ptr) {
		View list = ptr.getRefreshableView();
		// At most 30 drags, so a list that never reports its end cannot loop forever.
		for (int i = 0; i < 30 && list.canScrollVertically(1); i++) {
			drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
		}
		drag(ptr, ptr.getHeight() * 0.9f, ptr.getHeight() * 0.1f);
	}
}
