/*
 * Shows the signed-in user's profile and lets them edit it, with every displayed value read from
 * CacheUtil's static fields. onCreate builds the handler, finds the next membership level in
 * CacheUtil.mbList, then fills the views. Changes to the nickname, login password, phone or pay
 * password go through a two-field dialog; updateUserinfo posts them and reports back through the
 * handler as a message code. A new head picture comes from the gallery or the camera, is cropped
 * to a square, written to the cache dir by setPicToView and uploaded by changeHead. Logout clears
 * cached and saved credentials and opens MainActitvity.
 */
package com.brivovo.weimiaolife;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.bean.Menbers;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.weimiaolife.util.CameraUtil;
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

public class UserinfoActivity extends BaseActivity {
	private ImageView user_info_head;
	/**
	 * Not assigned anywhere in this class, and passed as it is to every ImageLoader call.
	 */
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private TextView changeHeadBtn;
	private Handler handler;
	private ProgressDialog pd = null;
	/**
	 * Path of the last cropped head picture written by setPicToView. It stays empty until then,
	 * and while it is empty changeHead sends an empty upload instead of a file.
	 */
	String filePath = "";
	private ImageView user_info_back;
	private TextView user_info_level_name;
	private TextView user_info_level_count;
	private ImageView user_info_level_head;
	private ImageView user_info_level_next_head;
	private MySeekBar user_info_level_seekbar;
	
	/**
	 * These four fields are filled by getNextUserLevel from the Menbers entry whose id is the
	 * user's level id plus one. If no entry matches they keep these defaults, and the -1 start
	 * count then feeds the progress calculation in initUI.
	 */
	private String next_user_level="";
	private int next_user_level_id=0;
	private String next_user_level_head="";
	private int next_user_level_start_count=-1;
	private TextView user_info_phone_text;
	private TextView user_info_name_text;
	private SharedPreferences sp;
	/**
	 * Kept as a field so that logout can clear the saved login in the "AUTO_LOGIN" preferences.
	 */
	private SharedPreferences.Editor edit;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// Handles the codes sent by updateUserinfo: 0 means failure, and 1 to 4 are the edit types
		// from setingAllClick. Each success code refreshes the matching view from CacheUtil, which
		// updateUserinfo has already updated.
		handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				int msgid = msg.what;
				// Every code closes the progress dialog that updateUserinfo opened; pd stays null
				// until the first submit.
				if (pd != null) {
					pd.dismiss();
				}
				if (msgid == 0) {
					Toast.makeText(UserinfoActivity.this, "操作失败，请重新操作！", Toast.LENGTH_SHORT).show();
				} else if (msgid == 1) {//修改昵称
					Toast.makeText(getBaseContext(), "修改昵称成功！", Toast.LENGTH_SHORT).show();
					user_info_name_text.setText(CacheUtil.name);
				} else if (msgid == 3) {//修改手机号
					// The length check keeps substring(7, 11) in range; a shorter phone gets no
					// toast and no view update.
					if(!TextUtils.isEmpty(CacheUtil.phone) && CacheUtil.phone.length() >= 11){
						Toast.makeText(getBaseContext(), "重新绑定手机成功！", Toast.LENGTH_SHORT).show();
						// Shows characters 0 to 2 and 7 to 10 of the phone, so "12345678901"
						// appears as "123****8901".
						user_info_phone_text.setText("绑定手机 "+CacheUtil.phone.substring(0, 3)+"****"+CacheUtil.phone.substring(7, 11));
					}
				} else if (msgid == 2) {//修改密码
					Toast.makeText(UserinfoActivity.this, "密码修改成功！", Toast.LENGTH_SHORT).show();
				} else if(msgid==4){
					Toast.makeText(UserinfoActivity.this, "支付密码修改成功！", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		// initData must run first, because initUI reads next_user_level_head and
		// next_user_level_start_count, which getNextUserLevel sets.
		initData();
		initUI();
	}
	private void initData() {
		sp = getSharedPreferences("AUTO_LOGIN", MODE_PRIVATE);
		edit = sp.edit();
		getNextUserLevel();
	}
	private void getNextUserLevel() {
		// Linear scan that stops at the first match; with a null or empty list the next-level
		// fields keep their defaults.
		if(CacheUtil.mbList!=null&&CacheUtil.mbList.size()>0){
			int nextUserLevelId = CacheUtil.user_level_id+1;
			for (int i = 0; i < CacheUtil.mbList.size(); i++) {
				Menbers mb = CacheUtil.mbList.get(i);
				if(mb.getMenberid()==nextUserLevelId){
					 next_user_level_id = mb.getMenberid();
					 next_user_level = mb.getMenbername();
					 next_user_level_head = mb.getPicaddress();
					 next_user_level_start_count = mb.getStartcount();
					break;
				}
			}
		}
	}
	
	
	private void initUI() {
		user_info_level_head = (ImageView)findViewById(R.id.user_info_level_head);
		ImageLoader.getInstance().displayImage(CacheUtil.user_level_head, user_info_level_head, options, animateFirstListener);
		
		user_info_level_next_head = (ImageView)findViewById(R.id.user_info_level_next_head);
		ImageLoader.getInstance().displayImage(next_user_level_head, user_info_level_next_head, options, animateFirstListener);
		
		user_info_level_count = (TextView)findViewById(R.id.user_info_level_count);
		user_info_level_count.setText("积分:"+CacheUtil.miaofen);
		user_info_level_name = (TextView)findViewById(R.id.user_info_level_name);
		user_info_level_name.setText("会员等级:"+CacheUtil.user_level);
		
		user_info_back = (ImageView)findViewById(R.id.user_info_back);
		user_info_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				finish();
			}
		});
		
		user_info_head = (ImageView) findViewById(R.id.user_info_head);
		ImageLoader.getInstance().displayImage(CacheUtil.headaddress, user_info_head, options, animateFirstListener);
		changeHeadBtn = (TextView) findViewById(R.id.changeHeadPhoto);
		changeHeadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowPickDialog();
			}
		});
		
		user_info_level_seekbar = (MySeekBar)findViewById(R.id.user_info_level_seekbar);
		user_info_level_seekbar.setEnabled(false);//不可拖动
		//设置下一级别进度
		int one = (int) (CacheUtil.totalCost-CacheUtil.user_level_start_count);
		int two = next_user_level_start_count-CacheUtil.user_level_start_count;
		int p = 0;
		if(two!=0){
			p = one*100/two;
		}
		user_info_level_seekbar.setProgress(p);
		
		user_info_phone_text = (TextView) findViewById(R.id.user_info_phone_text);
		// equals is called on CacheUtil.phone before any other check, so it must not be null here.
		// Only values of at least 11 characters are shown masked; anything else, including the
		// text "null", shows the not-bound text.
		if(!CacheUtil.phone.equals("null")&&!TextUtils.isEmpty(CacheUtil.phone)&&CacheUtil.phone.length()>=11){
			user_info_phone_text.setText( "绑定手机 "+CacheUtil.phone.substring(0, 3)+"****"+CacheUtil.phone.substring(7, 11));
		}else{
			user_info_phone_text.setText( "尚未绑定手机");
		}
		
		user_info_name_text = (TextView) findViewById(R.id.user_info_name_text);
		user_info_name_text.setText(CacheUtil.name);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	};

	/**
	 * 设置项点击处理
	 */
	public void setingAllClick(View v){
		// Called for the settings rows by view id. Types 1 to 4 are the same codes that
		// updateUserinfo uses to pick the field name and that the handler uses to pick its success
		// message.
		int id = v.getId();
		switch (id) {
		case R.id.user_info_name_update://昵称修改
			inputTitleDialog("用户名修改",1);
			break;
		case R.id.user_info_pwd_update://密码修改
			inputTitleDialog("账号密码修改",2);
			break;
		case R.id.user_info_phone_update://手机号修改
			inputTitleDialog("手机号更换",3);
			break;
		case R.id.user_info_pay_pwd_update://支付密码修改
			inputTitleDialog("支付密码修改",4);
			break;
		case R.id.logout://退出登录
			logout();
			break;
		}
	}
	
	
	 /**
	  * Builds a dialog with the account password box above the new-value box. The new value
	  * becomes a password field for types 2 and 4 and a phone keypad for type 3, and is capped at
	  * 40 characters. Confirm submits only when both boxes are non-empty; otherwise it shows a
	  * toast and sends nothing.
	  */
	 private void inputTitleDialog(String typeName, final int type) {  
		 	
		 final EditText inputServer = new EditText(this);  
		 inputServer.setHint("请输入修改后内容");
		 final EditText pwd = new EditText(this);
		 pwd.setHint("请输入账号密码");
		 // TYPE_CLASS_TEXT combined with the password variation masks the typed characters.
		 pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		 
         LinearLayout ll = new LinearLayout(this);
         ll.setOrientation(LinearLayout.VERTICAL);
         ll.addView(pwd);
         ll.addView(inputServer);
         
        if(type==4 || type ==2){
        	inputServer.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }else if(type==3){
        	inputServer.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        
        InputFilter[] filters = {new InputFilter.LengthFilter(40)};
        inputServer.setFilters(filters);
        
		AlertDialog.Builder builder = new AlertDialog.Builder(UserinfoActivity.this);  
        builder.setTitle(typeName)  
        .setIcon(R.drawable.ic_launcher)  
        .setView(ll)  
        .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString(); //用户输入的内容
				String pwdStr = pwd.getText().toString();
				// The new value is checked before the password, so when both are empty only the
				// empty-content toast appears.
				if (TextUtils.isEmpty(inputName)) {
					Toast.makeText(UserinfoActivity.this, "修改内容为空！", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(pwdStr)) {
					Toast.makeText(UserinfoActivity.this, "账号密码为空！", Toast.LENGTH_SHORT).show();
				}else{
					updateUserinfo(pwdStr,inputName,type);
				}
			}
        });  
        builder.show();  
		
	 }

	
	/**
	 * Posts an empty JSON object as a UTF-8 body to logoutClient. Local state is cleared only on
	 * success; a failure just prints, and the user stays signed in.
	 */
	private void logout() {
		try {
			JSONObject jsonObject = new JSONObject();
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.logoutClient, entity, new AsyncHttpResponseHandler(){
				/**
				 * 失败方法
				 */
				@Override
				public void onFailure(Throwable error) {
					System.out.println("操作失败！");
				};
				/**
				 * 成功方法
				 */
				@Override
				public void onSuccess(String response) {
					CacheUtil.userid = 0;
					CacheUtil.headaddress = "";
					CacheUtil.userName = "";
					CacheUtil.balance = "";
					CacheUtil.name = "";
					CacheUtil.miaobi = "";
					// Clearing isCheck, pwd and username in AUTO_LOGIN stops the old account from
					// signing in again automatically; each put commits on its own.
					edit.putBoolean("isCheck", false).commit();
					edit.putString("pwd", "").commit();
					edit.putString("username","").commit();
					Intent intent = new Intent(UserinfoActivity.this,MainActitvity.class);
					startActivity(intent);
					finish();
				};
				/**
				 * 完成后调用，失败，成功，都要调用
				 */
				@Override
				public void onFinish() {
					System.out.println("完成后调用，失败，成功，都要调用");
				};
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交用户信息修改信息
	 * @param pwd
	 * @param updateContent
	 * @param type
	 */
	private void updateUserinfo(String pwd, final String updateContent,final int type) {
		// Stored in the field so the handler can dismiss it whatever code arrives.
		pd = ProgressDialog.show(this, "", "数据提交中...");
		RequestParams requestParams = new RequestParams();
		// An empty stream goes under "uploads", matching changeHead's no-file branch, so this
		// request always carries that part.
		byte[] empt = new byte[0];
		InputStream emptIS = new ByteArrayInputStream(empt);
		requestParams.put("uploads",emptIS);
		requestParams.put("clientid", CacheUtil.userid + "");
		requestParams.put("pwd", pwd);
		// Exactly one field, named by type, carries the new value; any other type sends only
		// clientid and pwd.
		if(type==1){
			requestParams.put("clientname", updateContent);
		}else if(type==2){
			requestParams.put("password", updateContent);
		}else if(type==3){
			requestParams.put("phone", updateContent);
		}else if(type==4){
			requestParams.put("paypassword", updateContent);
		}
		YzyHttpClient.postRequestParams(HttpUrlConfig.updateClient, requestParams,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					// Success requires a JSON body whose "message" is "update_success". Any other
					// value, a missing key or a non-JSON body sends code 0, and CacheUtil is not
					// touched.
					if(!"update_success".equals(new JSONObject(response).getString("message"))){
						handler.sendEmptyMessage(0);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
					return;
				}
				if(type==1){
					CacheUtil.name = updateContent;
				}else if(type==2){
					CacheUtil.password = updateContent;
				}else if(type==3){
					CacheUtil.phone = updateContent;
				}else if(type==4){
					CacheUtil.paypassword = updateContent;
				}
				// The type number doubles as the handler's success code for branches 1 to 4.
				handler.sendEmptyMessage(type);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	
		
	}


	/* 
	 * 从相册获取 
	 */
	public static final int PHOTO_REQUEST_GALLERY = 1; 
	/* 
	 * 从相机获取 
	 */
	public static final int PHOTO_REQUEST_CAREMA = 2; 
	/* 
	 * 裁剪结果 
	 */
	private static final int PHOTO_RESULT_ZOOM = 3; 

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Routes each result. A gallery pick goes to the crop step with the chosen URI, a camera
		// shot goes to the crop step with headphoto.jpg, and a crop result goes to setPicToView.
		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			if(data != null){
				startPhotoZoom(data.getData());
			}
			break;
		case PHOTO_REQUEST_CAREMA:
			// The camera writes its photo to the EXTRA_OUTPUT file rather than returning it in
			// data, so only resultCode shows whether the shot succeeded.
			if (resultCode != RESULT_OK) {
				break;
			}
			// This must be the same path that ShowPickDialog passes as EXTRA_OUTPUT; changing one
			// means changing the other.
			File temp = new File(Environment.getExternalStorageDirectory() 
					+ "/headphoto.jpg"); 
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case PHOTO_RESULT_ZOOM:
			if(data != null){
				setPicToView(data);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* 
	 * * 选择提示对话框 
	 */
	private void ShowPickDialog(){
		new AlertDialog.Builder(this)
		.setTitle("头像设置")
		.setNegativeButton("相册", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//判断有无SD卡
				if("mounted".equals(Environment.getExternalStorageState())){
					Intent intent = new Intent(Intent.ACTION_PICK, null); 
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
							"image/*"); 
					startActivityForResult(intent, PHOTO_REQUEST_GALLERY); 
				}else{
					Toast.makeText(UserinfoActivity.this, "SD卡未加载！", Toast.LENGTH_SHORT).show();
				}

			}
		})
		.setPositiveButton("拍照", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The capture intent is started only when CameraUtil reports camera hardware;
				// otherwise a toast explains there is no camera.
				boolean checkCameraHardware = CameraUtil.checkCameraHardware(UserinfoActivity.this);
				if(checkCameraHardware){
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); 
					intent.putExtra(MediaStore.EXTRA_OUTPUT, 
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "headphoto.jpg"))); 
					startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
				}else{
					Toast.makeText(UserinfoActivity.this, "手机无相机，无法拍照！", Toast.LENGTH_SHORT).show();
				}
			}
		})
		.show();
	};

	/* 
	 * * 保存裁剪之后的图片数据 
	 * * @param picdata 
	 */
	private void setPicToView(Intent picdata){
		Bundle extras = picdata.getExtras();
		if(extras != null){
			// The crop step returns the bitmap in the "data" extra because startPhotoZoom sets
			// return-data to true.
			Bitmap photo = extras.getParcelable("data");
			FileOutputStream out = null;
			// The millisecond timestamp gives each crop a fresh file under HttpUrlConfig.cacheDir.
			// filePath is set before writing so that changeHead and the display below both use the
			// same path.
			String timeString = System.currentTimeMillis()+"";
			filePath = HttpUrlConfig.cacheDir+"/"+timeString+".jpg";
			try {
				out = new FileOutputStream(filePath);
				photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs after the finally block has flushed and closed the stream, so the upload reads
			// a complete file. The local file is displayed immediately, whatever the upload
			// result.
			changeHead();
			ImageLoader.getInstance().displayImage("file://"+filePath, user_info_head,options,animateFirstListener);
		}
	}

	/**
	 * Uploads the file at filePath to addClient with a jpg type and a 250X250 resize hint, and
	 * shows the error in a toast on failure. Does nothing if no file exists at that path.
	 */
	public void sendPic() {
		//上传头像
		File file = new File(filePath);
		if(file!=null&&file.exists()){
			//上传头像
			RequestParams requestParams = new RequestParams();
			requestParams.put("file_type", "jpg");
			requestParams.put("resize", "250X250");
			try {
				requestParams.put("uploads",file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			YzyHttpClient.postRequestParams(HttpUrlConfig.addClient, requestParams,new AsyncHttpResponseHandler(){

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Toast.makeText(UserinfoActivity.this, "图片上传失败："+error.toString()+content, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						JSONObject obj = new JSONObject(response);
						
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

	/* 
	 * *裁剪图片方法实现 
	 * * @param uri 
	 */

	public void startPhotoZoom(Uri uri) { 
		// Asks for a 1:1 crop scaled to 250 by 250. return-data makes the result come back as a
		// bitmap extra, which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪 
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例 
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1); 
		// outputX,outputY 是剪裁图片的宽高 
		intent.putExtra("outputX", 250); 
		intent.putExtra("outputY", 250); 
		intent.putExtra("return-data", true); 
		startActivityForResult(intent, PHOTO_RESULT_ZOOM); 
	}
	
	/**
	 * 头像设置提交
	 */
	private void changeHead() {
		//上传头像
		RequestParams requestParams = new RequestParams();
		// With a saved file, sends it with the type and size hints; with an empty filePath, sends
		// an empty stream. A non-empty path whose file is missing sends no "uploads" part at all.
		if(!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			if(file!=null&&file.exists()){
				try {
					requestParams.put("uploads",file);
					requestParams.put("file_type", "jpg");
					requestParams.put("resize", "250X250");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}else{
			byte[] empt = new byte[0];
			InputStream emptIS = new ByteArrayInputStream(empt);
			requestParams.put("uploads",emptIS);
		}
		requestParams.put("clientid", CacheUtil.userid + "");
		
		// Uses the same updateClient endpoint as updateUserinfo, but sends no pwd.
		YzyHttpClient.postRequestParams(HttpUrlConfig.updateClient, requestParams,new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(UserinfoActivity.this, "图片设置失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject obj = new JSONObject(response);
					String message = obj.getString("message");
					// getString throws if "msg" is absent, so such a response ends in the error
					// toast even when message is "update_success".
					String msg = obj.getString("msg");
					if("update_success".equals(message)){
						Toast.makeText(getBaseContext(), "头像设置成功！", Toast.LENGTH_SHORT).show();
						// headaddress becomes the local file URL, so later displays of the head
						// use the cached copy.
						CacheUtil.headaddress = "file://"+filePath;
					}else if("update_error".equals(message)){
						Toast.makeText(getBaseContext(), "头像设置失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getBaseContext(), "注册异常，服务器返回数据异常!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	
}
