/*
 * Wraps one shared asynchronous client. The two post methods turn a relative endpoint name into a
 * full address, wrap the caller's callback in a holder, and send the request. The holder stays in
 * a static set from the moment a request is sent until its finish event, so callers need not keep
 * their callback referenced. Each request also runs in its own context layered over the client's
 * shared one.
 */
package com.brivovo.weimiaolife.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends the app's requests to the server at HttpUrlConfig.BASE_URL. One client keeps the session
 * cookie between requests.
 */
public class YzyHttpClient {
	private static AsyncHttpClient client = new AsyncHttpClient() {
		/**
		 * loopj runs every request in one shared context, where concurrent requests overwrite each
		 * other's connection; each request gets a context of its own over the shared one.
		 */
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// A BasicHttpContext built with a parent reads through to the shared context for any
			// attribute it has not set itself. The cookie store and other client-wide settings
			// therefore still apply, while each request's own writes stay in the new context.
			return super.sendRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};
	/**
	 * loopj hands a reply to its callback through a weak reference, so a callback that nothing else
	 * holds could be collected before its reply is handled. Each request's callback stays here until
	 * the request has finished.
	 */
	private static final Set<AsyncHttpResponseHandler> pending = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	/** 以JSON请求体发送 */
	public static void post(Context context, String url, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
		// The entity must already hold the JSON body; this call only sets the content type that
		// goes with it.
		client.post(context, getAbsoluteUrl(url), entity, "application/json;charset=utf-8", held(responseHandler));
	}

	/** 以表单（可带文件）发送 */
	public static void postRequestParams(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// loopj builds the body from params, so they decide whether it is a plain form or
		// multipart with files.
		client.post(getAbsoluteUrl(url), params, held(responseHandler));
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation with no slash handling, read on every call, so a change to BASE_URL
		// takes effect on the next request.
		return HttpUrlConfig.BASE_URL + relativeUrl;
	}

	private static AsyncHttpResponseHandler held(final AsyncHttpResponseHandler callback) {
		// The holder is what loopj sees, and only these four events are passed on. Other overrides
		// on the callback, such as progress or retry notices, are not reached through it.
		AsyncHttpResponseHandler holder = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				callback.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				callback.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onFinish() {
				// The holder is removed before the callback's onFinish runs, so it is released
				// even if that callback throws. Until this point the set is the strong reference
				// keeping both holder and callback alive.
				pending.remove(this);
				callback.onFinish();
			}
		};
		// Added before the request is handed to the client, so no reply can arrive while the
		// callback is still unreferenced. If a request never reaches onFinish, its holder stays in
		// the set.
		pending.add(holder);
		return holder;
	}
}
