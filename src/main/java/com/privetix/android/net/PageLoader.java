/*
 * Keeps the last page number that loaded and builds every request from it. load() asks for page 1,
 * loadMore() asks for page+1, and only a successful response moves page forward. Each result goes
 * to the single HttpResultCallback, if one is set.
 */
package com.privetix.android.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.privetix.android.data.DataSource;

import org.apache.http.Header;

/**
 * 分页加载：地址中有"_page-N"时替换页码，否则以参数page传递页码；结果原样交给回调。
 */
public class PageLoader implements DataSource {

	protected String url;
	private HttpResultCallback callback;
	/** 最后成功加载的页码 */
	private int page = 0;

	public PageLoader(String url) {
		this.url = url;
	}

	public void setCallback(HttpResultCallback callback) {
		this.callback = callback;
	}

	/** 加载第一页 */
	public void load() {
		request(1);
	}

	/** 加载下一页 */
	public void loadMore() {
		request(page + 1);
	}

	private void request(final int pageIndex) {
		RequestParams params = null;
		String pageUrl = url;
		if (url.contains("_page-")) {
			// Example: ".../list_page-1.html" with pageIndex 3 becomes ".../list_page-3.html". If
			// "_page-" is not followed by digits, nothing is replaced and no page parameter is
			// sent either.
			pageUrl = url.replaceFirst("_page-\\d+", "_page-" + pageIndex);
		} else {
			params = new RequestParams("page", String.valueOf(pageIndex));
		}
		HttpClient2.get(pageUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				// A failed request leaves page unchanged, so the next loadMore asks for the same
				// page again.
				page = pageIndex;
				if (callback != null)
					callback.onSuccess(statusCode, headers, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (callback != null)
					callback.onFailure(error, content);
			}
		});
	}
}
