/*
 * Shows the detail page of one promotional activity product, identified by the "p_id" extra.
 * onCreate builds a Handler and calls initData, which posts the product id to the server. The
 * async reply fills activityBean and the related-products list abLists, then sends message 1 so
 * initUI binds every view; a network failure or a JSON error sends message 0, which only shows a
 * toast. initUI dereferences activityBean throughout, so it must not run before a successful
 * reply. From the bound page the user can buy (through login when not logged in), browse photos,
 * open related products, read comments, or pick a map app for directions.
 */
package com.brivovo.weimiaolife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.adapter.ActivityProductListAdater;
import com.brivovo.weimiaolife.adapter.DaohangListItemAdapter;
import com.brivovo.weimiaolife.adapter.ProductCommentAdapter;
import com.brivovo.weimiaolife.bean.ActivityBean;
import com.brivovo.weimiaolife.bean.Businesses;
import com.brivovo.weimiaolife.bean.Products;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.weimiaolife.util.EmptyUtil;
import com.brivovo.weimiaolife.util.TimeUtil;
import com.brivovo.zmyl.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 【<b>功能描述</b>】：活动详情 <br>
 */
public class ActivityInfo extends BaseActivity {

	private MyListView myListView;
	private LinearLayout collect_layout, share_layout;
	private ImageView collectIcon;
	private Button getMoreCommentsBtn;
	private ProductCommentAdapter commentAdapter;

	private ImageView products_info_photo, products_info_back;
	private TextView products_info_all_price, products_info_price, products_info_name, products_info_b_name,
			products_info_b_address, products_info_rule, products_info_sale_count, products_info_sale_time,
			products_info_photo_tip, products_info_buy;
	private WebView products_info_desc;
	private MyListView product_rela_mylistview;
	private ActivityProductListAdater apAdpter;
	private RelativeLayout products_info_b_address_rl, products_info_photo_rl;

	private String p_id;
	private ActivityBean activityBean = null;
	private ArrayList<ActivityBean> abLists = new ArrayList<ActivityBean>();
	private String p_imgurl = "";
	private Handler handler;
	private Businesses b = null;

	/**
	 * Current latitude (x) and longitude (y), copied from CacheUtil in initData; a latitude of 0
	 * is treated as "no location fix" when navigation is requested.
	 */
	private double x = 0d;
	private double y = 0d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		// p_id must be a decimal integer string: it is parsed with Integer.parseInt both for the
		// request body and for the comment list, and a null or non-numeric value throws
		// NumberFormatException. p_imgurl is only the starting header image; a successful reply
		// with pictures replaces it.
		p_id = getIntent().getStringExtra("p_id");
		p_imgurl = getIntent().getStringExtra("p_imgurl");

		// The Handler is built without a Looper, so it binds to the thread running onCreate (the
		// main thread); what = 1 runs initUI, what = 0 shows a load-error toast, and any other
		// code is consumed silently.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(ActivityInfo.this, "数据加载异常！", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					initUI();
					break;
				}
				return true;
			}
		});
		initData();

	}

	private void initData() {
		this.x = CacheUtil.latitude;
		this.y = CacheUtil.lontitude;

		// Starts the asynchronous request; the views are bound later, when the reply posts message
		// 1.
		getProductsinfo();

		products_info_back = (ImageView) findViewById(R.id.products_info_back);
		products_info_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityInfo.this.onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@SuppressLint("ResourceAsColor")
	private void initUI() {
		products_info_rule = (TextView) findViewById(R.id.products_info_rule);
		products_info_rule.setText(this.activityBean.getRulesdesc());
		products_info_sale_count = (TextView) findViewById(R.id.products_info_sale_count);
		products_info_buy = (TextView) findViewById(R.id.products_info_buy);
		products_info_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Products p = new Products();
				// Product id and both prices must be numeric strings, otherwise
				// parseInt/parseDouble throws inside the click. p_price gets the promotion price
				// and p_all_price the original price, matching the struck-through and current
				// prices shown on the page.
				p.setP_id(Integer.parseInt(activityBean.getProductid()));
				p.setP_name(activityBean.getProductname());
				p.setP_price(Double.parseDouble(activityBean.getPromotionprice()));
				p.setP_all_price(Double.parseDouble(activityBean.getPrice()));
				// The next four fields are optional: each is parsed only when non-empty, so an
				// absent value leaves the Products default instead of throwing on an empty string.
				if (EmptyUtil.IsNotEmpty(activityBean.getUsecount())) {
					p.setUsecount(Integer.parseInt(activityBean.getUsecount()));
				}
				if (EmptyUtil.IsNotEmpty(activityBean.getIsgetfen())) {
					p.setIsgetfen(Integer.parseInt(activityBean.getIsgetfen()));
				}
				if (EmptyUtil.IsNotEmpty(activityBean.getGetfencount())) {
					p.setGetfencount(Integer.parseInt(activityBean.getGetfencount()));
				}
				if (EmptyUtil.IsNotEmpty(activityBean.getProducttype())) {
					p.setProducttype(Integer.parseInt(activityBean.getProducttype()));
				}
				// A userid of 0 means not logged in; the product is still passed to the login
				// screen, with the activity order type.
				if (CacheUtil.userid == 0) {
					Toast.makeText(getBaseContext(), "请先登录...", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ActivityInfo.this, LoginActivity.class);
					intent.putExtra("products", p);
					intent.putExtra("comingType", 1);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ActivityInfo.this, ProductsBuyActivity.class);
					intent.putExtra("products", p);
					intent.putExtra("comingType", 1);
					startActivity(intent);
				}
			}
		});
		products_info_sale_count.setText("已售0件");// 目前无数据 写死的
		products_info_sale_time = (TextView) findViewById(R.id.products_info_sale_time);
		// endtime is read as epoch milliseconds; if it lies in the future the remaining time is
		// shown, otherwise the buy button is disabled and relabelled. For example, an end time
		// 60000 ms from now gives a positive difference and shows the countdown. An empty end time
		// leaves both the time label and the buy button as the layout defines them.
		String endtimeStr = activityBean.getEndtime();
		if (!TextUtils.isEmpty(endtimeStr)) {
			long endtime = Long.parseLong(endtimeStr);
			if (endtime - System.currentTimeMillis() > 0) {
				products_info_sale_time.setText("剩余时间:" + TimeUtil.sjc(activityBean.getEndtimeStr()));
			} else {
				products_info_sale_time.setTextColor(getResources().getColor(R.color.lightgreen));
				products_info_sale_time.setText("活动已结束");
				products_info_buy.setEnabled(false);
				products_info_buy.setText("活动已结束");
				products_info_buy.setBackgroundResource(R.color.lightgray);
			}
		}
		products_info_b_address_rl = (RelativeLayout) findViewById(R.id.products_info_b_address_rl);
		products_info_b_address_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation needs the business, which an activity's reply does not carry.
				if (b != null) {
					ActivityInfo.this.selectDaohangMap();
				}
			}
		});

		products_info_photo = (ImageView) findViewById(R.id.products_info_photo);
		if (activityBean != null) {
			// p_imgurl is either the first picture address set in the reply handler or, when the
			// reply had no pictures, the URL passed in the intent.
			ImageLoader.getInstance().displayImage(p_imgurl, products_info_photo, MyApplication.options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
		products_info_photo_rl = (RelativeLayout) findViewById(R.id.products_info_photo_rl);
		products_info_photo_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opens the photo viewer only when the reply carried at least one picture; the
				// list passed on already holds the full addresses built in getProductsinfo.
				if(activityBean.getProductPicRelaList().size() > 0){
					Intent intent = new Intent(ActivityInfo.this, ProductsPhotosActivity.class);
					intent.putExtra("pics", activityBean.getProductPicRelaList());
					startActivity(intent);
				}else{
					Toast.makeText(ActivityInfo.this, "无更多相册！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		products_info_photo_tip = (TextView) findViewById(R.id.products_info_photo_tip);
		// Alpha 80 of 255 gives black at about 31% opacity, so the photo stays visible behind the
		// tip text.
		products_info_photo_tip.setBackgroundColor(Color.argb(80, 0, 0, 0));
		products_info_all_price = (TextView) findViewById(R.id.products_info_all_price);
		products_info_all_price.setText(activityBean.getPrice() + "元");
		// OR-ing the flag keeps the TextView's existing paint flags and adds the strike-through
		// for the original price.
		products_info_all_price.setPaintFlags(products_info_all_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		products_info_price = (TextView) findViewById(R.id.products_info_price);
		products_info_price.setText(activityBean.getPromotionprice() + "元");
		products_info_name = (TextView) findViewById(R.id.products_info_name);
		products_info_name.setText(activityBean.getProductname());
		products_info_desc = (WebView) findViewById(R.id.products_info_desc);

		products_info_desc.getSettings().setJavaScriptEnabled(true);

		// Colour 0 is fully transparent ARGB, so the page background shows behind the HTML
		// description.
		products_info_desc.setBackgroundColor(0);
		String productDesc = activityBean.getProductdesc();
		products_info_desc.getSettings().setDefaultTextEncodingName("utf-8");
		products_info_desc.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The description is loaded only when it is non-empty and not the literal text "null";
		// otherwise the WebView stays blank.
		if (!TextUtils.isEmpty(productDesc) && !"null".equals(productDesc))
			products_info_desc.loadDataWithBaseURL(null, productDesc, "text/html", "utf-8", null);
		products_info_desc.setWebViewClient(new WebViewClient() {

			// Links tapped in the description open inside this same WebView; returning true tells
			// the WebView the load has been handled here.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		product_rela_mylistview = (MyListView) findViewById(R.id.product_rela_mylistview);

		// abLists is already filled by the reply handler before message 1 arrives, so the adapter
		// sees the complete list without a refresh.
		apAdpter = new ActivityProductListAdater(ActivityInfo.this, abLists);
		product_rela_mylistview.setAdapter(apAdpter);
		product_rela_mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityInfo.this, ProductsInfoActivity.class);
				// The related product id is passed as an int here, as the comment list below reads
				// it too.
				intent.putExtra("p_id", Integer.parseInt(abLists.get(position).getProductid()));
				ActivityInfo.this.startActivity(intent);

			}
		});

		myListView = (MyListView) findViewById(R.id.product_comment_mylistview);
		ProductCommentAdapter myAdapter = new ProductCommentAdapter(this, activityBean.getProductDiscussList(), 1);
		myListView.setAdapter(myAdapter);

		getMoreCommentsBtn = (Button) findViewById(R.id.product_comment_btn);
		getMoreCommentsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ActivityInfo.this, ProductComemntListActivity.class);
				it.putExtra("discusstype", 1);
				// The comment list is requested for this page's p_id from the intent, not for the
				// id inside activityBean.
				it.putExtra("productid", Integer.parseInt(p_id));
				ActivityInfo.this.startActivity(it);
			}
		});
	}

	/**
	 * 【功能描述】：查询 该 套餐/活动/团购 细节<br>
	 */
	private void getProductsinfo() {
		// The request body is a JSON object with a single integer "productid", sent as UTF-8
		// bytes.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("productid", Integer.parseInt(p_id));
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		byte[] bytes = null;
		try {
			bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(ActivityInfo.this, HttpUrlConfig.showTaocanDetailPage, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFinish() {

						}

						@Override
						public void onSuccess(int statecode, String result) {
							try {
								if (statecode == 200) {
									JSONObject obj = new JSONObject(result);
									Gson gson = new Gson();
									// getString returns the nested "products" object as JSON text,
									// which Gson then maps onto ActivityBean.
									activityBean = gson.fromJson(obj.getString("products"), ActivityBean.class);

									// Each picture path is turned into a full address in place by
									// prefixing HttpUrlConfig.photoDir, e.g. "a.jpg" becomes
									// photoDir + "a.jpg"; the first picture after prefixing
									// becomes the header image. The prefix is applied once per
									// reply, so the stored paths must not be prefixed again
									// elsewhere.
									if (activityBean.getProductPicRelaList().size() > 0) {
										int i = 0;
										for (i = 0; i < activityBean.getProductPicRelaList().size(); i++) {
											activityBean.getProductPicRelaList().get(i)
													.setPicaddress_cp(HttpUrlConfig.photoDir
															+ activityBean.getProductPicRelaList().get(i).getPicaddress_cp());
											if (i == 0) {
												p_imgurl = activityBean.getProductPicRelaList().get(i).getPicaddress_cp();
											}
										}
									}
									// A reply without "productsRela" or its "rows" array throws
									// JSONException, which falls through to message 0 and the
									// error toast.
									JSONArray list = obj.getJSONObject("productsRela").getJSONArray("rows");
									for (int i = 0; i < list.length(); i++) {
										JSONObject rowObj = list.getJSONObject(i);
										ActivityBean ab = gson.fromJson(rowObj.getString("products"), ActivityBean.class);

										// Moves prices between fields for the related list: the
										// related product's own promotion price becomes its
										// displayed price, and the row-level promotion price
										// becomes its promotion price. For example, product
										// promotionprice "30" and row promotionprice "25" end up
										// as price "30" and promotionprice "25".
										ab.setPrice(ab.getPromotionprice());
										ab.setPromotionprice(rowObj.getString("promotionprice"));
										abLists.add(ab);
									}

									// Only after activityBean and abLists are both filled is
									// initUI triggered, so every view bound there can rely on this
									// data.
									handler.sendEmptyMessage(1);
								}
							} catch (JSONException e) {
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							handler.sendEmptyMessage(0);
						}
					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	private String firstReplaceImgSrc(String newsBody) {
		Document doc = Jsoup.parse(newsBody);
		Elements pngs = doc.select("img[src]");
		for (Element element : pngs) {
			String imgUrl = element.attr("src");
			if (!imgUrl.contains("http"))
				imgUrl = HttpUrlConfig.infoDir + imgUrl;
			element.attr("src", imgUrl);
		}
		return doc.toString();
	}

	private void selectDaohangMap() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.map);
		builder.setTitle("使用以下方式打开");

		// imgIds and texts are parallel arrays: index 0, 1, 2 here is the which value the click
		// listener receives for the matching dialog row.
		final int imgIds[] = { R.drawable.baidumap, R.drawable.gaodemap, R.drawable.googlemap };
		final String texts[] = { "百度", "高德", "谷歌" };
		BaseAdapter adapter = new DaohangListItemAdapter(this, imgIds, texts);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// A latitude of exactly 0 stands for "no location yet"; no map app is launched in
				// that case, only a toast asking to enable location.
				if (x != 0) {
					// In every URL below the origin is x,y (latitude then longitude) and the
					// destination gives the business's y before its x, so b's y fills the latitude
					// slot.
					String urlStr = "intent://map/direction?origin=latlng:" + x + "," + y
							+ "|name:我当前位置&destination=latlng:" + b.getY() + "," + b.getX() + "|name:"
							+ b.getB_name() + "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
					if (which == 0) {
						String baiduUrlStr = "intent://map/direction?origin=latlng:" + x + "," + y
								+ "|name:我当前位置&destination=latlng:" + b.getY() + "," + b.getX() + "|name:"
								+ b.getB_name() + "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
						urlStr = baiduUrlStr;
						allDaohang(urlStr, "com.baidu.BaiduMap");
					} else if (which == 1) {
						// The second app's route URI takes start and end as separate lat/lon query
						// parameters rather than one latlng pair.
						String gaodeUrlStr = "androidamap://route?sourceApplication=" + "GasStation" + "&sid=BGVIS1&slat="
								+ x + "&slon=" + y + "&sname=当前位置&did=BGVIS2&dlat=" + b.getY() + "&dlon=" + b.getX()
								+ "&dname=" + b.getB_name() + "&dev=0&m=0&t=2&showType=1";
						urlStr = gaodeUrlStr;
						allDaohang(urlStr, "com.autonavi.minimap");
					} else if (which == 2) {
						// The third choice is a plain http directions URL with start and
						// destination addresses; dirflg=d asks for driving directions.
						String googleUrlStr = "http://maps.google.com/maps?saddr=" + x + ", " + y + "&daddr=" + b.getY()
								+ ", " + b.getX() + "&dirflg=d";
						urlStr = googleUrlStr;
						allDaohang(urlStr, "com.google.android.apps.maps");
					} else {
						allDaohang(urlStr, "com.baidu.BaiduMap");
					}
				} else {
					Toast.makeText(ActivityInfo.this, "手机定位当前坐标失败，请检查是否打开手机定位服务！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		builder.setAdapter(adapter, listener);
		builder.create().show();
	}

	private void allDaohang(String urlStr, String packageName) {
		try {
			// Intent.getIntent parses the URI string into an Intent; the "intent:" strings carry
			// their target package inside the URI, while the http URL becomes a plain view intent.
			// A malformed string is only logged and nothing is launched.
			Intent intent = Intent.getIntent(urlStr);
			// Launching is gated on the named package being installed; otherwise the user only
			// sees a "map app not installed" toast.
			if (isInstallByread(packageName)) {
				startActivity(intent);
			} else {
				Toast.makeText(ActivityInfo.this, "没有安装对应的地图客户端", Toast.LENGTH_SHORT).show();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查手机上是否安装了指定的软件
	 */
	private boolean isInstallByread(String packagename) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which is
			// what turns into false; flags 0 requests no extra package details.
			getPackageManager().getPackageInfo(packagename, 0);
			return true;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
