/*
 * Shows a paged business list with pull-to-refresh, filtered by three drop-down tabs (area,
 * category, sort) and a city picker. onCreate builds a main-thread Handler, loads the area,
 * category and city tables from the local database, wires the views and asks for the first page.
 * getDateList posts a JSON query. Its callback parses the rows into lists and sends the Handler a
 * code: 1 for rows added, 5 for no rows, 0 for an error. The Handler then refreshes the adapter
 * and stops both pull indicators. The page and type fields are shared by the pull listener, the
 * filter and city callbacks and the reply, and filter choices are read from static fields of the
 * tab views and CacheUtil on each request.
 */
package com.brivovo.weimiaolife;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.adapter.TypeListAdapter;
import com.brivovo.weimiaolife.baidu.BaiduDistanceUtil;
import com.brivovo.weimiaolife.bean.Area;
import com.brivovo.weimiaolife.bean.BusinessType;
import com.brivovo.weimiaolife.bean.Businesses;
import com.brivovo.weimiaolife.bean.City;
import com.brivovo.weimiaolife.bean.ProductPics;
import com.brivovo.weimiaolife.database.AreaDB;
import com.brivovo.weimiaolife.database.BusinessTypeDB;
import com.brivovo.weimiaolife.database.CityDB;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.weimiaolife.util.NetworkUtils;
import com.brivovo.weimiaolife.view.ExpandTabView;
import com.brivovo.weimiaolife.view.ViewLeft;
import com.brivovo.weimiaolife.view.ViewMiddle2;
import com.brivovo.weimiaolife.view.ViewMiddleType;
import com.brivovo.weimiaolife.view.ViewRight;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeListActivity extends BaseActivity {

	private TypeListAdapter myAdapter;
	private AbPullListView type_list_listview;
	private ExpandTabView expandTabView;
	private ViewLeft viewLeft;
	private ViewMiddle2 viewMiddle2;
	private ViewRight viewRight;
	private LinearLayout type_list_ll;
	private RelativeLayout type_list_city_rl,typelist_search;
	private TextView type_list_city;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private ArrayList<View> mViewArray2 = new ArrayList<View>();
	private ArrayList<View> mViewArray3 = new ArrayList<View>();
	private ArrayList<Businesses> lists = new ArrayList<Businesses>();
	private ExpandTabView expandTabView_02;
	private ExpandTabView expandTabView_03;
	/**
	 * Next page a load-more asks for. Example: the first load asks for page 1 with type 2, and a
	 * reply with rows moves page to 2. A load-more then asks for page 2, and rows move page to 3.
	 * After a refresh reply, page is set back to 2.
	 */
	int page = 1;
	int pagesize = 10;
	/**
	 * Read by the reply callback rather than captured with the request, so the value current when
	 * a reply arrives decides whether lists is cleared and whether page advances.
	 */
	int type = 2;// 1:刷新 2上拉加载
	
	
	
	private ArrayList<City> cityList = new ArrayList<City>();
	/**
	 * City names for the popup, index-aligned with cityList; holds one default name when the city
	 * table is empty.
	 */
	private String[] cityTitle = null;  
	private ListView listView;
	private PopupWindow popupWindow;
	/**
	 * City whose areas are loaded when CacheUtil.cityid is not positive.
	 */
	private int locationCityId = 1;
	private LinearLayout layout;
	private ViewMiddleType viewMiddleType;
	private ArrayList<Area> areaList = new ArrayList<Area>();
	private ArrayList<BusinessType> oneBtList = new ArrayList<BusinessType>();
	private String[] title = { "郑州", "长沙", "开封", "洛阳", "信阳" };
	private Handler handler;
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_list);

		// Runs on the main thread, so all adapter updates from the network reply happen here.
		// Every code, including ones not listed, also stops the refresh and load-more indicators
		// and dismisses pd if one is set.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				if (pd != null) {
					pd.dismiss();
				}
				if (msgId == 0) {
					myAdapter.notifyDataSetChanged();
					Toast.makeText(TypeListActivity.this, "商家数据加载异常，请重新加载！", Toast.LENGTH_SHORT).show();
				} else if (msgId == 1) {
					myAdapter.notifyDataSetChanged();

				} else if (msgId == 5) {
					myAdapter.notifyDataSetChanged();
					Toast.makeText(TypeListActivity.this, "已是最新数据", Toast.LENGTH_SHORT).show();
					
				}
				type_list_listview.stopRefresh();
				type_list_listview.stopLoadMore();
				return true;
			}
		});
		// Order matters: initData fills areaList and oneBtList before initView hands them to the
		// drop-down views, and those views must exist before initVaule and initListener use them.
		// The first request goes out before myAdapter exists, but its reply is delivered through
		// the main looper, so it can only run after onCreate returns.
		initData();
		initUI();
		initView();
		initVaule();
		initListener();
	}

	private void initData() {

		getDateList(page, pagesize);	
		// Example: with CacheUtil.cityid 0 the areas of city 1 are loaded, and with cityid 5 those
		// of city 5.
		areaList = AreaDB.queryAreaById(CacheUtil.cityid > 0 ? CacheUtil.cityid : locationCityId);
		oneBtList = BusinessTypeDB.queryTypeListById(0, 1, 0, 10000, 0);
		cityList = CityDB.queryAllCityList();
		// With an empty city table the array holds one default title and the loop below does
		// nothing. Otherwise it has one slot per city.
		if (cityList.size() > 0){
			
			cityTitle = new String[cityList.size()];
		} else {
			cityTitle = new String[] { "郑州" };
		}
		for (int i = 0; i < cityList.size(); i++) {
			
			cityTitle[i] = cityList.get(i).getCityname();
		}
	}

	private void initUI() {

		type_list_ll = (LinearLayout) findViewById(R.id.type_list_ll);
		type_list_city = (TextView) findViewById(R.id.type_list_city);
		type_list_city.setText(CacheUtil.city);
		type_list_city_rl = (RelativeLayout) findViewById(R.id.type_list_city_rl);
		typelist_search = (RelativeLayout) findViewById(R.id.typelist_search);
		type_list_city_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The y offset is 60dp in pixels, rounded. For example, at density 3.0 it is 180.
				int y = (int) (CacheUtil.phonedensity * 60 + 0.5f);
				showPopupWindow(0, y);
			}
		});
		typelist_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent it = new Intent(TypeListActivity.this, SearchActivity.class);
				startActivity(it);
			}
		});
		
		type_list_listview = (AbPullListView) findViewById(R.id.type_list_listview);
		//设置可上拉加载
		type_list_listview.setPullLoadEnable(true);
		//设置可刷新
		type_list_listview.setPullRefreshEnable(true);
		//设置头布局、脚部局部进度条
		type_list_listview.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		type_list_listview.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		// The adapter is given lists itself, so rows added by the reply appear once the handler
		// calls notifyDataSetChanged.
		myAdapter = new TypeListAdapter(this, lists);
		type_list_listview.setAdapter(myAdapter);
		type_list_listview.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				type = 1;//刷新
				// A refresh always asks for page 1; its reply clears lists and sets page to 2.
				getDateList(1, pagesize);
			}

			@Override
			public void onLoadMore() {
				type = 2;//加载更多
				// A load-more asks for the current page, which only the reply advances.
				getDateList(page, pagesize);
			}
		});
		// 设置Item单击事件
		type_list_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(TypeListActivity.this, BusinessInfoActivity.class);
				// The pull list's header takes position 0, so position - 1 is the index into
				// lists.
				intent.putExtra("b_id", lists.get(position-1).getB_id());
				intent.putExtra("b_imgurl", lists.get(position-1).getB_imgurl());
				startActivity(intent);
			}
		});
	}

	private void initView() {

		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		expandTabView_02 = (ExpandTabView) findViewById(R.id.expandtab_view_02);
		expandTabView_03 = (ExpandTabView) findViewById(R.id.expandtab_view_03);
		viewLeft = new ViewLeft(this);
		viewMiddleType = new ViewMiddleType(this, oneBtList);
		viewRight = new ViewRight(this);
		viewMiddle2 = new ViewMiddle2(this, areaList);

	}

	/**
	 * 
	 * 功能：设置Tab标题和下拉视图
	 * 
	 */
	private void initVaule() {

		// Each tab gets exactly one drop-down. Slot 0 of mViewArray is replaced when the city
		// changes.
		mViewArray.add(viewMiddle2);
		mViewArray2.add(viewMiddleType);
		mViewArray3.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		ArrayList<String> mTextArray2 = new ArrayList<String>();
		ArrayList<String> mTextArray3 = new ArrayList<String>();
		mTextArray.add("区域");
		mTextArray2.add("分类");
		mTextArray3.add("排序");
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView_02.setValue(mTextArray2, mViewArray2);
		expandTabView_03.setValue(mTextArray3, mViewArray3);

	}

	/**
	 * 
	 * 功能：Tab选择监听
	 * 
	 */
	private void initListener() {

		// Also called after a city change so that the newly built area view gets a listener.
		viewMiddle2.setOnSelectListener(new ViewMiddle2.OnSelectListener() {

			@Override
			public void getValue(String showText) {

				onRefresh(viewMiddle2, showText, 1);
			}
		});

		viewMiddleType.setOnSelectListener(new ViewMiddleType.OnSelectListener() {

			@Override
			public void getValue(String showText) {

				onRefresh(viewMiddleType, showText, 2);

			}
		});

		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {

				onRefresh(viewRight, showText, 3);
			}
		});
	}

	/**
	 * Collapses all three tabs and puts the chosen text on the tab given by typeFalg: 1 area, 2
	 * category, 3 sort, and any other value changes no title. It sets type to 1 but sends no
	 * request, so only a reply that arrives afterwards treats its rows as a refresh.
	 */
	private void onRefresh(View view, String showText, int typeFalg) {

		expandTabView.onPressBack();
		expandTabView_02.onPressBack();
		expandTabView_03.onPressBack();
		if (typeFalg == 1) {
			expandTabView.setTitle(showText, 0);
		} else if (typeFalg == 2) {
			expandTabView_02.setTitle(showText, 0);
		} else if (typeFalg == 3) {
			expandTabView_03.setTitle(showText, 0);
		}
		
		type = 1;//刷新
	}

	/**
	 * Linear search of mViewArray by reference; returns the index of tView, or -1 when it is not
	 * there.
	 */
	private int getPositon(View tView) {

		for (int i = 0; i < mViewArray.size(); i++) {

			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	
	
	/**
	 * mypage is the page sent. The page field is changed only by the reply, according to type.
	 */
	public void getDateList(final int mypage, int mypagesize) {
		
		int typeid = 0;//区域下拉id
		int typeflag = 0;//区域下拉flag
		int businessTypeId = 0;//分类下拉id
		int typeflag2 = 0;//分类下拉flag
		int sortTypeId = 0;//排序下拉id
		
		// Selections are read from static fields of the dropdown views. The area id is sent only
		// when typeflag is 1 and the id is positive, a district when typeflag is 2, the category
		// when positive, and cityid only when positive.
		typeid = ViewMiddle2.businessTypeId;
		typeflag = ViewMiddle2.typeflag;
		businessTypeId = ViewMiddleType.businessTypeId;
		typeflag2 = ViewMiddleType.typeflag;
		sortTypeId = ViewRight.sortTypeId;
		
		
		final JSONObject jsonObject = new JSONObject();
		
		try {

			// Example: typeflag 1 with id 0 adds no area key, while typeflag 2 sends typeid1 even
			// when the id is 0. The category is sent only when its flag is 2 and its id is
			// positive.
			if (typeflag == 1) {
				if (typeid > 0) {
					jsonObject.put("areaid", typeid);// areaId
				}
			} else if (typeflag == 2) {
				jsonObject.put("typeid1", typeid);// 商圈
			}
			if (typeflag2 == 2 && businessTypeId > 0) {
				jsonObject.put("typeid2", businessTypeId);// 分类
			}
			// The sort as the category tab sends it: 0 nearest, 1 best rated, 2 most popular.
			if (sortTypeId == 0) {
				jsonObject.put("flag", 8);
				jsonObject.put("x", CacheUtil.lontitude);
				jsonObject.put("y", CacheUtil.latitude);
			} else if (sortTypeId == 1) {
				jsonObject.put("flag", 7);
			} else if (sortTypeId == 2) {
				jsonObject.put("flag", 6);
				jsonObject.put("x", CacheUtil.lontitude);
				jsonObject.put("y", CacheUtil.latitude);
			}
			jsonObject.put("page", mypage);// page
			jsonObject.put("pagesize", mypagesize);// pagesize
			if (CacheUtil.cityid > 0) {
				jsonObject.put("cityid", CacheUtil.cityid);// cityId
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpEntity entity = null;
		try {
			
			// The body is the JSON text as UTF-8 bytes. The encoding-exception path sends code 0
			// so that the indicators still stop.
			byte[] by = jsonObject.toString().getBytes("utf-8");
			entity = new ByteArrayEntity(by);
			YzyHttpClient.post(this, HttpUrlConfig.queryBusinessList, entity, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statecode, String content) {

					try {

						// Only a 200 status reaches the parsing and the handler; any other status
						// sends no message.
						if (statecode == 200) {
							
							// A refresh reply empties lists and sets page to 2 before parsing,
							// even when it then has no rows or fails to parse.
							if (type == 1){//刷新
								
								lists.clear();
								page = 2;
							}
							
							org.json.JSONObject js = new org.json.JSONObject(content);

							JSONArray mylists = js.getJSONArray("rows");
							
							if (mylists.length() != 0){//0:已是最新数据
								
								// A load-more advances page only when rows came back, so an empty
								// reply leaves page as it was and the same page is asked for next
								// time.
								if (type == 2){//加载更多
									
									page = page+1;
								} 
								for (int i = 0; i < mylists.length(); i++) {
									
									// Required keys are read with getString, getInt and so on
									// directly. A missing key, or a null where a number is needed,
									// throws JSONException, which sends code 0 and keeps the rows
									// already added in lists.
									JSONObject jb = (JSONObject) mylists.get(i);
									Businesses b = new Businesses();
									b.setAccountname(jb.getString("accountname"));
									b.setAddress1(jb.getString("address1"));
									b.setAreaid(jb.getInt("areaid"));
									b.setB_address(jb.getString("address"));
									// For a JSON null, getString returns the text "null", so
									// optional numeric fields are checked for it before getInt or
									// getDouble, which would throw. A field skipped this way is
									// left unset on the Businesses object.
									String businesscostavgStr = jb.getString("businesscostavg");
									if(!TextUtils.isEmpty(businesscostavgStr) && !"null".equals(businesscostavgStr))
									b.setB_avg(jb.getInt("businesscostavg"));
									b.setB_commend(0);
									b.setB_id(jb.getInt("businessid"));
									String businessPicRelaStr = jb.getString("businessPicRela");
									if(!TextUtils.isEmpty(businessPicRelaStr) && !"null".equals(businessPicRelaStr)){
										JSONObject businessPicRelaObj = jb.getJSONObject("businessPicRela");
										// Picture addresses come back relative and are prefixed
										// with photoDir, here and for each picture in the list
										// below.
										b.setB_imgurl(HttpUrlConfig.photoDir+businessPicRelaObj.getString("picaddress"));
									}
									ArrayList<ProductPics> pics = new ArrayList<ProductPics>();
									JSONArray picsList = jb.getJSONArray("businessPicRelaList");
									for(int j=0; j<picsList.length(); j++){
										
										JSONObject pObj = picsList.getJSONObject(j);
										ProductPics bp = new ProductPics();
										bp.setCreatetime(pObj.getLong("createtime"));
										bp.setCreatetimeStr(pObj.getString("createtimeStr"));
										bp.setIstop(pObj.getInt("istop"));
										bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress"));
										bp.setPicdesc(pObj.getString("picdesc"));
										bp.setProductid(pObj.getInt("businessid"));
										bp.setRelaid(pObj.getInt("relaid"));
										pics.add(bp);
									}
									b.setPiclist(pics);
									b.setB_name(jb.getString("businessname"));
									b.setB_ratingbar(jb.getDouble("businessstars"));
									b.setBackname(jb.getString("backname"));
									b.setBusinessdesc(jb.getString("businessdesc"));
									String businessenvironmentStr = jb.getString("businessenvironment");
									if(!TextUtils.isEmpty(businessenvironmentStr) && !"null".equals(businessenvironmentStr))
									b.setBusinessenvironment(jb.getDouble("businessenvironment"));
									String businessnoStr = jb.getString("businessno");
									if(!TextUtils.isEmpty(businessnoStr) && !"null".equals(businessnoStr))
									b.setBusinessno(jb.getInt("businessno"));
									String businessqualityStr = jb.getString("businessquality");
									if(!TextUtils.isEmpty(businessqualityStr) && !"null".equals(businessqualityStr))
									b.setBusinessquality(jb.getDouble("businessquality"));
									String businessserviceStr = jb.getString("businessservice");
									if(!TextUtils.isEmpty(businessserviceStr) && !"null".equals(businessserviceStr))
									b.setBusinessservice(jb.getDouble("businessservice"));
									String cardnumberStr = jb.getString("cardnumber");
									if(!TextUtils.isEmpty(cardnumberStr) && !"null".equals(cardnumberStr))
									b.setCardnumber(jb.getString("cardnumber"));
									b.setCityid(jb.getInt("cityid"));
									b.setCreatetime(jb.getLong("createtime"));
									b.setCreatetimeStr(jb.getString("createtimeStr"));
									b.setFrozenflag(jb.getInt("frozenflag"));
									String invitationcodeStr = jb.getString("invitationcode");
									if(!TextUtils.isEmpty(invitationcodeStr) && !"null".equals(invitationcodeStr))
									b.setInvitationcode(jb.getInt("invitationcode"));
									b.setInvitationcodeaddress(jb.getString("invitationcodeaddress"));
									b.setName(jb.getString("name"));
									b.setPassword(jb.getString("password"));
									b.setPhone(jb.getString("phone"));
									b.setProvinceid(jb.getInt("provinceid"));
									b.setQQ(jb.getString("qq"));
									String ratioStr = jb.getString("ratio");
									if(!TextUtils.isEmpty(ratioStr) && !"null".equals(ratioStr))
									b.setRatio(jb.getDouble("ratio"));
									b.setRemark(jb.getString("remark"));
									b.setTel(jb.getString("tel"));
									b.setTitle(jb.getString("title"));
									b.setX(jb.getDouble("x"));
									b.setY(jb.getDouble("y"));
									
									// A cached latitude of exactly 0 counts as no location and
									// gives a distance of 0. LatLng takes the latitude first, so
									// the business y is used as latitude and x as longitude,
									// matching the x and y the request sends.
									if(CacheUtil.latitude!=0){
										LatLng start = new LatLng(CacheUtil.latitude,CacheUtil.lontitude);
										LatLng end = new LatLng(b.getY(), b.getX());
										b.setB_distance(BaiduDistanceUtil.getDistance(start, end));
									} else {
										b.setB_distance(0);
									}
									lists.add(b);
								}
								handler.sendEmptyMessage(1);
							} else {
								
								handler.sendEmptyMessage(5);
							}
						}
					} catch (JSONException e) {

						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable error) {

					// A transport failure sends code 0: a toast, an adapter refresh and both
					// indicators stopped.
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onFinish() {

				}
			});
		} catch (UnsupportedEncodingException e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call inflates a new list and a new PopupWindow, half the display's width and height,
	 * shown at (x, y) from the top-left. expandTabView only supplies the window it attaches to.
	 */
	public void showPopupWindow(int x, int y) {

		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);

		listView = (ListView) layout.findViewById(R.id.lv_dialog);

		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.text, R.id.tv_text, cityTitle));

		popupWindow = new PopupWindow(this);
		// The background drawable is set so that, with outside touch and focus enabled, a tap
		// outside or the back key closes the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		popupWindow.setHeight(getWindowManager().getDefaultDisplay().getHeight() / 2);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);

		popupWindow.showAtLocation(expandTabView, Gravity.TOP | Gravity.LEFT, x, y);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				type_list_city.setText(cityTitle[position]);
				// 城市表为空时只显示默认标题，没有对应的城市数据
				if (position < cityList.size()) {
					CacheUtil.cityid = cityList.get(position).getCityid();
					CacheUtil.city = cityList.get(position).getCityname();
				}
				popupWindow.dismiss();
				// The field is cleared, and the next tap on the city bar builds a fresh window.
				popupWindow = null;
				changeCityReflesh();// 城市切换重新获取数据
			}
		});
	}
	
	/**
	 * Needs a connection. Online, it resets the area filter, rebuilds the area drop-down for the
	 * new city, re-registers the listeners and asks for page 1 as a refresh. Offline, it only
	 * shows a toast, while the label and CacheUtil already hold the new city.
	 */
	private void changeCityReflesh() {

		if (NetworkUtils.isNetConnected(this)){
			// The area drop-down lists the new city's areas, and no old area filters it.
			ViewMiddle2.typeflag = 0;
			// If the default title was picked from an empty city table, CacheUtil.cityid is
			// unchanged, so this reloads the current city's areas.
			viewMiddle2 = new ViewMiddle2(this, AreaDB.queryAreaById(CacheUtil.cityid));
			// Replaces slot 0 of the same list that initVaule gave to expandTabView.setValue.
			mViewArray.set(0, viewMiddle2);
			initListener();
			type = 1;
			getDateList(1, pagesize);
		} else {
			
			Toast.makeText(this, "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A cached city name wins. Without one, the first city in the table is shown and its id is
		// stored, so later requests send that cityid.
		if (!TextUtils.isEmpty(CacheUtil.city)) {
			
			type_list_city.setText(CacheUtil.city);
		} else if (cityList != null && cityList.size() > 0) {
			
			type_list_city.setText(cityList.get(0).getCityname());
			CacheUtil.cityid = cityList.get(0).getCityid();
		}
	}
}
