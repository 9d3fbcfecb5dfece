package com.privetix.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/**
 * Network replies arrive on worker threads and are posted to Robolectric's paused main looper: idle it until the screen
 * shows what a test waits for.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static void waitFor(String what, Callable<Boolean> condition) {
		// The limit is 30 s. Each pass idles the main looper and then sleeps 20 ms so that worker
		// threads can post their replies.
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				// fail() throws an Error, which passes the catch below untouched.
				if (System.currentTimeMillis() > end)
					fail("timed out waiting for " + what);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Any exception from the condition, or an interrupt during sleep, fails the test.
			throw new AssertionError(e);
		}
		// One more idle runs whatever the last reply left queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run on by ms. */
	public static void later(long ms) {
		// Advances Robolectric's looper clock and runs posts that fall due within ms. No real time
		// passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The latest toast shows text. */
	public static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	public static Callable<Boolean> shown(final View v) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return v.getVisibility() == View.VISIBLE;
			}
		};
	}

	public static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Compares the adapter's count, not the number of rows laid out.
				return list.getAdapter().getCount() == count;
			}
		};
	}

	/** The list tells its scroll listener it came to rest at its end. */
	public static void scrollToEnd(ListView list) {
		AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
		int count = list.getAdapter().getCount();
		// Reports the last three of count items as visible. With fewer than 3 items the first
		// position is negative.
		l.onScroll(list, count - 3, 3, count);
		// The idle state comes last, as it does at the end of a real fling.
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Every timer thread started since the snapshot of threads was taken has ended (within a second or two). */
	public static void assertTimersEnded(Set<Thread> before) {
		try {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Only threads named "Timer-" that are absent from the snapshot. java.util.Timer
				// names its threads this way by default.
				if (t.getName().startsWith("Timer-") && !before.contains(t)) {
					// Waits up to 2 s for each such thread before asserting that it has ended.
					t.join(2000);
					assertFalse(t.getName() + " still runs", t.isAlive());
				}
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Scrolls the list to a position and gives the row shown there. */
	public static View row(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// The child index is the position minus the first visible one. It gives null if that row
		// is not laid out.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
