/*
 * Receives CommentLoader's results. Each call passes the loader and the loadMode the request
 * started with, so one callback can serve several loaders.
 */
package com.privetix.android.net;

/**
 * CommentLoader的结果。loadMode：0 首次加载，1 刷新，2 加载更多。
 */
public interface CommentLoadCallback {

	/** data为该页的JSONArray，没有条目时为null */
	void onSuccess(CommentLoader loader, int loadMode, Object data);

	/**
	 * CommentLoader always sends error -1; msg is the Throwable's message, or the response body
	 * when there is no Throwable.
	 */
	void onFail(CommentLoader loader, int loadMode, int error, String msg);

	void onCacheData(CommentLoader loader, int loadMode, Object data);
}
