/*
 * Signs a user in with a phone number or email and a password, then stores the returned profile
 * and membership tiers in CacheUtil's static fields. initUI wires up the form, the auto-login
 * checkbox and the links to registration and password recovery. The login button runs validation
 * and then login, which posts JSON through YzyHttpClient. The asynchronous response is parsed in
 * its callback, and the outcome goes to the handler as a message code. The handler closes the
 * progress dialog and either shows an error toast or moves on to the main screen, or back to a
 * product purchase when one was passed in.
 */
package com.brivovo.weimiaolife;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.bean.Menbers;
import com.brivovo.weimiaolife.bean.Products;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 *
 */

public class LoginActivity extends BaseActivity{
	private TextView login_name_title, login_forget_pwd;
	private RelativeLayout login_re_title;
	private EditText login_username,login_pwd;
	private Button login_go,regiest_go;
	private String username,pwd;
	private ImageView login_back;
	private CheckBox checkBox;
	private ProgressDialog pd;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * Product passed in the "products" extra when sign-in is needed before a purchase, or null for
	 * a plain sign-in; it decides where a successful login goes.
	 */
	private Products product = null;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		product = (Products)getIntent().getSerializableExtra("products");
		
		// Message codes: 1 means success, 0 a general failure and 2 a wrong username or password;
		// the progress dialog is dismissed first in every case.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(pd != null){
					pd.dismiss();
				}
				if(msg.what == 1){
					if(product == null){
						Intent intent = new Intent(LoginActivity.this,MainActitvity.class);
						startActivity(intent);
						finish();
					} else {
						// Resumes the purchase by forwarding the same product and the caller's
						// comingType extra, which defaults to 0.
						Intent intent = new Intent(LoginActivity.this, ProductsBuyActivity.class);
						intent.putExtra("products", product);
						intent.putExtra("comingType", getIntent().getIntExtra("comingType", 0));
						startActivity(intent);
						finish();
					}
				} else if(msg.what == 0){
					Toast.makeText(LoginActivity.this, "登录失败，请重新登录！", Toast.LENGTH_SHORT).show();
				} else if(msg.what == 2){
					Toast.makeText(LoginActivity.this, "用户名或密码错误，请重新登录！", Toast.LENGTH_SHORT).show();					
				}
			}
		};
		
		initUI();
	}
	
	@SuppressLint("ResourceAsColor")
	private void initUI(){
		login_forget_pwd = (TextView)findViewById(R.id.login_forget_pwd);
		login_forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		login_forget_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,ForgetPassword.class);
				startActivity(intent);
			}
		});
		
		login_name_title = (TextView)findViewById(R.id.login_name_title);
		if (!(TextUtils.isEmpty(CacheUtil.userName))){
			login_name_title.setText(CacheUtil.userName);
		}
		login_re_title = (RelativeLayout)findViewById(R.id.login_re_title);
		login_username = (EditText)findViewById(R.id.login_username);
		login_pwd = (EditText)findViewById(R.id.login_pwd);
		login_back = (ImageView)findViewById(R.id.login_back);
		login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// This screen writes only the checkbox state, under isCheck; a successful login also
		// writes the username and pwd to the same preferences file.
		sp = this.getSharedPreferences("AUTO_LOGIN", MODE_PRIVATE);
		checkBox = (CheckBox)findViewById(R.id.login_auto_go);
		edit = sp.edit();
		if(sp.getBoolean("isCheck", false)){
			checkBox.setChecked(true);
		}
		checkBox = (CheckBox)findViewById(R.id.login_auto_go);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					edit.putBoolean("isCheck", true).commit();
				}else{
					edit.putBoolean("isCheck", false).commit();
				}
			}
		});
		login_go = (Button)findViewById(R.id.login_go);
		login_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				username = login_username.getText().toString();
				pwd = login_pwd.getText().toString();
				// Rejects an empty entry or the literal text null; the password is checked only
				// after the account passes.
				if ("".equals(username)||"null".equals(username)||username == null){
					Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if ("".equals(pwd)||"null".equals(pwd)||pwd == null){
						Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						login();
					}
				} 
			}
		});
		regiest_go = (Button)findViewById(R.id.regiest_go);
		regiest_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegiestActivity.class);
				startActivity(intent);
			}
		});
		// Unless CacheUtil.userName equals the empty string, the button is made unclickable and
		// relabelled, so no second sign-in can start from this screen.
		if (!"".equals(CacheUtil.userName)){
			login_go.setClickable(false);
			login_go.setBackgroundResource(R.color.red);
			login_go.setText("已登录,不能在登录");
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void login(){
		try {
			// Only the handler dismisses this dialog, so it stays up until a response or failure
			// callback posts a message.
			pd = ProgressDialog.show(this, "", "登录中，请稍后……");
			JSONObject jsonObject = new JSONObject();
			// Any account containing @ is sent as email and anything else as phone, together with
			// the password in one JSON body encoded as UTF-8.
			if(username.contains("@")){
				jsonObject.put("email", username);
			}else {
				jsonObject.put("phone", username);
			}
			jsonObject.put("password", pwd);
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.loginClient, entity, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					// Only status 200 is parsed; any other status reaching this callback is
					// reported as a general failure with code 0.
					if(statusCode == 200){
						try {
							JSONObject obj = new JSONObject(content);
							// The cached profile fields are filled as soon as the client object is
							// parsed, before msgFlag is checked.
							if(obj.has("client")){
								JSONObject userobj = obj.getJSONObject("client");
								if(userobj != null){
									CacheUtil.userid = userobj.getInt("clientid");
									CacheUtil.userName = username;
									String headaddressStr = userobj.getString("headaddress");
									// A value is cached only when it is non-empty and not a suffix
									// of the text null. A JSON null, which getString returns as
									// "null", therefore leaves the previously cached value
									// unchanged.
									if (!TextUtils.isEmpty(headaddressStr) && !"null".endsWith(headaddressStr)){
										// The returned path is prefixed with
										// HttpUrlConfig.BASE_URL before it is cached.
										CacheUtil.headaddress = HttpUrlConfig.BASE_URL + userobj.getString("headaddress");
									}
									String invitationcodeStr = userobj.getString("invitationcode");
									if (!TextUtils.isEmpty(invitationcodeStr) && !"null".endsWith(invitationcodeStr)){
										CacheUtil.invitationcode = invitationcodeStr;
									}
									String miaobiStr = userobj.getString("miaobi");
									if (!TextUtils.isEmpty(miaobiStr) && !"null".endsWith(miaobiStr)){
										CacheUtil.miaobi = miaobiStr;
									}
									
									String miaofenStr = userobj.getString("miaofen");
									if (!TextUtils.isEmpty(miaofenStr) && !"null".endsWith(miaofenStr)){
										CacheUtil.miaofen = miaofenStr;
									}
									
									String balanceStr = userobj.getString("balance");
									if (!TextUtils.isEmpty(balanceStr) && !"null".endsWith(balanceStr)){
										CacheUtil.balance = balanceStr;
									}
									
									if (!TextUtils.isEmpty(userobj.getString("totalCost")) && !"null".equals(userobj.getString("totalCost"))){
										// totalCost must be set before the tier list is read,
										// because each tier's bounds are compared with it below; a
										// missing or null value keeps the previous total.
										CacheUtil.totalCost = Double.parseDouble(userobj.getString("totalCost"));
									}
									
									CacheUtil.phone = userobj.getString("phone");
									
									String nameStr = userobj.getString("clientname");
									if (!TextUtils.isEmpty(nameStr) && !"null".endsWith(nameStr)){
										CacheUtil.name = nameStr;
									}
								}
							}
							if(obj.has("menbersList")){
								JSONArray mbArray = obj.getJSONArray("menbersList");
								// An empty tier array keeps the previously cached tiers, while a
								// non-empty one replaces them.
								if(mbArray.length() > 0){
									CacheUtil.mbList.clear();
									for(int i = 0; i < mbArray.length(); i++){
										JSONObject mbObj = mbArray.getJSONObject(i);
										Menbers mb = new Menbers();
										mb.setCreatetime(mbObj.getLong("createtime"));
										mb.setCreatetimeStr(mbObj.getString("createtimeStr"));
										mb.setEndcount(mbObj.getInt("endcount"));
										mb.setMenberdesc(mbObj.getString("menberdesc"));
										mb.setMenberid(mbObj.getInt("menberid"));
										mb.setMenbername(mbObj.getString("menbername"));
										mb.setPicaddress(HttpUrlConfig.BASE_URL + mbObj.getString("picaddress"));
										mb.setStartcount(mbObj.getInt("startcount"));
										// The tier whose range from startcount to endcount
										// contains totalCost, bounds included, becomes the user's
										// level; for example, a total of 150 falls in a 100 to 200
										// tier. When two ranges share a bound, the later tier in
										// the array wins because it overwrites the earlier match.
										if(mb.getStartcount() <= CacheUtil.totalCost
												&& CacheUtil.totalCost <= mb.getEndcount()){
											CacheUtil.user_level = mb.getMenbername();
											CacheUtil.user_level_id = mb.getMenberid();
											CacheUtil.user_level_head = mb.getPicaddress();
											CacheUtil.user_level_start_count = mb.getStartcount();
										}
										CacheUtil.mbList.add(mb);
									}
								}
							}
							// A missing msgFlag throws JSONException and ends as code 0. Flag 1
							// saves the credentials to preferences before reporting success, flag
							// 2 means wrong credentials and flag 3 a general failure.
							int msgFlag = obj.getInt("msgFlag");
							if(msgFlag == 1){
								edit.putString("pwd", pwd).commit();
								edit.putString("username", CacheUtil.userName).commit();
								handler.sendEmptyMessage(1);
							} else if(msgFlag == 2){
								handler.sendEmptyMessage(2);								
							} else if(msgFlag == 3){
								handler.sendEmptyMessage(0);								
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					// Network and server errors arrive here and show the general failure toast.
					handler.sendEmptyMessage(0);
				}
				@Override
				public void onFinish() {
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
