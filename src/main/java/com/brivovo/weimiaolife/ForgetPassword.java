/*
 * Resets a forgotten password with two requests from one screen: one button asks the server to
 * text a code to the phone, and another sends the phone, the code and the new password. Both
 * requests go through post, which reads the three fields in a fixed order and sends them as a
 * UTF-8 JSON body through YzyHttpClient. The screen closes itself only when the reset reply
 * carries the success marker, so after any other reply the user can correct the fields and try
 * again.
 */
package com.brivovo.weimiaolife;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.weimiaolife.util.EmptyUtil;
import com.brivovo.zmyl.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码: the phone, the SMS code that registration also asks for, and a new password.
 */
public class ForgetPassword extends BaseActivity {
	private EditText forget_phone;
	private EditText forget_code;
	private EditText forget_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		forget_phone = (EditText) findViewById(R.id.forget_phone);
		forget_code = (EditText) findViewById(R.id.forget_code);
		forget_pwd = (EditText) findViewById(R.id.forget_pwd);
		findViewById(R.id.forget_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.forget_code_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the phone is checked here, because gainCode.do is sent nothing else.
				if (!EmptyUtil.IsNotEmpty(forget_phone.getText().toString())) {
					Toast.makeText(ForgetPassword.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// The handler is the library's plain one, so the reply is never read, and the
				// toast below appears as soon as the request is queued.
				post("gainCode.do", new String[] { "phone" }, new AsyncHttpResponseHandler());
				Toast.makeText(ForgetPassword.this, "验证码已发送,请耐心等待短信！", Toast.LENGTH_SHORT).show();
			}
		});
		findViewById(R.id.forget_bnt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!EmptyUtil.IsNotEmpty(forget_phone.getText().toString())
						|| !EmptyUtil.IsNotEmpty(forget_code.getText().toString())
						|| !EmptyUtil.IsNotEmpty(forget_pwd.getText().toString())) {
					Toast.makeText(ForgetPassword.this, "手机号、验证码和新密码都不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				post(HttpUrlConfig.resetPassword, new String[] { "phone", "code", "password" },
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									JSONObject obj = new JSONObject(content);
									// The server's msg text is shown for every reply that parses.
									// A reply without msg or message throws and falls to the catch
									// below.
									Toast.makeText(ForgetPassword.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
									// Only "reset_success" closes the screen; any other message
									// leaves the fields filled for another try.
									if ("reset_success".equals(obj.getString("message"))) {
										finish();
									}
								} catch (JSONException e) {
									Toast.makeText(ForgetPassword.this, "重置失败，请重试！", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								Toast.makeText(ForgetPassword.this, "重置失败，请重试！", Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
	}

	/** Sends the fields named by keys (phone, code, password, in that order) as JSON. */
	private void post(String url, String[] keys, AsyncHttpResponseHandler handler) {
		// Keys pair with fields by position, so the keys must keep this order and have at most
		// three entries: {"phone"} sends only the phone, and {"phone", "code", "password"} sends
		// all three.
		EditText[] fields = { forget_phone, forget_code, forget_pwd };
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keys.length; i++) {
				// Values are trimmed here, although the empty checks in the click handlers read
				// the untrimmed text.
				json.put(keys[i], fields[i].getText().toString().trim());
			}
			YzyHttpClient.post(this, url, new ByteArrayEntity(json.toString().getBytes("utf-8")), handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
