/*
 * Main tabbed screen that loads the local database, starts the location service, builds five tabs
 * switched by a radio group, checks for a new version and, when credentials were saved, logs in
 * automatically. In the background it fetches province and area lists into the local database, and
 * a thread turns CacheUtil.city into CacheUtil.cityid. State is shared mostly through CacheUtil
 * static fields, and work from network callbacks and threads returns to the UI through one
 * Handler: message 1 starts loading the cover picture, 10 shows it, and 0 is sent on parse errors
 * and does nothing. A cover overlay can be dragged within the screen and hidden or shown again by
 * vertical flings.
 */
package com.brivovo.weimiaolife;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovo.weimiaolife.baidu.LocationService;
import com.brivovo.weimiaolife.bean.Area;
import com.brivovo.weimiaolife.bean.City;
import com.brivovo.weimiaolife.bean.Menbers;
import com.brivovo.weimiaolife.bean.Provinc;
import com.brivovo.weimiaolife.database.AreaDB;
import com.brivovo.weimiaolife.database.CityDB;
import com.brivovo.weimiaolife.database.DBUtil;
import com.brivovo.weimiaolife.database.ProvinceDB;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.weimiaolife.util.ApkUpdateUtil;
import com.brivovo.weimiaolife.util.NetworkUtils;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own touch and gesture listener, so dragging the cover overlay and flinging it away
 * are handled in one class; onTouch passes every event on to the GestureDetector.
 */
@SuppressWarnings("deprecation")
public class MainActitvity extends TabActivity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/**
	 * Static so other screens can reach the tab host through getmTabHost; it is assigned in
	 * onCreate, so it is null until the first onCreate has run.
	 */
	public static TabHost mTabHost;
	private RadioGroup main_radio;
	private RadioButton tab_icon_weixin;
	private RadioButton tab_icon_address;
	private RadioButton tab_icon_find;
	private RadioButton tab_icon_myself;
	private RadioButton tab_icon_activity;
	/**
	 * Relative address of the cover picture; empty means none was received, and message 1 prefixes
	 * it with BASE_URL before loading.
	 */
	private String coverPicUrl = "";
	private int coverImageValue = 0;

	/**
	 * Drag bounds for the cover overlay, filled in by initData; the height leaves out a 50 px
	 * strip at the bottom.
	 */
	int screenWidth;
	int screenHeight;
	private ImageView conver_pic;
	private ImageView conver_download;
	/**
	 * Receives every event from onTouch; its onFling callback hides or shows the cover overlay.
	 */
	private GestureDetector detector;
	private RelativeLayout coverImage;
	
	private RelativeLayout subscription_ll;
	private RelativeLayout main_rl;
	
	public static TabHost getmTabHost() {
		return mTabHost;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The local database comes from the assets once, before any database class is used; later
		// starts keep its collections and history.
		if (DBUtil.initDB(this)) {
			// sqliteState is set to 1 only when initDB returns true; on false the stored flag is
			// left as it was.
			MyApplication.yzy_setting_config.edit().putInt("sqliteState", 1).commit();
		}
		// Started before initData, whose background thread waits up to about five seconds for
		// CacheUtil.city to become non-empty.
		startLocationService();

		// Created before initData and login because their callbacks, runnable and the parse-error
		// paths all post to it, and using it earlier would hit a null field.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					break;
				case 1:
					if (!"".equals(coverPicUrl)) {
						// The prefix is added when message 1 arrives, e.g. an address "img/a.jpg"
						// becomes BASE_URL + "img/a.jpg".
						coverPicUrl = HttpUrlConfig.BASE_URL + coverPicUrl;
						// 获取图片
						new Thread(runnable).start();
					}
					break;
				case 10:
					// Runs after runnable's blocking load; a null bitmap falls back to the
					// loginback drawable, and a loaded one is also stored in
					// CacheUtil.converBitmap.
					if (converBitmap != null) {
						conver_pic.setImageBitmap(converBitmap);
						CacheUtil.converBitmap = converBitmap;

					} else {
						conver_pic.setBackgroundResource(R.drawable.loginback);
					}
					// converTipState is reset from 1 to 0 once the cover has been set; any other
					// value is left untouched.
					if (CacheUtil.converTipState == 1) {
						CacheUtil.converTipState = 0;
					}
					break;
				default:
					break;
				}

				return true;
			}
		});
		// initData looks up views in activity_main, so it must follow setContentView; it also
		// starts the city-id thread.
		initData();
		main_rl = (RelativeLayout) findViewById(R.id.main_rl);
		main_rl.setOnTouchListener(this);
		mTabHost = getTabHost();
		TabWidget tabWidget = mTabHost.getTabWidget();
		tabWidget.setStripEnabled(false);
		// Tabs are added in index order 0 to 4, and the radio listener below maps each button to
		// one of these indices, so reordering tabs means changing both places.
		mTabHost.addTab(mTabHost
				.newTabSpec("TAG1")
				.setIndicator("0")
				.setContent(
						new Intent(this, RecommendActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("TAG2")
				.setIndicator("1")
				.setContent(
						new Intent(this, TypeListActivity02.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("TAG3")
				.setIndicator("2")
				.setContent(
						new Intent(this, MasterActivity.class)));

		mTabHost.addTab(mTabHost
				.newTabSpec("TAG4")
				.setIndicator("3")
				.setContent(
						new Intent(this, MiaoCardActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("TAG5")
				.setIndicator("4")
				.setContent(
						new Intent(this, ActivityActivity.class)));
		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		tab_icon_weixin = (RadioButton) findViewById(R.id.tab_icon_weixin);
		tab_icon_address = (RadioButton) findViewById(R.id.tab_icon_address);
		tab_icon_find = (RadioButton) findViewById(R.id.tab_icon_find);
		tab_icon_myself = (RadioButton) findViewById(R.id.tab_icon_myself);
		tab_icon_activity = (RadioButton) findViewById(R.id.tab_icon_activity);

		main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// 选择切换tab
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == tab_icon_weixin.getId()) {
					mTabHost.setCurrentTab(0);
				} else if (checkedId == tab_icon_address.getId()) {
					mTabHost.setCurrentTab(1);
				} else if (checkedId == tab_icon_find.getId()) {
					mTabHost.setCurrentTab(2);
				} else if (checkedId == tab_icon_myself.getId()) {
					mTabHost.setCurrentTab(3);
				} else if (checkedId == tab_icon_activity.getId()) {
					mTabHost.setCurrentTab(4);
				}
			}
		});
		// 刚进入时默认显示第一个页面
		mTabHost.setCurrentTab(0);

		// 设置tab高度
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View vv = tabWidget.getChildAt(i);
			// 45 is a raw pixel height set on each indicator's layout params, not scaled by screen
			// density.
			vv.getLayoutParams().height = 45;
			vv.setBackgroundDrawable(null);
		}
		// 检查新版本下载方法
		ApkUpdateUtil au = new ApkUpdateUtil(MainActitvity.this, 0);
		// The version check runs every time this activity is created.
		au.getNewVersion();

		sp = this.getSharedPreferences("AUTO_LOGIN", MODE_PRIVATE);// 获取之前保存的信息
		// isCheck true means credentials were saved earlier; only then is login attempted, and
		// exceptions from building the request are printed while startup carries on.
		Boolean isFirst = sp.getBoolean("isCheck", false);
		if (isFirst) {
			try {
				login();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// 自动登录方法
	private SharedPreferences sp;
	/**
	 * Kept as fields so the asynchronous success callback can copy the username into
	 * CacheUtil.userName.
	 */
	private String pwd;
	private String username;

	/**
	 * Puts the saved username under "email" when it contains '@' and under "phone" otherwise, adds
	 * the password and posts the JSON; a 200 response fills CacheUtil with profile fields and the
	 * member level.
	 */
	private void login() throws JSONException, UnsupportedEncodingException {
		// 取出保存的密码
		pwd = sp.getString("pwd", null);
		username = sp.getString("username", null);
		JSONObject jsonObject = new JSONObject();
		if (username.contains("@")) {
			jsonObject.put("email", username);
		} else {
			jsonObject.put("phone", username);
		}
		jsonObject.put("password", pwd);
		// The body is the UTF-8 JSON text itself in a raw entity, not form fields.
		byte[] bytes = jsonObject.toString().getBytes("utf-8");
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		YzyHttpClient.post(this, HttpUrlConfig.loginClient, entity,
				new AsyncHttpResponseHandler() {

					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {// 判断是否调用成功
							try {
								// 取回JSON并对其解析
								JSONObject obj = new JSONObject(content);
								// If "client" is missing, the profile fields are skipped but the
								// member levels below are still parsed.
								if (obj.has("client")) {
									JSONObject userobj = obj
											.getJSONObject("client");
									if (userobj != null) {
										// 封装到缓存中
										CacheUtil.userid = userobj
												.getInt("clientid");
										CacheUtil.userName = username;
										String headaddressStr = userobj
												.getString("headaddress");
										if (!TextUtils.isEmpty(headaddressStr)
												&& !"null"
														.endsWith(headaddressStr)) {
											CacheUtil.headaddress = HttpUrlConfig.BASE_URL
													+ userobj
															.getString("headaddress");
										}
										String invitationcodeStr = userobj
												.getString("invitationcode");

										if (!TextUtils
												.isEmpty(invitationcodeStr)
												&& !"null"
														.endsWith(invitationcodeStr)) {
											CacheUtil.invitationcode = invitationcodeStr;
										}
										String miaobiStr = userobj
												.getString("miaobi");
										if (!TextUtils.isEmpty(miaobiStr)
												&& !"null".endsWith(miaobiStr)) {
											CacheUtil.miaobi = miaobiStr;
										}
										String miaofenStr = userobj
												.getString("miaofen");
										if (!TextUtils.isEmpty(miaofenStr)
												&& !"null".endsWith(miaofenStr)) {
											CacheUtil.miaofen = miaofenStr;
										}
										String balanceStr = userobj
												.getString("balance");
										if (!TextUtils.isEmpty(balanceStr)
												&& !"null".endsWith(balanceStr)) {
											CacheUtil.balance = balanceStr;
										}
										// totalCost is parsed before the member list because the
										// level match below reads CacheUtil.totalCost; when it is
										// empty or "null" the earlier value is kept.
										if(!TextUtils.isEmpty(userobj.getString("totalCost"))&&!"null".equals(userobj.getString("totalCost"))){
											CacheUtil.totalCost =  Double.parseDouble(userobj.getString("totalCost"));
										}
										CacheUtil.phone = userobj
												.getString("phone");
										String nameStr = userobj
												.getString("clientname");
										if (!TextUtils.isEmpty(nameStr)
												&& !"null".endsWith(nameStr)) {
											CacheUtil.name = nameStr;
										}
										

									}
								}
								if (obj.has("menbersList")) {
									JSONArray mbArray = obj
											.getJSONArray("menbersList");
									// An empty array leaves the cached mbList as it was; a
									// non-empty one replaces its whole content.
									if (mbArray.length() > 0) {
										CacheUtil.mbList.clear();
										for (int i = 0; i < mbArray.length(); i++) {
											JSONObject mbObj = mbArray
													.getJSONObject(i);
											Menbers mb = new Menbers();
											mb.setCreatetime(mbObj
													.getLong("createtime"));
											mb.setCreatetimeStr(mbObj
													.getString("createtimeStr"));
											mb.setEndcount(mbObj
													.getInt("endcount"));
											mb.setMenberdesc(mbObj
													.getString("menberdesc"));
											mb.setMenberid(mbObj
													.getInt("menberid"));
											mb.setMenbername(mbObj
													.getString("menbername"));
											mb.setPicaddress(HttpUrlConfig.BASE_URL
													+ mbObj.getString("picaddress"));
											mb.setStartcount(mbObj
													.getInt("startcount"));
											// A level matches when totalCost lies in [startcount,
											// endcount] inclusive, e.g. totalCost 150 matches
											// 100..200; if ranges overlap, the last match in array
											// order wins because later matches overwrite the
											// earlier ones.
											if (mb.getStartcount() <= CacheUtil.totalCost&&CacheUtil.totalCost<= mb.getEndcount()) {
												CacheUtil.user_level = mb.getMenbername();
												CacheUtil.user_level_id = mb.getMenberid();
												CacheUtil.user_level_head = mb.getPicaddress();
												CacheUtil.user_level_start_count = mb.getStartcount();
											}
											CacheUtil.mbList.add(mb);
										}
									}
								}

								// The value is discarded; the call only throws JSONException when
								// msgFlag is missing, which sends message 0.
								obj.getInt("msgFlag");

							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(0);
							}
						} else {
							// 非200
							handler.sendEmptyMessage(0);
						}

					}

					// A failure is only printed; cached user state is left unchanged.
					public void onFailure(int statusCode, Throwable error,
							String content) {

						System.out.println("自动登录失败");
					}

					public void onFinish() {
						System.out.println("自动登录结束");
					}
				});
	}

	public int checkUpdateFalg = 0;

	/**
	 * Measures the screen, creates the gesture detector, routes touches on the cover views to
	 * onTouch, fetches provinces and areas when online, and starts the city thread.
	 */
	private void initData() {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - 50;// 可拖动区域减去底部50px
		detector = new GestureDetector(this);

		coverImage = (RelativeLayout) findViewById(R.id.conver);
		conver_pic = (ImageView) findViewById(R.id.conver_pic);

		coverImage.setOnTouchListener(this);
		conver_pic.setOnTouchListener(this);

		// When offline, no list request is sent and the local database keeps whatever it already
		// holds.
		if(NetworkUtils.isNetConnected(MainActitvity.this)){// 联网时从服务器获取省份和区县数据
			getProvinceList();
			getAreaList();			
		}else{
			Toast.makeText(MainActitvity.this, "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
		}

		System.out.println("----->citycache" + CacheUtil.city);
		// thread is created with the activity object, and a Thread can be started only once, so a
		// second start on the same instance would throw IllegalThreadStateException.
		thread.start();
	}

	private Handler handler;
	private Bitmap converBitmap = null;
	
	/**
	 * Run on a new Thread from message 1 because loadImageSync blocks; the result goes back to the
	 * UI through message 10.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			converBitmap = ImageLoader.getInstance().loadImageSync(coverPicUrl);

			handler.sendEmptyMessage(10);
		}
	};

	/**
	 * Makes up to five passes: if the city is empty it sleeps one second and retries; if the city
	 * is not in CityDB it is replaced with the first city from queryAllCityList and checked again
	 * on the next pass; once found it stores the id and stops. If the city stays empty, about five
	 * seconds pass and cityid is not changed.
	 */
	Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			for (int i = 0; i < 5; i++) {
				if (!TextUtils.isEmpty(CacheUtil.city)) {
					if (CityDB.isLocationInDB(CacheUtil.city)) {
						CacheUtil.cityid = CityDB
								.getIdByCityName(CacheUtil.city);
						System.out.println("cityid----" + CacheUtil.cityid + "");
						break;

					} else {
						System.out.println("该城市" + CacheUtil.city + "不在数据库中");
						CacheUtil.city = CityDB.queryAllCityList().get(0)
								.getCityname();
					}
				} else {
					System.out.println("缓存中无数据");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	});

	/**
	 * Filled from the area response and handed whole to AreaDB.initAllArea.
	 */
	private ArrayList<Area> areaList=new ArrayList<Area>();
	/**
	 * 获得区县的全部数据
	 */
	private void getAreaList() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", 1);
			jsonObject.put("pagesize", 10000);
			byte[] bytes = null;

			try {
				bytes = jsonObject.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ByteArrayEntity entity = new ByteArrayEntity(bytes);

			YzyHttpClient.post(this, HttpUrlConfig.queryAreaList, entity,
					new AsyncHttpResponseHandler() {

						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								if (statusCode == 200) {
									JSONObject obj = new JSONObject(content);
									JSONArray rows = obj.getJSONArray("rows");
									// When the array is empty, AreaDB.initAllArea is not called.
									if (rows.length() > 0) {

										for (int i = 0; i < rows.length(); i++) {
											Area a = new Area();
											JSONObject btObj = rows
													.getJSONObject(i);
											a.setAreacode(btObj
													.getString("areacode"));

											a.setAreaid(btObj.getInt("areaid"));
											a.setAreaname(btObj
													.getString("areaname"));

											a.setCityid(btObj.getInt("cityid"));

											a.setCreatetime(btObj
													.getLong("createtime"));

											a.setCreatetimeStr(btObj
													.getString("createtimeStr"));

											areaList.add(a);
										}
										AreaDB.initAllArea(areaList);
									}
								}
							} catch (JSONException e) {
								// A parse error partway through skips initAllArea, so no partial
								// batch is written, and sends message 0.
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
							System.out.println("服务器获取区域数据失败！");
						}

						@Override
						public void onFinish() {
							System.out.println("服务器获取区域数据完成方法！");
						}
					}

			);

		} catch (JSONException e2) {
			e2.printStackTrace();
		}

	}

	/**
	 * Response buffers for the province and city requests, passed whole to their DB classes after
	 * parsing.
	 */
	private ArrayList<Provinc>provinceList=new ArrayList<Provinc>();
	private ArrayList<City> cityList=new ArrayList<City>();
	/**
	 * 获得城市的全部数据
	 */
	private void getCityList() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", 1);
			jsonObject.put("pagesize", 10000);
			byte[] bytes = null;

			try {
				bytes = jsonObject.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ByteArrayEntity entity = new ByteArrayEntity(bytes);

			YzyHttpClient.post(this, HttpUrlConfig.queryCityList, entity,
					new AsyncHttpResponseHandler() {

						public void onSuccess(int statusCode, String content) {
							try {
								if (statusCode == 200) {
									JSONObject obj = new JSONObject(content);
									JSONArray rows = obj.getJSONArray("rows");
									if (rows.length() > 0) {
										for (int i = 0; i < rows.length(); i++) {
											City c = new City();
											JSONObject btObj = rows
													.getJSONObject(i);

											c.setCitycode(btObj
													.getString("citycode"));

											c.setCityid(btObj.getInt("cityid"));

											c.setCityname(btObj
													.getString("cityname"));

											c.setCreatetime(btObj
													.getLong("createtime"));

											c.setCreatetimeStr(btObj
													.getString("createtimeStr"));

											c.setProvinceid(btObj
													.getInt("provinceid"));

											cityList.add(c);
										}
										CityDB.initAllCity(cityList);
									}
								}
							} catch (JSONException e) {
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
						}

						@Override
						public void onFinish() {
						}
					}

			);

		} catch (JSONException e2) {
			e2.printStackTrace();
		}

	}

	/**
	 * 获得省份的全部数据
	 */

	private void getProvinceList() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", 1);
			jsonObject.put("pagesize", 10000);
			byte[] bytes = null;

			try {
				bytes = jsonObject.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ByteArrayEntity entity = new ByteArrayEntity(bytes);

			YzyHttpClient.post(this, HttpUrlConfig.queryProvinceList, entity,
					new AsyncHttpResponseHandler() {

						public void onSuccess(int statusCode, String content) {

							try {
								if (statusCode == 200) {
									JSONObject obj = new JSONObject(content);
									JSONArray rows = obj.getJSONArray("rows");
									if (rows.length() > 0) {
										for (int i = 0; i < rows.length(); i++) {
											Provinc p = new Provinc();
											JSONObject btObj = rows
													.getJSONObject(i);

											p.setCreatetime(btObj
													.getLong("createtime"));
											p.setCreatetimeStr(btObj
													.getString("createtimeStr"));
											p.setProvincecode(btObj
													.getString("provincecode"));

											p.setProvinceid(btObj
													.getInt("provinceid"));

											p.setProvincename(btObj
													.getString("provincename"));

											provinceList.add(p);
										}
										// Called only after every row has parsed and only when
										// there is at least one row.
										ProvinceDB.initAllProvince(provinceList);
									}
								}
							} catch (JSONException e) {
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
						}

						@Override
						public void onFinish() {
						}
					}

			);

		} catch (JSONException e2) {
			e2.printStackTrace();
		}

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Scaled by density, e.g. at density 2.0 a downward fling must cover more than 400 px; the
	 * density is read once, when the activity object is constructed.
	 */
	private int verticalMinDistance = (int)(200*CacheUtil.phonedensity);// 按手机像素密度调节距离。
	/**
	 * With 0, any nonzero vertical speed passes the check.
	 */
	private int minVelocity = 0; // 滑行的速度
	@Override
	public boolean onFling(MotionEvent e1, // 滑行开始点的事件
			MotionEvent e2, // 滑行终止点的事件
			float velocityX, // X轴上的移动速度(像素/秒)
			float velocityY) // Y轴上的移动速度(像素/秒)
	{
		// Hiding needs only 20 px of upward travel, while showing needs verticalMinDistance.
		// Hiding slides the overlay 800 px up over one second, marks it INVISIBLE and sets
		// converFlag to 1.
		if (e1.getY() - e2.getY() > 20 && Math.abs(velocityY) > minVelocity) {
			Animation aUP = new TranslateAnimation(0, 0, 0, -800);

			aUP.setDuration(1000);
			aUP.setRepeatCount(0);
			aUP.setInterpolator(new AccelerateInterpolator());

			int flag = coverImage.getVisibility();
			if (flag == View.VISIBLE) {
				coverImage.startAnimation(aUP);
				coverImage.setVisibility(View.INVISIBLE);
				CacheUtil.converFlag = 1;
			}

		} else if (e2.getY() - e1.getY() > verticalMinDistance
				&& Math.abs(velocityY) > minVelocity) {
			// 向下滑动
			Animation am2 = new TranslateAnimation(0, 0, -800, 0);

			// Showing slides the overlay from 800 px above back into place over one second; the
			// listener callbacks do nothing.
			am2.setDuration(1000);
			am2.setRepeatCount(0);
			am2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

				}
			});

			am2.setInterpolator(new AccelerateInterpolator());
			// Only an INVISIBLE overlay is shown again, so an overlay set to GONE elsewhere stays
			// hidden.
			if (coverImage.getVisibility() == View.INVISIBLE) {
				coverImage.startAnimation(am2);
				coverImage.setVisibility(View.VISIBLE);// 将控件设为可见

			}

		}
		// The fling is not reported as consumed, whichever branch ran.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// 上一次触摸点的屏幕坐标，用于计算拖动距离
	private int lastX;
	private int lastY;

	/**
	 * Dragging happens only for the cover container (compared by id); touches on conver_pic or
	 * main_rl only record the DOWN point and go on to the detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i("wmh", "ACTION_DOWN");
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			if (v.getId() == coverImage.getId()) {// 判断touch的是封面图

				int dx = (int) event.getRawX() - lastX;// 这里的e.getRawX和e.getRawY是获取，相对于android屏幕左上角的x,y坐标值，不是通过xml设置的那个坐标
				int dy = (int) event.getRawY() - lastY;

				// Each edge is clamped, e.g. with screenWidth 1080, a 300 px wide view at left 700
				// and dx +100 gives right 1100, which is clamped to 1080 with left 780.
				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;

				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}

				if (right > screenWidth) {
					right = screenWidth;
					left = right - v.getWidth();

				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();

				}

				if (bottom > screenHeight) {
					bottom = screenHeight;
					top = bottom - v.getHeight();

				}
				// 改变View在Layout中的位置
				v.layout(left, top, right, bottom);
				Log.i("", "position：" + left + ", " + top + ", " + right + ", "
						+ bottom);

				// The reference point is updated after each move, so each MOVE shifts the view by
				// the distance since the previous event, not since DOWN.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
			}
			break;
		}

		// Every event, including the ones used for dragging, also goes to the detector so flings
		// are recognized.
		return detector.onTouchEvent(event);
	}

	/**
	 * 获取封面图片
	 */

	private void getCoverImage() {

		// Posts type 2 and keeps the address of the first row only; message 1 is sent even when
		// rows is empty, and then coverPicUrl stays as it was and the handler loads nothing if it
		// is empty.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", 2);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, "", entity,
					new AsyncHttpResponseHandler() {

						public void onSuccess(int statusCode, String content) {
							if (statusCode == 200) {
								try {
									JSONObject objContent = new JSONObject(
											content);
									JSONArray ja = objContent
											.getJSONArray("rows");
									// 只取第一张图片
									if (ja.length() > 0) {

										JSONObject jb = ja.getJSONObject(0);
										coverPicUrl = jb.getString("address");
									}
									handler.sendEmptyMessage(1);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
						}

						@Override
						public void onFinish() {
						}
					}

			);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	private void startLocationService() {
		Intent it = new Intent(MainActitvity.this, LocationService.class);
		this.startService(it);

	}

	private void stopLocationService() {
		Intent it = new Intent(MainActitvity.this, LocationService.class);
		this.stopService(it);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPushInterface.onResume and onPause are paired with this activity's own resume and pause
		// callbacks.
		JPushInterface.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();

		JPushInterface.onPause(this);

	}

}
