/*
 * Keeps the url, the last page number that answered, and whether more pages remain. load() asks
 * for page 1 and resets that flag, loadMore() asks for page+1, and every answer reaches the single
 * callback with the loadMode it started with. A list that is empty, missing or unparsable counts
 * as the last page.
 */
package com.privetix.android.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.privetix.android.data.DataSource;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论（及作品）列表的分页加载：页码以参数page传递，结果中的列表取自"list"（或整个响应就是数组）。
 */
public class CommentLoader implements DataSource {

	private String url;
	private CommentLoadCallback callback;
	private int page = 0;
	/** 是否还有下一页：取到空页后为false，重新加载第一页时恢复 */
	private boolean autoLoad = true;

	public CommentLoader(Context context, String url) {
		this.url = url;
	}

	public void setCallback(CommentLoadCallback callback) {
		this.callback = callback;
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public boolean needIncrement() {
		return autoLoad;
	}

	/** 加载第一页，refresh为true时是下拉刷新 */
	public void load(boolean refresh) {
		// Reloading from page 1 makes more pages possible again, whatever an earlier empty page
		// had set.
		autoLoad = true;
		request(1, refresh ? 1 : 0);
	}

	public void loadMore(boolean refresh) {
		// For example, after page 3 has loaded this asks for page 4 and reports it as loadMode 2.
		request(page + 1, 2);
	}

	/** 换一个地址：之后的load()从它的第一页加载（调用者自己决定何时加载） */
	public void loadUrl(String url) {
		this.url = url;
		page = 0;
	}

	private void request(final int pageIndex, final int loadMode) {
		HttpClient2.get(url, new RequestParams("page", String.valueOf(pageIndex)), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				JSONArray array = null;
				try {
					String body = content == null ? "" : content.trim();
					// A body starting with "[" is the list itself; anything else must be an object
					// holding a "list" array. A null body becomes "", which fails to parse and
					// leaves array null.
					array = body.startsWith("[") ? new JSONArray(body) : new JSONObject(body).optJSONArray("list");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is set even for an empty page: if page 4 comes back empty, page becomes 4
				// and needIncrement() turns false.
				page = pageIndex;
				if (array == null || array.length() == 0) {
					array = null;
					autoLoad = false;
				}
				if (callback != null)
					callback.onSuccess(CommentLoader.this, loadMode, array);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (callback != null)
					callback.onFail(CommentLoader.this, loadMode, -1, error == null ? content : error.getMessage());
			}
		});
	}
}
