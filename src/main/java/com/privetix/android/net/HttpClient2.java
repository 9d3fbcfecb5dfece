/*
 * Wraps one static AsyncHttpClient and one cookie store behind static get and post calls, so
 * cookies set by any response are sent with later requests. The cookie helpers read and clear that
 * same store. Each handler passed in is held in pending from the call until its onFinish, through
 * a wrapper that forwards the callbacks.
 */
package com.privetix.android.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 全局唯一的HTTP客户端：所有请求共用一个AsyncHttpClient和一个cookie存储，登录得到的cookie随后的每个请求都会带上。
 */
public class HttpClient2 {

	/** 每个请求用自己的HttpContext（其父为共用的那个，cookie存储在那里）：loopj让并发的请求共用一个，
	 *  一个请求的目标主机（Host头）和cookie来源会被另一个请求覆盖 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// With the shared context as the parent, any attribute this request does not set
			// itself, such as the cookie store, is looked up there.
			return super.sendRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};
	private static final CookieStore cookieStore = new BasicCookieStore();

	static {
		// This block must stay below the cookieStore declaration. Static initializers run in text
		// order, so an earlier block would hand the client a null store.
		client.setCookieStore(cookieStore);
	}

	/** 等待结果的请求：loopj只弱引用响应处理器，结果交到主线程之前要一直持有它 */
	private static final Set<AsyncHttpResponseHandler> pending = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, hold(handler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, hold(handler));
	}

	private static AsyncHttpResponseHandler hold(final AsyncHttpResponseHandler handler) {
		// 不关心结果的上报请求传入null
		if (handler == null)
			return new AsyncHttpResponseHandler();
		// loopj receives this wrapper, not the caller's handler. The wrapper forwards each
		// callback, and holding it in pending keeps both it and the caller's handler reachable
		// until the request finishes.
		AsyncHttpResponseHandler held = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				handler.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				handler.onSuccess(statusCode, headers, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				handler.onFailure(statusCode, headers, body, error);
			}

			@Override
			public void onFinish() {
				// The wrapper is removed before onFinish is forwarded, so the set drops it even if
				// the caller's onFinish throws.
				pending.remove(this);
				handler.onFinish();
			}
		};
		pending.add(held);
		return held;
	}

	/** 带参数的完整请求地址 */
	public static String buildUrl(String url, RequestParams params) {
		// true asks loopj to encode the url, and the params are appended as its query string.
		return AsyncHttpClient.getUrlWithQueryString(true, url, params);
	}

	public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		client.cancelRequests(context, mayInterruptIfRunning);
	}

	public static List<Cookie> getCookies() {
		return cookieStore.getCookies();
	}

	public static void clearCookies() {
		cookieStore.clear();
	}

	/** 登录后服务器下发的访问令牌（cookie "at"），未登录时为空串 */
	public static String getAtoken() {
		// The first cookie named "at" is returned, whatever its domain or path.
		for (Cookie cookie : cookieStore.getCookies()) {
			if ("at".equals(cookie.getName())) {
				return cookie.getValue();
			}
		}
		return "";
	}
}
