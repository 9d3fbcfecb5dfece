/*
 * Receives one request's outcome with the response body as a String; PageLoader passes it on
 * unchanged.
 */
package com.privetix.android.net;

import org.apache.http.Header;

/**
 * 一次HTTP请求的结果
 */
public interface HttpResultCallback {

	void onSuccess(int statusCode, Header[] headers, String content);

	void onFailure(Throwable error, String content);
}
