/*
 * Builds a home screen that loads four server lists for the current city (banners, a category
 * grid, up to four channel tiles and recommended products) and shows them in one scrolling page.
 * Each loader posts a UTF-8 JSON body carrying the city id, parses a status-200 reply into one of
 * the shared lists, and sends a message code to a single Handler, which redraws the matching view
 * on the main thread and scrolls back to the top. The city comes from the CacheUtil globals. A
 * popup lists the cities read from CityDB, and picking one rewrites those globals and reloads all
 * four lists. onResume refetches only the lists that are still empty.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnItemClickListener;
import com.ab.view.sliding.AbSlidingPlayView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.adapter.RecommentdListviewAdapter;
import com.brivovo.weimiaolife.adapter.SubscriptionGridViewAdapter;
import com.brivovo.weimiaolife.bean.Banner;
import com.brivovo.weimiaolife.bean.BusinessType;
import com.brivovo.weimiaolife.bean.City;
import com.brivovo.weimiaolife.bean.ProductBusinessType;
import com.brivovo.weimiaolife.bean.ProductPics;
import com.brivovo.weimiaolife.bean.Products;
import com.brivovo.weimiaolife.database.CityDB;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.weimiaolife.util.EmptyUtil;
import com.brivovo.weimiaolife.util.NetworkUtils;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity{
	/**
	 * Receives the loaders' message codes: 0 shows the error toast, 1 redraws the grid, 2 fills
	 * the channel tiles, 3 redraws the product list, 5 rebuilds the banner slides, and 10 shows
	 * CacheUtil.city.
	 */
	private Handler handler;
	private ScrollView sy_scrollview;
	private MyGridView sy_GridView;
	private MyListView recommend_listview;
	private LinearLayout sy_channel;
	private TextView recommend_channel_more;
	private LayoutInflater mInflater;
	private AbSlidingPlayView sy_AbSlidingPlayView;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options = MyApplication.options;
	private SubscriptionGridViewAdapter myAdapter;
	private RecommentdListviewAdapter myAdapter2;
	/**
	 * Grid categories. After a full load, index 0 is the fixed guide entry that getTypeLists
	 * inserts, and the grid click handler treats position 0 as that entry.
	 */
	private ArrayList<BusinessType> lists = new ArrayList<BusinessType>();
	private ArrayList<Products> lists2 = new ArrayList<Products>();
	/**
	 * Channel tiles matched by index to the four channel ImageViews; each click handler checks the
	 * size before reading its index.
	 */
	private ArrayList<BusinessType> channelLists = new ArrayList<BusinessType>();
	private ImageView recommend_channel_01;
	private ImageView recommend_channel_02;
	private ImageView recommend_channel_03;
	private ImageView recommend_channel_04;
	private TextView recommend_city;
	private RelativeLayout recommend_city_rl;
	private ImageView searchLayout;
	/**
	 * Parallel to cityTitle: cityTitle[i] is the name of cityList.get(i), except for the single
	 * fallback title used when the city table is empty.
	 */
	private ArrayList<City> cityList = new ArrayList<City>();
	private String[] cityTitle = null;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;
	/**
	 * Slide positions match indexes here because addHotData adds exactly one view per banner, in
	 * list order.
	 */
	private ArrayList<Banner> bannerList = new ArrayList<Banner>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		// The handler is built before initUI and intiData because both the city-polling thread
		// started in initUI and every loader callback post to it; if it were still null they would
		// throw.
		handler = new Handler(new Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(RecommendActivity.this, "数据加载异常!",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					myAdapter.notifyDataSetChanged();
				} else if (msg.what == 5) {
					//首页轮播图
					addHotData();
				} else if (msg.what == 10) {
					recommend_city.setText(CacheUtil.city);
				}else if (msg.what == 2) {
					//显示热门频道
					if (channelLists.size() == 1) {
						sy_channel.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(channelLists.get(0).getPicaddress(), recommend_channel_01, options, animateFirstListener);
					} else if (channelLists.size() == 2) {
						sy_channel.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(channelLists.get(0).getPicaddress(), recommend_channel_01, options, animateFirstListener);
						ImageLoader.getInstance().displayImage(channelLists.get(1).getPicaddress(), recommend_channel_02, options, animateFirstListener);
					} else if (channelLists.size() == 3) {
						sy_channel.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(channelLists.get(0).getPicaddress(), recommend_channel_01, options, animateFirstListener);
						ImageLoader.getInstance().displayImage(channelLists.get(1).getPicaddress(), recommend_channel_02, options, animateFirstListener);
						ImageLoader.getInstance().displayImage(channelLists.get(2).getPicaddress(), recommend_channel_03, options, animateFirstListener);
					} else if (channelLists.size() == 4) {
						sy_channel.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(channelLists.get(0).getPicaddress(), recommend_channel_01, options, animateFirstListener);
						ImageLoader.getInstance().displayImage(channelLists.get(1).getPicaddress(), recommend_channel_02, options, animateFirstListener);
						ImageLoader.getInstance().displayImage(channelLists.get(2).getPicaddress(), recommend_channel_03, options, animateFirstListener);
						ImageLoader.getInstance().displayImage(channelLists.get(3).getPicaddress(), recommend_channel_04, options, animateFirstListener);
					}else {
						sy_channel.setVisibility(View.GONE);
					}
				}else if (msg.what == 3) {
					myAdapter2.notifyDataSetChanged();
				}
				// Runs after every message code, the error toast included, so each load returns
				// the page to its top.
				sy_scrollview.smoothScrollTo(0, 0);
				return false;
			}
		});
		cityList = CityDB.queryAllCityList();
		// An empty city table leaves one fallback title with no matching City, so the loop below
		// runs zero times and the popup still has one row to show.
		if (cityList.size() > 0) {
			cityTitle = new String[cityList.size()];
		}else {
			cityTitle = new String[] {"郑州"};
		}
		for (int i = 0; i < cityList.size(); i++) {
			cityTitle[i] = cityList.get(i).getCityname();
		}
		initUI();
		intiData();
	}

	private void intiData() {
		// The four requests run concurrently and may finish in any order; each one touches only
		// its own list and message code.
		if (NetworkUtils.isNetConnected(RecommendActivity.this)) {
			getBannerLists();
			getTypeLists();
			getChannelLists(4);//频道
			getBusinessTypeLists02(6);//热门推荐
		}else{
			Toast.makeText(RecommendActivity.this, "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
		}
	}
	private void getTypeLists() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Without a cached city id greater than zero, this request and the banner request fall
			// back to id 2. The channel and product requests instead leave the field out.
			if (CacheUtil.cityid > 0) {
				jsonObject.put("cityid", CacheUtil.cityid);
			}else {
				jsonObject.put("cityid", 2);
			}
			byte[] bytes = null;
			try {
				bytes = jsonObject.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(RecommendActivity.this, HttpUrlConfig.queryCityTypeRelaList, entity, new AsyncHttpResponseHandler() {
				public void onFinish() {
					
				};
				public void onSuccess(int statusCode, String response) {
					System.out.println(response);
					try {
						if (statusCode == 200) {
							JSONObject jsonObject = new JSONObject(response);
							JSONArray rows = jsonObject.getJSONArray("cityTypeList");
							// An empty rows array keeps the previous grid contents and sends no
							// message, so nothing is redrawn.
							if (rows.length() > 0) {
								lists.clear();
								for (int i = 0; i < rows.length(); i++) {
									JSONObject obj = rows.getJSONObject(i);
									BusinessType bt = new BusinessType();
									bt.setTypeid(obj.getInt("typeid"));
									bt.setTypename(obj.getString("typename"));
									bt.setPicaddress(HttpUrlConfig.photoDir+obj.getString("picaddress"));
									lists.add(bt);
									// Caps the server entries at seven. With the guide entry
									// inserted below, the grid shows at most eight cells.
									if (lists.size() == 7) {
										break;
									}
								}
								BusinessType bt01 = new BusinessType();
								bt01.setTypeid(0);
								bt01.setTypename("炎陵导航");
								bt01.setPicaddress("drawable://2130837617");
								// Inserting at index 0 shifts every server entry up by one, which
								// is why the grid click handler reads lists.get(position) directly
								// for positions 1 and above.
								lists.add(0, bt01);
								handler.sendEmptyMessage(1);
							}
						}
					} catch (JSONException e) {
						// What was cleared or read before the error is shown.
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}
				}
				public void onFailure(int statusCode, Throwable error,
						String content) {
					// A transport failure only shows the toast; the list and grid keep what they
					// held.
					handler.sendEmptyMessage(0);
				};
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	private void initPData() {

		
	}
	
	private void initGridviewData() {
	}
	
	private void initUI() {
		sy_channel = (LinearLayout) findViewById(R.id.sy_channel);
		recommend_channel_more = (TextView) findViewById(R.id.recommend_channel_more);
		recommend_channel_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecommendActivity.this, ChannelListActivity.class);
				startActivity(intent);
			}
		});
		recommend_city = (TextView) findViewById(R.id.recommend_city);
		// A Thread can be started only once. initUI is called only from onCreate, so this start
		// runs once per activity instance.
		thread.start();
		recommend_city_rl = (RelativeLayout)findViewById(R.id.recommend_city_rl);
		recommend_city_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int xOffSet = 0;
				// Converts 60 density-independent pixels to pixels and rounds. For example,
				// density 2.0 gives 120.5, which truncates to 120, and density 1.5 gives 90.
				int yOffSet = (int)((CacheUtil.phonedensity * 60) + 0.5f);
				showPopupWindow(xOffSet, yOffSet);
			}
		});
		searchLayout = (ImageView) findViewById(R.id.recommend_search);
		searchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(RecommendActivity.this, SearchActivity.class);
				startActivity(it);
			}
		});
		sy_AbSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.sy_AbSlidingPlayView);
		sy_AbSlidingPlayView.startPlay();
		sy_AbSlidingPlayView.setPageLineHorizontalGravity(Gravity.CENTER);
		sy_AbSlidingPlayView.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				// Type 1 opens the business page with businessid, and type 2 opens the product
				// page with productid. Any other type, including an unset one, does nothing on
				// tap.
				Banner b = bannerList.get(position);
				if (b.getBannertype() == 1) {
					Intent intent = new Intent(RecommendActivity.this, BusinessInfoActivity.class);
					intent.putExtra("b_id", b.getBusinessid());
					intent.putExtra("b_imgurl", b.getPicaddress());
					startActivity(intent);
				}else if (b.getBannertype() == 2) {
					Intent intent = new Intent(RecommendActivity.this, ProductsInfoActivity.class);
					intent.putExtra("p_id", b.getProductid());
					intent.putExtra("p_imgurl", b.getPicaddress());
					startActivity(intent);
				}
			}
		});
		sy_scrollview = (ScrollView) findViewById(R.id.sy_scrollview);
		sy_scrollview.smoothScrollTo(0,0);
		sy_GridView = (MyGridView) findViewById(R.id.sy_GridView);
		myAdapter = new SubscriptionGridViewAdapter(RecommendActivity.this, lists);
		sy_GridView.setAdapter(myAdapter);
		sy_GridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the guide entry inserted by getTypeLists. Every other cell passes
				// its category name and typeid to the search list.
				if (position == 0) {
					Intent intent = new Intent(RecommendActivity.this, YLGuaid.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(RecommendActivity.this, SearchList.class);
					intent.putExtra("name", lists.get(position).getTypename());
					intent.putExtra("typeid", lists.get(position).getTypeid());
					startActivity(intent);
				}
			}
		});
		recommend_listview = (MyListView) findViewById(R.id.recommend_listview);
		myAdapter2 = new RecommentdListviewAdapter(RecommendActivity.this, lists2);
		recommend_listview.setAdapter(myAdapter2);
		recommend_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes lists2 directly because the adapter is built over that same
				// list.
				Products p = lists2.get(position);
				Intent intent = new Intent(RecommendActivity.this, ProductsInfoActivity.class);
				intent.putExtra("p_id", p.getP_id());
				intent.putExtra("p_imgurl", p.getP_imgurl());
				startActivity(intent);
			}
		});
		recommend_channel_01 = (ImageView) findViewById(R.id.recommend_channel_01);
		recommend_channel_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size check lets a tap on an empty slot do nothing instead of throwing
				// IndexOutOfBoundsException; the other three slots use the same check with their
				// own index.
				if (channelLists.size()  >= 1) {
					Intent intent = new Intent(RecommendActivity.this, ChannelInfoListActivity.class);
					intent.putExtra("businessType", channelLists.get(0));
					startActivity(intent);
				}
			}
		});
		recommend_channel_02 = (ImageView) findViewById(R.id.recommend_channel_02);
		recommend_channel_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (channelLists.size()  >= 2) {
					Intent intent = new Intent(RecommendActivity.this, ChannelInfoListActivity.class);
					intent.putExtra("businessType", channelLists.get(1));
					startActivity(intent);
				}
			}
		});
		recommend_channel_03 = (ImageView) findViewById(R.id.recommend_channel_03);
		recommend_channel_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (channelLists.size()  >= 3) {
					Intent intent = new Intent(RecommendActivity.this, ChannelInfoListActivity.class);
					intent.putExtra("businessType", channelLists.get(2));
					startActivity(intent);
				}
			}
		});
		recommend_channel_04 = (ImageView) findViewById(R.id.recommend_channel_04);
		recommend_channel_04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (channelLists.size()  >= 4) {
					Intent intent = new Intent(RecommendActivity.this, ChannelInfoListActivity.class);
					intent.putExtra("businessType", channelLists.get(3));
					startActivity(intent);
				}
			}
		});
	}

	/*
	 * 添加轮播图片
	 */
	private void addHotData() {
		mInflater = getLayoutInflater();
		// 添加轮播图片
		sy_AbSlidingPlayView.removeAllViews();
		for (int i = 0; i < bannerList.size(); i++) {
			Banner b = bannerList.get(i);
			View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
			ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
			TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
			mPlayText.setTextAppearance(getApplicationContext(),R.style.AudioFileInfoOverlayText);
			mPlayText.setText(b.getBannername());
			ImageLoader.getInstance().displayImage(b.getPicaddress(), mPlayImage, options, animateFirstListener);
			sy_AbSlidingPlayView.addView(mPlayView);
		}
	}

	// Polls a few times for the located city name and shows it once known
	Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {
			// i takes the values 0, 2 and 4, so the city is checked at most three times. A failed
			// check is followed by a one-second sleep, so the thread gives up after about three
			// seconds.
			for (int i = 0; i < 5; i += 2) {
				if (!TextUtils.isEmpty(CacheUtil.city)) {
					// The TextView is not touched from this thread; message 10 makes the handler
					// set the text on the main thread.
					handler.sendEmptyMessage(10);
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	});
	
	private String[] title = {"郑州","长沙","开封","洛阳","信阳"};
	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow(int xOffSet, int yOffSet) { 
		//设置contentView
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		// Row positions in this adapter equal indexes into cityTitle, which is how the click
		// listener below maps a row back to a city.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.text, R.id.tv_text, cityTitle));
		popupWindow = new PopupWindow(RecommendActivity.this);
		// A PopupWindow is known to close on outside touches only when it has a background, so an
		// empty drawable is set together with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup takes half the display width and half its height, measured when the window is
		// opened.
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		popupWindow.setHeight(getWindowManager().getDefaultDisplay().getHeight() / 2);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		//显示PopupWindow
		popupWindow.showAtLocation(recommend_city_rl, Gravity.LEFT | Gravity.TOP, xOffSet, yOffSet);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				recommend_city.setText(cityTitle[position]);
				// These globals drive the cityid sent by every later request and the name shown in
				// onResume, so they must be set before the reload below. The fallback title of an
				// empty city table has no city behind it.
				if (position < cityList.size()) {
					CacheUtil.cityid = cityList.get(position).getCityid();
					CacheUtil.city = cityList.get(position).getCityname();
				}
				popupWindow.dismiss();
				// A new PopupWindow and list are inflated on every tap of the city bar, so the old
				// reference is dropped here.
				popupWindow = null;
				//改变城市，重新加载
				changeCityReflesh();
			}
		});
	}
	
	private void changeCityReflesh() {
		if (NetworkUtils.isNetConnected(RecommendActivity.this)) {
			getBannerLists();
			getTypeLists();
			getChannelLists(4);//频道
			getBusinessTypeLists02(6);//热门推荐
		}else{
			Toast.makeText(RecommendActivity.this, "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getBusinessTypeLists02(int pagesize) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Asks for page 1 of business types with typeflag 3 and parentid 0. getChannelLists
			// sends the same shape with typeflag 4.
			jsonObject.put("page", 1);
			jsonObject.put("pagesize", pagesize);
			jsonObject.put("typeflag", 3);
			jsonObject.put("parentid", 0);
			// The city id is sent only when one is cached; otherwise the field is left out of the
			// request entirely.
			if (CacheUtil.cityid > 0) {
				jsonObject.put("cityid", CacheUtil.cityid);
			}
			byte[] bytes = null;
			try {
				bytes = jsonObject.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(RecommendActivity.this, HttpUrlConfig.queryBusinessTypeList, entity, new AsyncHttpResponseHandler() {
				public void onFinish() {};
				public void onSuccess(int statusCode, String response) {
					try {
						if (statusCode == 200) {
							JSONObject js = new JSONObject(response);
							JSONArray rows = js.getJSONArray("rows");
							if (rows.length() > 0) {
								// The list is cleared before parsing. A JSONException further down
								// still redraws the cleared or partly filled list.
								lists2.clear();
								for (int i = 0; i < rows.length(); i++) {
									JSONObject btObj = rows.getJSONObject(i);
									// Products come two levels down: each type row holds a
									// relation list, and each relation may hold one product.
									JSONArray relaList = btObj.getJSONArray("productBusinessTypeRelaList");
									if (relaList.length() > 0) {
										for (int x = 0; x < relaList.length(); x++) {
											JSONObject obj = relaList.getJSONObject(x);
											String productsStr = obj.getString("products");
											// org.json returns the text "null" from getString for
											// a JSON null value, so comparisons with "null" like
											// this one detect a missing nested object.
											if (!"null".equals(productsStr)) {
												JSONObject jb = obj.getJSONObject("products");
												Products p = new Products();
												String producttypeStr = jb.getString("producttype");
												// Optional numeric fields are set only when present,
												// so a missing value keeps whatever default Products
												// gives it.
												if (!TextUtils.isEmpty(producttypeStr) && !"null".equals(producttypeStr)) {
													p.setProducttype(Integer.parseInt(producttypeStr));
												}
												p.setCreatetime(jb.getLong("createtime"));
												p.setCreatetimeStr(jb.getString("createtimeStr"));
												p.setEndtime(jb.getString("endtime"));
												p.setEndtimeStr(jb.getString("endtimeStr"));
												// For getcount, an empty string leaves it unset,
												// while JSON null sets it explicitly to 0.
												if (!TextUtils.isEmpty(jb.getString("getcount"))) {
													if (!"null".equals(jb.getString("getcount"))) {
														p.setGetcount(jb.getInt("getcount"));
													}else {
														p.setGetcount(0);
													}
												}
												if (!(jb.getString("getfencount").equals("null"))) {
													p.setGetfencount(jb.getInt("getfencount"));
												}
												if (!(jb.getString("isgetbi").equals("null"))) {
													p.setIsgetbi(jb.getInt("isgetbi"));
												}
												if (!(jb.getString("isgetfen").equals("null"))) {
													p.setIsgetfen(jb.getInt("isgetfen"));
												}
												if (!(jb.getString("isusebi").equals("null"))) {
													p.setIsusebi(jb.getInt("isusebi"));
												}
												// price is stored as the full price and
												// promotionprice as the selling price.
												p.setP_all_price(jb.getDouble("price"));
												p.setP_price(jb.getDouble("promotionprice"));
												p.setP_id(jb.getInt("productid"));
												// The list thumbnail comes from the relation's own
												// productsPicRela. picaddress_cp is used when
												// EmptyUtil.IsNotEmpty accepts it, and picaddress
												// otherwise. The image is skipped when picaddress is
												// null.
												String productPicRelaStr = obj.getString("productsPicRela");
												if (!(TextUtils.isEmpty(productPicRelaStr)) && !"null".equals(productPicRelaStr)) {
													JSONObject productPicRelaObj = obj.getJSONObject("productsPicRela");
													if (!"null".equals(productPicRelaObj.getString("picaddress"))) {
														if (EmptyUtil.IsNotEmpty(productPicRelaObj.getString("picaddress_cp"))) {
															p.setP_imgurl(HttpUrlConfig.photoDir+productPicRelaObj.getString("picaddress_cp"));
														}else {
															p.setP_imgurl(HttpUrlConfig.photoDir+productPicRelaObj.getString("picaddress"));
														}
													}
												}
												ArrayList<ProductPics> pics = new ArrayList<ProductPics>();
												// Unlike the optional fields above,
												// productPicRelaList is required: if it is absent, a
												// JSONException ends parsing for the whole reply.
												JSONArray picsList = jb.getJSONArray("productPicRelaList");
												for (int j = 0; j < picsList.length(); j++) {
													JSONObject pObj = picsList.getJSONObject(j);
													ProductPics bp = new ProductPics();
													bp.setCreatetime(pObj.getLong("createtime"));
													bp.setCreatetimeStr(pObj.getString("createtimeStr"));
													bp.setIstop(pObj.getInt("istop"));
													if (EmptyUtil.IsNotEmpty(pObj.getString("picaddress"))) {
														bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress_cp"));
													}else {
														bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress"));
													}
													bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress"));
													bp.setPicdesc(pObj.getString("picdesc"));
													bp.setProductid(pObj.getInt("productid"));
													bp.setRelaid(pObj.getInt("relaid"));
													pics.add(bp);
												}
												p.setPics(pics);
												p.setP_info(jb.getString("productdesc"));
												p.setP_name(jb.getString("productname"));
												// Sales are not read from the reply and are always
												// set to 0.
												p.setP_sales(0);
												p.setProductflag(jb.getInt("productflag"));
												p.setRulesdesc(jb.getString("rulesdesc"));
												p.setStarttime(jb.getString("starttime"));
												p.setStarttimeStr(jb.getString("starttimeStr"));
												String usercountStr = jb.getString("usecount");
												if (!TextUtils.isEmpty(usercountStr) && !"null".equals(usercountStr)) {
													p.setUsecount(jb.getInt("usecount"));
												}
												lists2.add(p);
											}
										}
									}
								}
								// Sent once, after all rows are parsed, so the adapter redraws
								// only once.
								handler.sendEmptyMessage(3);
							}
						}
					} catch (JSONException e) {
						// What was cleared or read before the error is shown.
						handler.sendEmptyMessage(3);
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}
				}
				public void onFailure(int statusCode, Throwable error,
						String content) {
					handler.sendEmptyMessage(0);
				};
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	private void getChannelLists(int pagesize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", 1);
			jsonObject.put("pagesize", pagesize);
			jsonObject.put("typeflag", 4);
			jsonObject.put("parentid", 0);
			if (CacheUtil.cityid > 0) {
				jsonObject.put("cityid", CacheUtil.cityid);
			}
			byte[] bytes = null;
			try {
				bytes = jsonObject.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			// Same endpoint as the product request, but the typeflag-4 rows are kept as whole
			// types, each with its relation list, for the channel tiles.
			YzyHttpClient.post(RecommendActivity.this, HttpUrlConfig.queryBusinessTypeList, entity, new AsyncHttpResponseHandler() {
				public void onFinish() {};
				public void onSuccess(int statusCode, String response) {
					try {
						if (statusCode == 200) {
							JSONObject js = new JSONObject(response);
							JSONArray rows = js.getJSONArray("rows");
							if (rows.length() > 0) {
								// The list is cleared only when the reply has rows, so an empty
								// reply keeps the tiles already shown.
								channelLists.clear();
								for (int i = 0; i < rows.length(); i++) {
									BusinessType bt = new BusinessType();
									JSONObject btObj = rows.getJSONObject(i);
									bt.setTypeid(btObj.getInt("typeid"));
									bt.setTypename(btObj.getString("typename"));
									bt.setTypeflag(btObj.getInt("typeflag"));
									bt.setParentid(btObj.getInt("parentid"));
									bt.setPicaddress(HttpUrlConfig.photoDir+btObj.getString("picaddress"));
									// sort, provinceid, cityid and areaid are optional: a missing
									// value leaves the field at its default instead of failing the
									// parse.
									if (!TextUtils.isEmpty(btObj.getString("sort")) && !"null".equals(btObj.getString("sort"))) {
										bt.setSort(btObj.getInt("sort"));
									}
									bt.setCreatetime(btObj.getLong("createtime"));
									bt.setCreatetimeStr(btObj.getString("createtimeStr"));
									if (EmptyUtil.IsNotEmpty(btObj.getString("provinceid"))) {
										bt.setProvinceid(btObj.getInt("provinceid"));
									}
									if (EmptyUtil.IsNotEmpty(btObj.getString("cityid"))) {
										bt.setCityid(btObj.getInt("cityid"));
									}
									if (EmptyUtil.IsNotEmpty(btObj.getString("areaid"))) {
										bt.setAreaid(btObj.getInt("areaid"));
									}
									JSONArray relaList = btObj.getJSONArray("productBusinessTypeRelaList");
									ArrayList<ProductBusinessType> pbtList = new ArrayList<ProductBusinessType>();
									if (relaList.length() > 0) {
										for (int j = 0; j < relaList.length(); j++) {
											JSONObject pbtObj = relaList.getJSONObject(j);
											ProductBusinessType pbt = new ProductBusinessType();
											pbt.setRelaName(pbtObj.getString("name"));
											String productidStr = pbtObj.getString("productid");
											// A relation with a productid becomes type 2 and is
											// keyed by that product; any other relation becomes
											// type 1 and is keyed by businessid. Each type reads
											// its picture from its own pic-relation object.
											if (!"null".equals(productidStr)) {
												pbt.setType(2);
												pbt.setRelaId(pbtObj.getInt("productid"));
												String productsPicRelaStr = pbtObj.getString("productsPicRela");
												if (!TextUtils.isEmpty(productsPicRelaStr) && !"null".equals(productsPicRelaStr)) {
													JSONObject pObj = pbtObj.getJSONObject("productsPicRela");
													pbt.setRelaImgUrl(HttpUrlConfig.photoDir+pObj.getString("picaddress"));
												}
											}else {
												pbt.setType(1);
												pbt.setRelaId(pbtObj.getInt("businessid"));
												String businessPicRelaStr = pbtObj.getString("businessPicRela");
												if (!TextUtils.isEmpty(businessPicRelaStr) && !"null".equals(businessPicRelaStr)) {
													JSONObject bObj = pbtObj.getJSONObject("businessPicRela");
													pbt.setRelaImgUrl(HttpUrlConfig.photoDir+bObj.getString("picaddress"));
												}
											}
											pbtList.add(pbt);
										}
									}
									bt.setRelaList(pbtList);
									channelLists.add(bt);
								}
								// Message 2 is sent even when the reply has more than four rows,
								// in which case the handler hides the strip.
								handler.sendEmptyMessage(2);
							}
						}
					} catch (JSONException e) {
						// What was cleared or read before the error is shown.
						handler.sendEmptyMessage(2);
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}
				}
				public void onFailure(int statusCode, Throwable error,
						String content) {
					handler.sendEmptyMessage(0);
				};
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	//获取首页轮播的地址
	private void getBannerLists() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", 1);
			// Asks for at most five banners for the cached city, or for city 2 when none is
			// cached.
			jsonObject.put("pagesize", 5);
			if (CacheUtil.cityid > 0) {
				jsonObject.put("cityid", CacheUtil.cityid);
			}else {
				jsonObject.put("cityid", 2);
			}
			byte[] bytes = null;
			try {
				bytes = jsonObject.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(RecommendActivity.this, HttpUrlConfig.queryBannerList, entity, new AsyncHttpResponseHandler() {
				public void onFinish() {};
				public void onSuccess(int statusCode, String response) {
					try {
						if (statusCode == 200) {
							JSONObject jsonObject = new JSONObject(response);
							JSONArray rows = jsonObject.getJSONArray("rows");
							if (rows.length() > 0) {
								bannerList.clear();
								for (int i = 0; i < rows.length(); i++) {
									JSONObject bObj = rows.getJSONObject(i);
									Banner b = new Banner();
									b.setBannerdesc(bObj.getString("bannerdesc"));
									b.setBannerid(bObj.getInt("bannerid"));
									b.setBannername(bObj.getString("bannername"));
									String businessidStr = bObj.getString("businessid");
									// businessid and productid are optional, and the one that
									// matters is picked by bannertype in the slide click handler.
									if (!TextUtils.isEmpty(businessidStr) && !"null".equals(businessidStr)) {
										b.setBusinessid(bObj.getInt("businessid"));
									}
									String productidStr = bObj.getString("productid");
									if (!TextUtils.isEmpty(productidStr) && !"null".equals(productidStr)) {
										b.setProductid(bObj.getInt("productid"));
									}
									b.setCreatetime(bObj.getLong("createtime"));
									b.setCreatetimeStr(bObj.getString("createtimeStr"));
									b.setPicaddress(HttpUrlConfig.photoDir+bObj.getString("picaddress"));
									b.setUserid(bObj.getInt("userid"));
									b.setUsername(bObj.getString("username"));
									// When bannertype is missing it stays unset, and a tap on that
									// slide does nothing.
									String bannertypeStr = bObj.getString("bannertype");
									if (!TextUtils.isEmpty(bannertypeStr) && !"null".equals(bannertypeStr)) {
										b.setBannertype(bObj.getInt("bannertype"));
									}
									bannerList.add(b);
									
								}
								// The slides are rebuilt only after the whole list is parsed, so
								// the slide positions line up with bannerList.
								handler.sendEmptyMessage(5);
							}
						}
					} catch (JSONException e) {
						// What was cleared or read before the error is shown.
						handler.sendEmptyMessage(5);
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					handler.sendEmptyMessage(0);
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A cached city name wins. Otherwise the first city from the table is shown and its id
		// becomes the cached id for later requests, while CacheUtil.city stays empty.
		if (!TextUtils.isEmpty(CacheUtil.city)) {
			recommend_city.setText(CacheUtil.city);
		}else{
			if (cityList != null && cityList.size() > 0) {
				recommend_city.setText(cityList.get(0).getCityname());
				CacheUtil.cityid = cityList.get(0).getCityid();
			}
		}
		if (NetworkUtils.isNetConnected(RecommendActivity.this)) {
			// Only lists that are still empty are requested, so coming back to a screen that
			// already holds data sends no requests. A list left empty by an empty reply or a
			// failure is retried here.
			if(bannerList.size() == 0){
				getBannerLists();
			}
			if(lists.size() == 0){
				getTypeLists();
			}
			if(channelLists.size() == 0){
				getChannelLists(4);//频道
			}
			if(lists2.size() == 0){
				getBusinessTypeLists02(6);//热门推荐
			}
		}else{
			Toast.makeText(RecommendActivity.this, "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
		}
	}
}
