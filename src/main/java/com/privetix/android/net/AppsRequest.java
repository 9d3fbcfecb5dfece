/*
 * Lets the inherited url be replaced and takes a DataListener as the result callback; PageLoader
 * still does all the paging.
 */
package com.privetix.android.net;

/**
 * 应用推荐、频道、搜索等列表的分页请求
 */
public class AppsRequest extends PageLoader {

	public AppsRequest(String url) {
		super(url);
	}

	/**
	 * Takes effect from the next load() or loadMore(), since each reads url when it builds its
	 * request.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public void setDataListener(DataListener listener) {
		setCallback(listener);
	}
}
