/*
 * Collects a text review, a star rating and optional photos for one product, then posts the review
 * as JSON to the server. The product id and name come from the launching intent. Photo buttons
 * open the camera or the gallery, each captured or picked image goes through the system crop
 * screen, and the cropped bitmap is saved to the cache directory and shown in an image slot. The
 * shared flag field records which button started that chain, so it must be set before the camera
 * or gallery opens; it is read only when the crop result arrives. Server replies become handler
 * messages that show a toast and, on success, move on to the orders list.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.weimiaolife.util.CameraUtil;
import com.brivovo.zmyl.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布对商品订单的评论
 * 
 */
public class OrderCommentActivity extends BaseActivity {

	private RatingBar ratingBar; // 星级评分
	private EditText comentText; // 用户编辑评论的文本框
	private Handler handler; // 用来操作主界面ui
	private TextView sendBtn; // 发布评论的按钮
	private ImageView backBtn; // 取消按钮
	/**
	 * Overwritten with the path of each newly saved crop.
	 */
	private String filePath = null; // 拍摄图片的路径
	private ImageView imgBtn1; // 拍照按钮
	private ImageView imgBtn2; // 选择图片按钮
	private ImageView imgBtn3; // 选择图片按钮
	private ImageView imgBtn4; // 选择图片按钮
	private CheckBox isHideName; // 匿名评论
	private TextView producttitle;
	/**
	 * 0 means the camera button and 1 to 3 the three album buttons; putPicTo reads it after
	 * cropping to choose the target view.
	 */
	private int flag = -1; // 标记哪个的图片按钮
	/**
	 * True while imgBtn2, imgBtn3 and imgBtn4 respectively have not yet received a picture; a
	 * camera photo fills the first slot still true, and each album button clears its own flag.
	 */
	private Boolean img1 = true;
	private Boolean img2 = true;
	private Boolean img3 = true;
	private int productid; // 商品id
	private String productname;
	/**
	 * Copied from the rating bar only when send is pressed with non-empty text, so it stays 0
	 * until then.
	 */
	private double starlevel = 0f;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();// 图片加载监听器
	DisplayImageOptions options ; // 图片显示参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_comment);
		
		// The extras bundle is dereferenced directly, so the intent must carry one; a missing
		// productid key yields 0.
		productid = getIntent().getExtras().getInt("productid");
		productname = getIntent().getExtras().getString("productname");

		// 处理消息：0表示评价失败，1表示评价成功
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(getBaseContext(), "评价失败，请重试！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(getBaseContext(), "评价成功!", Toast.LENGTH_SHORT).show();
					// On success the orders list opens with state 4 and this screen finishes, so
					// back does not return to the submitted form.
					Intent it = new Intent(OrderCommentActivity.this,SuccessOrdersActivity.class); 
					it.putExtra("state", 4);
					startActivity(it);
					finish();
				}
				return true;
			}
		});

		// 初始化界面
		initUI();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		backBtn = (ImageView) findViewById(R.id.setting_back);
		sendBtn = (TextView) findViewById(R.id.order_comment_send);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		comentText = (EditText) findViewById(R.id.comment_text);
		isHideName = (CheckBox) findViewById(R.id.isHideName);
		imgBtn1 = (ImageView) findViewById(R.id.send_img_01);
		imgBtn2 = (ImageView) findViewById(R.id.send_img_02);
		imgBtn3 = (ImageView) findViewById(R.id.send_img_03);
		imgBtn4 = (ImageView) findViewById(R.id.send_img_04);
		producttitle = (TextView) findViewById(R.id.order_business_name);
		producttitle.setText(productname);

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// 发布评论
		sendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty rejects only null or zero-length text, so a review made only
				// of spaces is still sent.
				if (!TextUtils.isEmpty(comentText.getText().toString())) {
					starlevel = ratingBar.getRating();
					sendComment();
				} else {
					Toast.makeText(getBaseContext(), "评价内容不能为空！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 拍照。注意底下判断的数字不能有重复
		imgBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag must be set before the intent starts, because putPicTo reads it only after
				// the crop result returns.
				flag = 0;
				goToCamera();
			}
		});

		// 本地相册。注意底下判断的数字不能有重复
		imgBtn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 1;
				goToAlbum();
			}
		});

		// 本地相册。注意底下判断的数字不能有重复
		imgBtn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 2;
				goToAlbum();
			}
		});

		// 本地相册。注意底下判断的数字不能有重复
		imgBtn4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 3;
				goToAlbum();
			}
		});
	}

	/**
	 * 跳转到系统拍照界面
	 */
	private void goToCamera() {
		if (CameraUtil.checkCameraHardware(this)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定照片路径和文件名
			File out = new File(Environment.getExternalStorageDirectory(),
					"pinglun1.jpg");
			Uri uri = Uri.fromFile(out);
			// 指定存储路径，这样就可以保存原图了
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request codes are 2 for the camera, 1 for the gallery and 3 for the crop; these are
			// the numbers the comments above say must stay distinct.
			startActivityForResult(intent, 2);
		} else {
			Toast.makeText(this, "手机无相机，无法拍照！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 从系统相册中获取到图片并进行截图
	 */
	private void goToAlbum() {
		// 检测sd是否可用
		String state = Environment.getExternalStorageState();
		// Without mounted external storage the picker is not started, and flag keeps the value
		// just set.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "SD卡未加载！", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both source results are fed into the crop screen, and only its result, code 3, saves and
		// shows a picture.
		switch (requestCode) {
		case 1:
			// A cancelled pick gives null data, so nothing is cropped; resultCode is not checked
			// in this case.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			// On cancel the fixed file may be absent or hold an earlier capture, so only RESULT_OK
			// goes on to cropping.
			if (resultCode != RESULT_OK) {
				break;
			}
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/pinglun1.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存裁剪后的图片并显示
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// Because the crop intent asks for return-data, the 200 x 300 bitmap arrives in the
			// "data" extra instead of as a file.
			Bitmap photo = extras.getParcelable("data");

			FileOutputStream b = null;
			// The millisecond timestamp gives each saved crop its own file name.
			String ts = System.currentTimeMillis() + "";
			filePath = HttpUrlConfig.cacheDir + "/" + ts + ".jpg";

			try {
				b = new FileOutputStream(filePath);
				// Quality 100 gives the largest JPEG; on FileNotFoundException nothing is written,
				// yet the display call below still runs.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, b);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Flush and close sit in finally so the stream is released even if compress
				// throws; they are skipped when the stream never opened.
				try {
					if (b != null) {
						b.flush();
						b.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The saved file, not the bitmap, is loaded into the view chosen by putPicTo, which
			// also marks that slot as taken.
			ImageLoader.getInstance().displayImage("file://" + filePath,
					putPicTo(), options, animateFirstListener);
		}
	}

	/**
	 * 调整图片大小
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		// 200 x 300 keeps the 2 : 3 ratio set above.
		intent.putExtra("outputY", 300);
		// return-data true makes the crop screen hand the bitmap back in the result extras, which
		// setPicToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 选出用来显示图片的ImageView
	 */
	private ImageView putPicTo() {
		// Example: camera, camera, then the fourth button: the first shot finds img1 true and goes
		// to imgBtn2, the second finds img2 true and goes to imgBtn3, and flag 3 puts the album
		// picture in imgBtn4. A further camera shot with img1 and img2 false lands in imgBtn4
		// whatever img3 is. Any other flag returns null.
		ImageView img = null;

		if (flag == 0) {
			if (img1) {
				img1 = false;
				img = imgBtn2;
			} else if (img2) {
				img2 = false;
				img = imgBtn3;
			} else {
				img3 = false;
				img = imgBtn4;
			}
		} else if (flag == 1) {
			img1 = false;
			img = imgBtn2;
		} else if (flag == 2) {
			img2 = false;
			img = imgBtn3;
		} else if (flag == 3) {
			img3 = false;
			img = imgBtn4;
		}
		return img;
	}

	/**
	 * 发表评论
	 */
	private void sendComment() {
		String content = comentText.getText().toString();
		// This local shadows the field flag; 1 marks a normal review and 2 an anonymous one.
		int flag = 1;	// 评论的标记位，2表示匿名
		
		if(isHideName.isChecked()){
			flag = 2;
		}
		
		JSONObject jsonObject = new JSONObject();
		try {
			// These five keys form the request body; a JSONException is only logged, leaving the
			// object with whatever keys were put so far.
			jsonObject.put("clientid", CacheUtil.userid);
			jsonObject.put("content", content);
			jsonObject.put("productid", productid);
			jsonObject.put("discussflag", flag);
			jsonObject.put("starlevel", starlevel);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			// The JSON is sent as raw UTF-8 bytes in the request body, not as form parameters.
			byte[] strEntity = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity b = new ByteArrayEntity(strEntity);
			YzyHttpClient.post(OrderCommentActivity.this,
					HttpUrlConfig.addproductDiscuss, b,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statecode, String arg0) {
							// Only status 200 is parsed; any other status reaching onSuccess sends
							// no message, so no toast appears.
							if (statecode == 200) {
								try {
									JSONObject json = new JSONObject(arg0);
									// Only the message value "add_error" counts as failure and any
									// other value as success, while a missing key or unparsable
									// body throws and sends nothing.
									if (json.getString("message").equals(
											"add_error")) {
										handler.sendEmptyMessage(0);
									} else {
										handler.sendEmptyMessage(1);
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onFailure(Throwable arg0) {
							System.out.println(arg0.toString());
							// A transport failure prints the error and shows the failure toast
							// through message 0.
							handler.sendEmptyMessage(0);
						}
					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
}
