package com.brivovo.weimiaolife.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

/**
 * Sends the app's requests to the server at HttpUrlConfig.BASE_URL. One client keeps the session
 * cookie between requests.
 */
public class YzyHttpClient {
	private static AsyncHttpClient client = new AsyncHttpClient();

	/** 以JSON请求体发送 */
	public static void post(Context context, String url, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
		client.post(context, getAbsoluteUrl(url), entity, "application/json;charset=utf-8", responseHandler);
	}

	/** 以表单（可带文件）发送 */
	public static void postRequestParams(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return HttpUrlConfig.BASE_URL + relativeUrl;
	}
}
