/*
 * A registration screen that collects an email, a phone number, a password with its confirmation
 * and an SMS code, and can also take an avatar and an invitation code. Tapping the code label
 * posts the phone as JSON to gainCode.do and starts a 60-second countdown that keeps the label
 * disabled. The avatar comes from the album or camera, goes through a 250x250 crop, and is saved
 * as a JPEG whose path is kept in filePath. A QR scan fills code. On submit, addUser posts
 * everything as multipart to HttpUrlConfig.addClient. The response callbacks set backMsg and
 * message handler, which reports the result and opens LoginActivity on success.
 */
package com.brivovo.weimiaolife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.weimiaolife.util.CameraUtil;
import com.brivovo.weimiaolife.util.EmptyUtil;
import com.brivovo.weimiaolife.util.PatternUtil;
import com.brivovo.zmyl.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegiestActivity extends BaseActivity {
	/**
	 * Request code that routes the scanner's reply to its own case in onActivityResult. The
	 * scanner's result code is also compared against 10, but that is a separate check.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 10;
	/**
	 * Started when an SMS code is requested and cancelled in onDestroy, so that it does not touch
	 * the views after the activity is gone.
	 */
	private TimeCount time;
	private TextView rg_code_text;
	private EditText rg_code, rg_username, rg_pwd, rg_two_pwd;
	private TextView rg_phone;
	private Handler handler;
	private ProgressDialog pd;
	private ImageView regiest_back;
	private RelativeLayout regiest_rl_title;
	private TextView rg_bnt;
	private ImageView rg_code_bnt;
	private ImageView rg_username_head;
	int sexValue = 1;
	/**
	 * Holds the email text. It is captured on submit and sent as the "email" parameter.
	 */
	private String username = "";
	private String pwd = "";
	/**
	 * Invitation code taken from a QR scan. It is separate from the SMS code typed into rg_code.
	 */
	private String code = "";
	private String businessName = "";
	/**
	 * Path of the cropped avatar JPEG. An empty value makes addUser send an empty stream instead
	 * of a file.
	 */
	String filePath = "";
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Written by the HTTP callbacks just before they message handler, and read back in
	 * handleMessage to show the toast.
	 */
	private String backMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regiest);
		// pd is dismissed first because addUser shows it. what 1 means success: show a toast, open
		// the login screen and finish this one. what 0 only shows backMsg. Any other value only
		// dismisses pd.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (pd != null) {
					pd.dismiss();
				}
				if (msg.what == 1) {
					Toast.makeText(RegiestActivity.this, backMsg,
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(RegiestActivity.this,
							LoginActivity.class);
					startActivity(intent);
					// Finishing removes the form from the back stack, so Back on the login screen
					// does not return here.
					RegiestActivity.this.finish();
				} else if (msg.what == 0) {
					Toast.makeText(RegiestActivity.this, backMsg,
							Toast.LENGTH_SHORT).show();
				}
			};
		};
		// Runs after setContentView, because every findViewById in initUI needs the inflated
		// layout.
		initUI();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("ResourceAsColor")
	private void initUI() {
		rg_code = (EditText) findViewById(R.id.rg_code);
		rg_phone = (TextView) findViewById(R.id.rg_phone);
		rg_code_text = (TextView) findViewById(R.id.rg_code_text);
		// The countdown lasts 60000 ms and ticks every 1000 ms. onTick shows whole seconds, so
		// 59999 ms left is shown as 59.
		time = new TimeCount(60000, 1000);
		rg_code_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getCode();
			}

			private void getCode() {
				// Only non-emptiness is checked here. The phone's format is checked on submit
				// through isMobileNO.
				if (EmptyUtil.IsNotEmpty(rg_phone.getText().toString())) {
					Toast.makeText(RegiestActivity.this, "获取注册验证码已发送,请耐心等待短信！",
							Toast.LENGTH_SHORT).show();
					// The countdown starts and the label is disabled before the request is sent,
					// whatever the request's outcome. Only TimeCount.onFinish enables the label
					// again.
					time.start();
					rg_code_text.setClickable(false);
					rg_code_text.setBackgroundColor(getResources().getColor(
							R.color.gray));
					JSONObject jsonObject = new JSONObject();
					try {
						// The body is the UTF-8 bytes of a JSON object with a single "phone" key.
						jsonObject.put("phone", rg_phone.getText().toString());
						byte[] bytes = null;
						try {
							bytes = jsonObject.toString().getBytes("utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						ByteArrayEntity entity = new ByteArrayEntity(bytes);
						// The reply is only printed. Neither success nor failure changes the
						// screen.
						YzyHttpClient.post(RegiestActivity.this, "gainCode.do",
								entity, new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											String content) {
										super.onSuccess(statusCode, content);
										System.out.println(content);
									}

									@Override
									public void onFailure(int statusCode,
											Throwable error, String content) {
										super.onFailure(statusCode, error,
												content);
										System.out.println("失败");
									}

									@Override
									public void onFinish() {
										super.onFinish();
										System.out.println("结束");
									}
								});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(RegiestActivity.this, "手机号不能为空！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		regiest_rl_title = (RelativeLayout) findViewById(R.id.regiest_rl_title);
		regiest_back = (ImageView) findViewById(R.id.regiest_back);
		regiest_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		rg_username = (EditText) findViewById(R.id.rg_username);
		rg_pwd = (EditText) findViewById(R.id.rg_pwd);
		rg_two_pwd = (EditText) findViewById(R.id.rg_two_pwd);

		rg_bnt = (TextView) findViewById(R.id.rg_bnt);
		rg_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stored in fields because addUser reads username and pwd later.
				username = rg_username.getText().toString();
				pwd = rg_pwd.getText().toString();
				String two_pwd_str = rg_two_pwd.getText().toString();
				// The checks run in this order: email, phone, password, confirmation, match, SMS
				// code. The first failure shows a toast and returns. The literal text "null"
				// counts as empty.
				if ("".equals(username) || "null".equals(username)
						|| username == null) {
					Toast.makeText(RegiestActivity.this, "邮箱不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (!EmptyUtil.IsNotEmpty(rg_phone.getText().toString())) {
					Toast.makeText(RegiestActivity.this, "手机号不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(pwd) || "null".equals(pwd) || pwd == null) {
					Toast.makeText(RegiestActivity.this, "密码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(two_pwd_str)) {
					Toast.makeText(RegiestActivity.this, "确认密码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (!pwd.equals(two_pwd_str)) {
					Toast.makeText(RegiestActivity.this, "二次密码不一致",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (!EmptyUtil.IsNotEmpty(rg_code.getText().toString())) {
					Toast.makeText(RegiestActivity.this, "验证码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Formats are checked only after every field is non-empty, and both the phone and
				// the email must pass before anything is sent.
				if (PatternUtil.isMobileNO(rg_phone.getText().toString())
						&& PatternUtil.isEmail(username)) {
					addUser();
				} else {
					Toast.makeText(
							RegiestActivity.this,
							"手机号或者邮箱非法，请输入正确的手机号或者邮箱！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		rg_code = (EditText) findViewById(R.id.rg_code);
		rg_code_bnt = (ImageView) findViewById(R.id.rg_code_bnt);
		rg_code_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(RegiestActivity.this,
						MipcaActivityCapture.class);
				// CLEAR_TOP closes any activities above an existing scanner instance, so its
				// result comes back to this request.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
		});
		rg_username_head = (ImageView) findViewById(R.id.rg_username_head);
		rg_username_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowPickDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1: picked from album, 2: taken by camera, 3: cropped, 10: QR scan
		switch (requestCode) {
		case 1:
			// Only a non-null data is passed on to cropping. Its URI points to the picked image.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			// The camera writes to the file given in the "output" extra, so this path must match
			// the one used in ShowPickDialog.
			if (resultCode != RESULT_OK) {
				break;
			}
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/xiaoma.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null) {
				// The crop was asked for with return-data, so the bitmap comes back inside the
				// extras of data.
				setPicToView(data);
			}
			break;
		case SCANNIN_GREQUEST_CODE:
			// The scanner reports success with result code 10. If the text has no "#",
			// businessName keeps its earlier value and that is shown.
			if (resultCode == 10) {
				// scan result has the form "invitationCode#businessName"
				String result = data.getExtras().getString("result");
				if (!TextUtils.isEmpty(result) && result.contains("#")) {
					// "A12#Shop" gives code "A12" and businessName "Shop". With "a#b#c", anything
					// after the second part is ignored.
					String[] strA = result.split("#");
					code = strA[0];
					businessName = strA[1];
				}
				// The business name is shown, and the SMS code field keeps what was typed. The
				// invitation code itself is kept in code and sent as "invitationcode".
				Toast.makeText(this, businessName, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Called for every request code, including those the switch handles.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addUser() {
		// Stays on screen until handler dismisses it. Every branch of the response handler below
		// sends handler a message.
		pd = ProgressDialog.show(this, "", "数据提交中，请稍后……");
		RequestParams requestParams = new RequestParams();
		requestParams.put("email", username);
		requestParams.put("phone", rg_phone.getText().toString());
		requestParams.put("code", rg_code.getText().toString());
		requestParams.put("password", pwd);
		// Sent only after a scan has set code.
		if (!TextUtils.isEmpty(code)) {
			requestParams.put("invitationcode", code);
		}
		// With an avatar, the file goes under "uploads" together with its type and resize hint.
		// Without one, a zero-length stream is sent under "uploads" instead.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists() && file != null) {
				try {
					requestParams.put("uploads", file);
					requestParams.put("file_type", "jpg");
					requestParams.put("resize", "250X250");
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			byte[] empt = new byte[0];
			InputStream emptIS = new ByteArrayInputStream(empt);
			requestParams.put("uploads", emptIS);
		}
		YzyHttpClient.postRequestParams(HttpUrlConfig.addClient, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						backMsg = "注册后台接口请求异常！";
						// what 0 makes handler show backMsg and keep the form open.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject obj = new JSONObject(response);
							// getString throws if "message" or "msg" is missing, which leads to
							// the data-error message in the catch. Only "add_success" counts as
							// success. Any other value shows the server's msg.
							String message = obj.getString("message");
							String msg = obj.getString("msg");
							if ("add_success".equals(message)) {
								backMsg = "恭喜你注册成功!";
								handler.sendEmptyMessage(1);
							} else {
								backMsg = msg;
								handler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							backMsg = "注册异常，服务器返回数据异常!";
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * The negative button opens the album with request 1. The positive button opens the camera
	 * with request 2. Both results later go to the crop step.
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("头像设置")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The album is offered only while external storage is mounted. Otherwise a
						// toast is shown.
						if (Environment.MEDIA_MOUNTED
								.equals(Environment.getExternalStorageState())) {
							Intent intent = new Intent(Intent.ACTION_PICK,
									null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, 1);
						} else {
							Toast.makeText(RegiestActivity.this, "SD卡未加载！",
									Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						boolean isCamera = CameraUtil
								.checkCameraHardware(RegiestActivity.this);
						if (isCamera) {
							Intent intent = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							// Points the camera at xiaoma.jpg in the external storage root, which
							// case 2 of onActivityResult reads back.
							intent.putExtra("output", Uri.fromFile(new File(
									Environment.getExternalStorageDirectory(),
									"xiaoma.jpg")));
							startActivityForResult(intent, 2);
						} else {
							Toast.makeText(RegiestActivity.this, "手机无相机，无法拍照！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}).show();
	}

	/**
	 * Asks for a 1:1 crop scaled to 250x250 and returned as a bitmap in the result extras. The
	 * result comes back as request 3 and is handled by setPicToView.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			FileOutputStream b = null;
			String timeString = String
					.valueOf(System.currentTimeMillis());
			filePath = HttpUrlConfig.cacheDir + "/" + timeString + ".jpg";
			try {
				b = new FileOutputStream(filePath);
				photo.compress(Bitmap.CompressFormat.JPEG, 100, b);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Flushed and closed in finally, so the stream is released whether compress
				// succeeds or opening the file threw.
				if (b != null) {
					try {
						b.flush();
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			ImageLoader.getInstance().displayImage("file://" + filePath,
					rg_username_head, options, animateFirstListener);
		}
	}

	/**
	 * Uploads the current avatar file alone, with the same type and resize hint, to addClient. It
	 * does nothing when the file does not exist. A failure shows a toast with the error and
	 * content. A success only parses the response.
	 */
	public void sendPic() {
		File file = new File(filePath);
		if (file.exists() && file != null) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("file_type", "jpg");
			requestParams.put("resize", "250X250");
			try {
				requestParams.put("uploads", file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			YzyHttpClient.postRequestParams(HttpUrlConfig.addClient,
					requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(
									RegiestActivity.this,
									"图片上传失败：" + error.toString() + content,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							try {
								new JSONObject(response);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}
	}

	/**
	 * Drives the SMS-code label: onTick keeps it disabled and shows seconds left, and onFinish
	 * restores it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			rg_code_text.setText("发送");
			rg_code_text.setClickable(true);
			// Restores the label's drawable background, which replaces the gray color set when the
			// code was requested.
			rg_code_text.setBackgroundResource(R.drawable.corners_yy_yy);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Kept disabled on every tick, as well as once when the code was requested.
			rg_code_text.setClickable(false);
			rg_code_text.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// time is created in initUI, so it is non-null once onCreate has finished.
		if (time != null) {
			time.cancel();
		}
	}
}
