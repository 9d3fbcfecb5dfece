// Stand-in for the pull-to-refresh library: the texts of a loading view (header or footer).
package com.handmark.pulltorefresh.library;

/**
 * Only the three label setters; the library's interface also declares setLastUpdatedLabel,
 * setLoadingDrawable and setTextTypeface.
 */
public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
