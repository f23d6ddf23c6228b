/*
 * Sends GET and POST requests through one shared asynchronous client and turns each outcome into a
 * Callback call: the response body on success, one fixed short message on any failure. Every
 * public method gets a fresh response handler from handler. That handler sits in the pending set
 * from before the request is sent until the client reports it finished. Both the client and the
 * set are static, so every caller in the app shares them.
 */
package com.obbetec.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.obbetec.controller.Callback;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求：结果在发起请求的线程（主线程）回调，成功给响应内容，失败给简短提示。
 */
public class CustomHttpRequest {
	private static final AsyncHttpClient mclient = new AsyncHttpClient() {
		// 每个请求用自己的 HttpContext（共用的作父级）：共用一个时，同时发出的请求会拿到彼此的连接而失败
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// The fresh context stores its own attributes and falls back to the shared parent for
			// anything it has not set itself.
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};
	/**
	 * 未结束的请求的回调。loopj 回到主线程时只弱引用它，结果送到前被回收就没有回调了，所以结束（onFinish）前在这里留着。
	 * 闪屏页在后台线程发请求，回调也在 loopj 的线程，所以要同步。
	 */
	private static final Set<AsyncHttpResponseHandler> mpending = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());
	static {
		// 连不上时不重试，尽快提示
		mclient.setMaxRetriesAndTimeout(0, 1000);
	}

	public static void get(Context context, String url, Callback callback) {
		mclient.get(context, url, handler(callback));
	}

	public static void post(Context context, String url, Callback callback) {
		post(context, url, null, callback);
	}

	public static void post(Context context, String url, RequestParams params, Callback callback) {
		// get 会把空格转成 %20，post 不会，这里补上
		mclient.post(context, url.replace(" ", "%20"), params, handler(callback));
	}

	private static AsyncHttpResponseHandler handler(final Callback callback) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				callback.success(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				callback.fail("网络连接失败");
			}

			@Override
			public void onFinish() {
				mpending.remove(this);
			}
		};
		// The handler is registered before the client ever sees it, so it stays held for the whole
		// life of the request.
		mpending.add(handler);
		return handler;
	}
}
