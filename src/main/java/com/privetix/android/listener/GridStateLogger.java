package com.privetix.android.listener;

/**
 * Debug hook of the video tab: logs the grid's state.
 */
public interface GridStateLogger {
	/**
	 * Takes no arguments, so each implementer decides which grid it logs.
	 */
	void logState();
}
