/*
 * Receives Baidu push broadcasts and branches on three intent actions: pass-through messages,
 * method results and notification clicks. Only the click branch acts on its data, parsing the
 * custom-content JSON for a news id and type and printing the raw content to standard output.
 */
package com.brivovo.weimiaolife.baidu;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 */

public class PushMessageReceiver extends BroadcastReceiver {

	/**
	 * 当前Tag用于日志输出
	 */
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	AlertDialog.Builder builder;// 弹出对话框对象

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			// 透传消息
			String message = intent.getExtras().getString(
					"message_string");

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent.getStringExtra("method");
			int errorCode = intent.getIntExtra("error_msg", 0);
			if (intent.getByteArrayExtra("content") != null) {
				String content = new String(
						intent.getByteArrayExtra("content"));
			}

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			// 获取自定义通知推送过来的内容
			String newsStr = intent
					.getStringExtra("extra_extra_custom_content");
			int newstype = 0;

			// A missing key or malformed JSON throws JSONException, which is printed and leaves
			// newstype at 0.
			try {
				JSONObject newsObj = new JSONObject(newsStr);
				// getInt throws here when newid is absent, before newstype is read, so both keys
				// must be present for newstype to be set.
				newsObj.getInt("newid");// 消息ID
				newstype = newsObj.getInt("newstype");// 消息类型
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			System.out.println("\u93ba\u3129\ufffd\u93c2\u4f34\u6908\u6dc7\u2103\u4f05" + newsStr);
		}

	}
}
