/*
 * Shows the detail screen for one product: it takes a Products object, a product id and an image
 * URL from the launching Intent, can fetch the full product over HTTP, and then fills the views.
 * The fetch turns the reply into a new Products, with its pictures and comments, and a Businesses
 * stored in b. A Handler built in onCreate joins the two paths: message 1 runs initUI and then
 * initShareUI and records a browse-history entry, while message 0 only shows a load-error toast.
 * The products and b fields are shared state: the fetch writes them and every click handler reads
 * them, so the views and the share popup exist only after message 1. From the finished screen the
 * user can buy (or log in first), toggle a favourite both on the server and in the local
 * CollectDB, share through Frontia targets from a bottom popup, and open driving directions in one
 * of three map apps once an installed-package check passes.
 */
package com.brivovo.weimiaolife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.adapter.DaohangListItemAdapter;
import com.brivovo.weimiaolife.adapter.ProductCommentAdapter;
import com.brivovo.weimiaolife.baidu.BaiduDistanceUtil;
import com.brivovo.weimiaolife.bean.Businesses;
import com.brivovo.weimiaolife.bean.ProductBusinessType;
import com.brivovo.weimiaolife.bean.ProductComment;
import com.brivovo.weimiaolife.bean.ProductPics;
import com.brivovo.weimiaolife.bean.Products;
import com.brivovo.weimiaolife.database.CollectDB;
import com.brivovo.weimiaolife.database.HistoryDB;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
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

public class ProductsInfoActivity extends BaseActivity {

	private ImageView products_info_back;
	private TextView products_info_rule;
	private TextView products_info_sale_count;
	private TextView products_info_name;
	private TextView products_info_b_name;
	private TextView products_info_b_address;
	private LinearLayout collect_layout;
	private ImageView collectIcon;

	private TextView products_info_sale_time;
	private TextView products_info_all_price;
	private TextView products_info_price;
	private TextView products_info_photo_tip;
	private RelativeLayout products_info_b_address_rl;

	private RelativeLayout products_info_photo_rl;
	private ImageView products_info_photo;
	private ProductCommentAdapter commentAdapter;
	private WebView products_info_desc;
	private TextView products_info_buy;
	private MyListView myListView;
	private LinearLayout share_layout;
	private Button getMoreCommentsBtn;

	/**
	 * Product id from the Intent; it is 0 when the extra is absent, and only a positive value
	 * makes initData start the network fetch.
	 */
	private int p_id;
	/**
	 * Image URL passed by the caller; initUI displays this value, not the main image URL parsed
	 * from the fetched product.
	 */
	private String p_imgurl = "";

	private PopupWindow popupWindow;

	private View contentView;

	private View parent;

	private Button fronita_share_cancel;

	private LinearLayout fronita_sina_weibo;

	private LinearLayout fronita_qq_weibo;

	private LinearLayout fronita_renren;

	private LinearLayout fronita_weixin;

	private LinearLayout fronita_sms;

	/**
	 * Current product; it starts as the Intent extra and is replaced by a new object when
	 * getProductsinfo parses a 200 reply. Every click handler reads it.
	 */
	private Products products = null;

	/**
	 * Business parsed from the fetch reply; it stays null when the reply has no business or no
	 * fetch is made, and then the address click and the name and address text are skipped.
	 */
	private Businesses b = null;

	/**
	 * Created on the thread that runs onCreate, so its callback runs on that thread's looper
	 * whichever thread sends the message.
	 */
	private Handler handler;

	/**
	 * Device position copied from CacheUtil in initData: x holds the latitude and y the longitude,
	 * and both go into the map route URLs.
	 */
	private double x = 0;
	private double y = 0;

	private FrontiaSocialShare mSocialShare;

	/**
	 * One share payload that every share target reuses; smsShare changes its title only while its
	 * own share call runs.
	 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

	private Bitmap bm;

	/**
	 * Icons and labels for the map chooser; the two arrays must stay aligned with each other and
	 * with the index branches 0, 1 and 2 in selectDaohangMap.
	 */
	private int[] imgIds = { R.drawable.baidumap, R.drawable.gaodemap,
			R.drawable.googlemap };
	private String[] texts = { "百度", "高德", "谷歌" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_info);

		// Null when the caller sent no Products extra; with a positive p_id the fetch replaces it
		// anyway.
		products = (Products) getIntent().getSerializableExtra("Products");
		p_id = getIntent().getIntExtra("p_id", 0);
		p_imgurl = getIntent().getStringExtra("p_imgurl");

		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				int imsgId = msg.what;
				// Message 0 comes from a JSON parse error or an HTTP failure in getProductsinfo;
				// message 1 means products is ready to display.
				if (imsgId == 0) {
					Toast.makeText(ProductsInfoActivity.this, "数据加载异常！",
							Toast.LENGTH_SHORT).show();
				} else if (imsgId == 1) {
					// The share click that initUI installs reads popupWindow, which initShareUI
					// creates right afterwards, before the user can tap.
					initUI();
					initShareUI();
					// Adds a history record stamped with the current time in milliseconds; type 2
					// is the same value this file passes to CollectDB for products.
					if (products != null) {
						ProductBusinessType pbt = new ProductBusinessType();
						pbt.setCreateTime(System.currentTimeMillis());
						pbt.setRelaId(products.getP_id());
						pbt.setRelaImgUrl(products.getP_imgurl());
						pbt.setRelaName(products.getP_name());
						pbt.setType(2);
						HistoryDB.addHistory(pbt);
					}
				}
				// Returning true marks every message as handled, including codes other than 0 and
				// 1, which do nothing.
				return true;
			}
		});

		initData();
	}

	/**
	 * Reads the cached position, then either starts the asynchronous fetch or, with no positive
	 * id, posts message 1 at once so the product from the Intent is shown as it is.
	 */
	private void initData() {
		// 获取当前位置信息
		x = CacheUtil.latitude;
		y = CacheUtil.lontitude;

		if (p_id > 0) {
			// The UI is built only later, when the response handler posts message 1.
			getProductsinfo();
		} else {
			handler.sendEmptyMessage(1);
		}

		// The back button is bound here rather than in initUI, so it works while the fetch is
		// pending and after it fails.
		products_info_back = (ImageView) findViewById(R.id.products_info_back);
		products_info_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 初始化UI
	 */
	@SuppressLint("ResourceAsColor")
	private void initUI() {

		// Binds every detail view from products and, when set, from b; it reads products
		// throughout, which is why it runs only from message 1.
		products_info_rule = (TextView) findViewById(R.id.products_info_rule);
		products_info_rule.setText(products.getRulesdesc());

		// 立即购买
		products_info_sale_count = (TextView) findViewById(R.id.products_info_sale_count);
		products_info_buy = (TextView) findViewById(R.id.products_info_buy);
		products_info_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A CacheUtil userid of 0 means nobody is logged in; the product is handed to the
				// login screen as well as to the purchase screen.
				if (CacheUtil.userid == 0) {
					Toast.makeText(getBaseContext(), "请先登录...",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ProductsInfoActivity.this,
							LoginActivity.class);
					intent.putExtra("products", products);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ProductsInfoActivity.this,
							ProductsBuyActivity.class);
					intent.putExtra("products", products);
					startActivity(intent);
				}
			}
		});
		products_info_sale_count.setText("已售" + products.getP_sales() + "件");

		// 剩余时间
		products_info_sale_time = (TextView) findViewById(R.id.products_info_sale_time);
		String endtimeStr = products.getEndtime();
		// endtime is parsed as epoch milliseconds. An empty value or the literal text "null",
		// which is how org.json returns a JSON null from getString, leaves the countdown view
		// untouched.
		if (!TextUtils.isEmpty(endtimeStr) && !"null".equals(endtimeStr)) {
			long endtime = Long.parseLong(endtimeStr);
			// Example: an endtime 1000 ms after now gives 1000 > 0, so TimeUtil.sjc formats the
			// remaining time. A result of 0 or less takes the ended branch, which also disables
			// the buy button, changes its text and greys it.
			if (endtime - System.currentTimeMillis() > 0) {
				products_info_sale_time.setText("剩余时间:"
						+ TimeUtil.sjc(products.getEndtimeStr()));
			} else {
				products_info_sale_time.setTextColor(getResources().getColor(R.color.lightgreen));
				products_info_sale_time.setText("活动已结束");
				products_info_buy.setEnabled(false);
				products_info_buy.setText("活动已结束");
				products_info_buy.setBackgroundResource(R.color.lightgray);
			}
		}

		// 商户地址
		products_info_b_address_rl = (RelativeLayout) findViewById(R.id.products_info_b_address_rl);
		// The address row responds only after a business has been parsed, because selectDaohangMap
		// reads b's coordinates and name.
		products_info_b_address_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 启动地图插件, once the business is known
				if (b != null) {
					selectDaohangMap();
				}

			}
		});
		products_info_b_address = (TextView) findViewById(R.id.products_info_b_address);
		// 标题
		products_info_b_name = (TextView) findViewById(R.id.products_info_b_name);
		// Without a business, the name and address views keep their layout text.
		if (b != null) {
			products_info_b_address.setText(b.getB_address());
			products_info_b_name.setText(b.getTitle());
		}

		// ImageView
		products_info_photo = (ImageView) findViewById(R.id.products_info_photo);
		// Shows p_imgurl from the Intent. All four listener callbacks are empty, so a load failure
		// leaves whatever the shared display options put in the view.
		if (products != null) {
			ImageLoader.getInstance().displayImage(p_imgurl, products_info_photo,
					MyApplication.options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}
		products_info_photo_rl = (RelativeLayout) findViewById(R.id.products_info_photo_rl);
		products_info_photo_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The gallery opens only when there are pictures; a fetched product always has a
				// pics list, though it can be empty.
				if (products.getPics().size() > 0) {
					// 跳转到更多相册
					Intent intent = new Intent(ProductsInfoActivity.this,
							ProductsPhotosActivity.class);
					intent.putExtra("pics", products.getPics());
					startActivity(intent);
				} else {
					Toast.makeText(ProductsInfoActivity.this, "无更多相册！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		products_info_photo_tip = (TextView) findViewById(R.id.products_info_photo_tip);
		// An alpha of 80 out of 255 is roughly 31% opaque black behind the photo caption.
		products_info_photo_tip.setBackgroundColor(Color.argb(80, 0, 0, 0));// 半透明黑色
																			// 80/255

		// 价格
		products_info_all_price = (TextView) findViewById(R.id.products_info_all_price);
		products_info_all_price.setText(products.getP_all_price() + "元");
		// OR-ing the flag keeps the existing paint flags and adds a strike-through to the list
		// price, which comes from "price"; the sale price below comes from "promotionprice".
		products_info_all_price.setPaintFlags(
				products_info_all_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		products_info_price = (TextView) findViewById(R.id.products_info_price);
		products_info_price.setText(products.getP_price() + "元");

		// 产品名称
		products_info_name = (TextView) findViewById(R.id.products_info_name);
		products_info_name.setText(products.getP_name());

		// 产品介绍
		products_info_desc = (WebView) findViewById(R.id.products_info_desc);

		// 设置WebView属性，能够执行Javascript脚本
		products_info_desc.getSettings().setJavaScriptEnabled(true);
		// 0 is fully transparent in ARGB, so the layout behind the WebView shows through.
		products_info_desc.setBackgroundColor(0); // 设置背景色
		String productInfo = products.getP_info();
		products_info_desc.getSettings().setDefaultTextEncodingName("utf-8");
		products_info_desc.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Loading is skipped for empty text or the literal "null". A fetched description has
		// already had its img sources made absolute by firstReplaceImgSrc.
		if (!TextUtils.isEmpty(productInfo) && !"null".equals(productInfo)) {
			products_info_desc.loadDataWithBaseURL(null, productInfo, "text/html",
					"utf-8", null);
		}
		// Loading the URL here and returning true keeps tapped links inside this WebView instead
		// of passing them to another app.
		products_info_desc.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); // 在当前的webview中跳转到新的url
				return true;
			}
		});
		// 产品评论
		myListView = (MyListView) findViewById(R.id.product_comment_mylistview);
		// Lists only the comments included in the detail reply; the button below opens the full
		// comment screen.
		ProductCommentAdapter myAdapter = new ProductCommentAdapter(
				ProductsInfoActivity.this, products.getCommentList(), 1);
		myListView.setAdapter(myAdapter);

		// 产品查看更多评论
		getMoreCommentsBtn = (Button) findViewById(R.id.product_comment_btn);
		getMoreCommentsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(ProductsInfoActivity.this,
						ProductComemntListActivity.class);
				it.putExtra("discusstype", 1);
				// The comment list screen receives p_id, the id from the Intent.
				it.putExtra("productid", p_id);
				startActivity(it);
			}
		});

		// 产品收藏
		collect_layout = (LinearLayout) findViewById(R.id.products_info_collect);
		collectIcon = (ImageView) findViewById(R.id.collect_icon);

		// The collected icon is set only when the local CollectDB has a record for this product
		// and user; otherwise the layout's default icon stays.
		if (CollectDB.isCollected(2, products.getP_id(), CacheUtil.userid)) {
			collectIcon
					.setBackgroundResource(R.drawable.ic_business_detail_favorite_current);
		}

		collect_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When nobody is logged in, this screen is finished after login starts, so it
				// leaves the back stack.
				if (CacheUtil.userid == 0) {
					Toast.makeText(getBaseContext(), "请您先登录！",
							Toast.LENGTH_SHORT).show();
					Intent it = new Intent(ProductsInfoActivity.this,
							LoginActivity.class);
					startActivity(it);
					finish();
				} else {
					// The local CollectDB record is toggled right after the request is sent,
					// without waiting for the reply, while the icon changes only on a 200 reply.
					// The next tap chooses add or delete from the local record.
					if (CollectDB.isCollected(2, products.getP_id(),
							CacheUtil.userid)) {
						// 取消收藏
						delProductCollect();
						CollectDB.delCollect(2, products.getP_id(),
								CacheUtil.userid);
					} else {
						// 收藏
						addProductCollect();
						CollectDB.addCollect(2, products.getP_id(),
								CacheUtil.userid);
					}
				}

			}
		});

		// 产品分享
		share_layout = (LinearLayout) findViewById(R.id.products_info_share);
		share_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// popupWindow comes from initShareUI, which message 1 runs right after initUI, so
				// it exists by the time this click can fire.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					openPopWindow(parent);
				}
			}
		});

	}

	/**
	 * 初始化分享的UI
	 */
	private void initShareUI() {
		// Configures the Frontia share instance with a client id per media type, fills the single
		// shared payload, and inflates the bottom popup whose rows start the share calls.
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(this);
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
				HttpUrlConfig.sinaAppKey);
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.QZONE.toString(), "YOUR_QQ_APP_ID");
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
		mSocialShare.setClientName(
				FrontiaAuthorization.MediaType.BAIDU.toString(), "百度");
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.WEIXIN.toString(),
				HttpUrlConfig.weixinAppKey);

		mImageContent.setTitle("微喵分享");
		mImageContent.setContent("测试哈哈哈哈哈哈哈");
		mImageContent.setLinkUrl("http://www.baidu.com");
		bm = ImageLoader.getInstance().loadImageSync("drawable://2130837650");
		mImageContent.setImageData(bm);

		contentView = getLayoutInflater().inflate(R.layout.baidu_share, null);
		// Full width and content height; it is shown later at the bottom of the decor view.
		popupWindow = new PopupWindow(contentView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setAnimationStyle(R.style.animation);

		// The decor view is the anchor for every showAtLocation call on the popup.
		parent = getWindow().getDecorView();

		fronita_share_cancel = (Button) contentView
				.findViewById(R.id.fronita_share_cancel);
		// Toggles the popup the same way the share row does; the button is visible only while the
		// popup shows, so a tap dismisses it.
		fronita_share_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					openPopWindow(parent);
				}
			}
		});
		fronita_sina_weibo = (LinearLayout) contentView
				.findViewById(R.id.fronita_sina_weibo);
		fronita_sina_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sinaWeiboShare();
			}
		});
		fronita_qq_weibo = (LinearLayout) contentView
				.findViewById(R.id.fronita_qq_weibo);
		fronita_qq_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				qqWeiboShare();
			}
		});
		fronita_renren = (LinearLayout) contentView
				.findViewById(R.id.fronita_renren);
		fronita_renren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				renrenShare();
			}
		});
		fronita_weixin = (LinearLayout) contentView
				.findViewById(R.id.fronita_weixin);
		fronita_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				weixinShare();
			}
		});
		fronita_sms = (LinearLayout) contentView.findViewById(R.id.fronita_sms);
		fronita_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				smsShare();
			}
		});
	}

	/**
	 * 打开弹出框
	 * 
	 * @param v
	 */
	public void openPopWindow(View v) {
		// Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the window's decor
		// view.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	// 新浪微博分享
	private void sinaWeiboShare() {
		// Each share call gets a new ShareListener, which closes the popup and shows a toast for
		// the outcome.
		mSocialShare.share(mImageContent,
				FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
				new ShareListener(), true);
	}

	// 腾讯微博
	private void qqWeiboShare() {
		mSocialShare.share(mImageContent,
				FrontiaAuthorization.MediaType.QQWEIBO.toString(),
				new ShareListener(), true);
	}

	// qq空间
	private void qzoneShare() {
		mSocialShare.share(mImageContent,
				FrontiaAuthorization.MediaType.QZONE.toString(),
				new ShareListener(), true);
	}

	// 微信分享
	private void weixinShare() {
		mSocialShare.share(mImageContent,
				FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(),
				new ShareListener(), true);
	}

	// 微信朋友圈分享/简讯分享
	private void smsShare() {
		// The title is swapped only for this timeline share and set back once share returns, so
		// later shares use the default title.
		mImageContent.setTitle("测试。。。。。。");
		mSocialShare.share(mImageContent,
				FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
				new ShareListener(), true);
		mImageContent.setTitle("微喵分享");
	}

	// 人人网分享
	private void renrenShare() {
		mSocialShare.share(mImageContent,
				FrontiaAuthorization.MediaType.RENREN.toString(),
				new ShareListener(), true);
	}

	/**
	 * 添加产品收藏
	 */
	private void addProductCollect() {
		// Posts productid and clientid as a UTF-8 JSON body; only a 200 reply switches the icon to
		// the collected drawable. A JSONException while building the body is only printed, and the
		// body built so far is still sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("productid", products.getP_id());
			jsonObject.put("clientid", CacheUtil.userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Every Java platform must support UTF-8, so this encoding step does not throw in
			// practice.
			byte[] bodyBytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bodyBytes);

			YzyHttpClient.post(ProductsInfoActivity.this,
					HttpUrlConfig.addCollection, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statecode, String content) {
							if (statecode == 200) {
								collectIcon
										.setBackgroundResource(R.drawable.ic_business_detail_favorite_current);
								Toast.makeText(getBaseContext(), "收藏成功！",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							// A failure only shows a toast; the local CollectDB record, already
							// changed by the click handler, keeps its new state.
							Toast.makeText(getBaseContext(), "收藏失败！",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFinish() {
						}
					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 取消产品收藏
	 */
	private void delProductCollect() {
		// Mirrors addProductCollect against the delete endpoint: a 200 reply restores the normal
		// icon, and a failure shows the same failure text as adding.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("productid", products.getP_id());
			jsonObject.put("clientid", CacheUtil.userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {

			byte[] bodyBytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bodyBytes);

			YzyHttpClient.post(ProductsInfoActivity.this,
					HttpUrlConfig.deleteCollection, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statecode, String content) {
							if (statecode == 200) {
								collectIcon
										.setBackgroundResource(R.drawable.ic_business_detail_favorite_normal);
								Toast.makeText(getBaseContext(), "已取消收藏！",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							Toast.makeText(getBaseContext(), "收藏失败！",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFinish() {

						}
					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 获取产品信息详情
	 */
	private void getProductsinfo() {
		// Requests the product by id with flag 4, builds a new Products field by field (and b when
		// a business is present), then posts message 1. A JSONException anywhere or an HTTP
		// failure posts message 0; a success code other than 200 posts nothing, so the screen
		// stays empty.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("productid", p_id);
			jsonObject.put("flag", 4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {

			byte[] bodyBytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bodyBytes);

			YzyHttpClient.post(this, HttpUrlConfig.queryProductsInfo, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statecode, String content) {
							JSONObject obj;
							try {
								if (statecode == 200) {
									obj = new JSONObject(content);
									// getJSONObject, getString, getInt and getDouble throw
									// JSONException when a key is missing or its value cannot be
									// converted, which stops the whole parse and leads to message
									// 0.
									JSONObject jb = obj
											.getJSONObject("product");

									products = new Products();

									// The "null" checks come before the numeric getters because
									// those getters would throw on the text "null" that a JSON
									// null produces; a skipped field keeps the Products default.
									String producttypeStr = jb
											.getString("producttype");
									if (!TextUtils.isEmpty(producttypeStr)
											&& !"null".equals(producttypeStr)) {
										products.setProducttype(Integer
												.parseInt(producttypeStr));
									}

									products.setCreatetime(jb
											.getLong("createtime"));
									products.setCreatetimeStr(jb
											.getString("createtimeStr"));
									products.setEndtime(jb.getString("endtime"));
									products.setEndtimeStr(jb
											.getString("endtimeStr"));

									// An empty getcount leaves the default, while "null" sets 0
									// explicitly.
									if (!TextUtils.isEmpty(jb
											.getString("getcount"))) {
										if (!"null".equals(jb
												.getString("getcount"))) {
											products.setGetcount(jb
													.getInt("getcount"));
										} else {
											products.setGetcount(0);
										}
									}

									// These four flags are set only when the value is not a JSON
									// null; otherwise the bean's defaults remain.
									if (!jb.getString("getfencount").equals(
											"null")) {
										products.setGetfencount(jb
												.getInt("getfencount"));
									}
									if (!jb.getString("isgetbi")
											.equals("null")) {
										products.setIsgetbi(jb.getInt("isgetbi"));
									}
									if (!jb.getString("isgetfen").equals("null")) {
										products.setIsgetfen(jb
												.getInt("isgetfen"));
									}
									if (!jb.getString("isusebi")
											.equals("null")) {
										products.setIsusebi(jb.getInt("isusebi"));
									}

									products.setP_all_price(jb
											.getDouble("price"));
									products.setP_price(jb
											.getDouble("promotionprice"));
									products.setP_id(jb.getInt("productid"));

									String productPicRelaStr = jb
											.getString("productPicRela");
									// The main image URL is photoDir plus the relative picaddress;
									// the picture loop below can replace it.
									if (!TextUtils.isEmpty(productPicRelaStr)
											&& !"null".equals(productPicRelaStr)) {
										JSONObject productPicRelaObj = jb
												.getJSONObject("productPicRela");
										if (!"null".equals(productPicRelaObj
												.getString("picaddress"))) {
											products.setP_imgurl(HttpUrlConfig.photoDir
													+ productPicRelaObj
															.getString("picaddress"));
										}
									}

									ArrayList<ProductPics> pics = new ArrayList<ProductPics>();
									JSONArray picsList = jb
											.getJSONArray("productPicRelaList");
									// Every picture gets photoDir in front of its address. Each
									// picture whose istop is 1 replaces the main image URL, so
									// when several have it the last one in array order wins.
									for (int j = 0; j < picsList.length(); j++) {
										JSONObject pObj = picsList
												.getJSONObject(j);
										ProductPics bp = new ProductPics();
										bp.setCreatetime(pObj
												.getLong("createtime"));
										bp.setCreatetimeStr(pObj
												.getString("createtimeStr"));
										bp.setIstop(pObj.getInt("istop"));
										bp.setPicaddress(HttpUrlConfig.photoDir
												+ pObj.getString("picaddress"));
										bp.setPicdesc(pObj
												.getString("picdesc"));
										bp.setProductid(pObj
												.getInt("productid"));
										bp.setRelaid(pObj
												.getInt("relaid"));
										// 置顶图片作为产品主图
										if (bp.getIstop() == 1) {
											products.setP_imgurl(bp
													.getPicaddress());
										}
										pics.add(bp);
									}
									products.setPics(pics);

									// An empty or null description becomes an empty string;
									// otherwise the img sources are made absolute first.
									if (!TextUtils.isEmpty(jb
											.getString("productdesc"))) {
										if (!"null".equals(jb
												.getString("productdesc"))) {
											products.setP_info(firstReplaceImgSrc(jb
													.getString("productdesc")));
										} else {
											products.setP_info("");
										}
									} else {
										products.setP_info("");
									}
									products.setP_name(jb
											.getString("productname"));

									String saleCountStr = jb
											.getString("saleCount");
									// An empty or null saleCount both give 0, so the sold-count
									// text reads 0 items.
									if (!TextUtils.isEmpty(saleCountStr)) {
										if (!"null".equals(saleCountStr)) {
											products.setP_sales(jb
													.getInt("saleCount"));
										} else {
											products.setP_sales(0);
										}
									} else {
										products.setP_sales(0);
									}
									products.setProductflag(jb
											.getInt("productflag"));
									products.setRulesdesc(jb
											.getString("rulesdesc"));
									products.setStarttime(jb
											.getString("starttime"));
									products.setStarttimeStr(jb
											.getString("starttimeStr"));

									String usercountStr = jb
											.getString("usecount");
									if (!TextUtils.isEmpty(usercountStr)
											&& !"null".equals(usercountStr)) {
										products.setUsecount(jb
												.getInt("usecount"));
									}

									// 获取评论信息
									ArrayList<ProductComment> commentList = new ArrayList<ProductComment>();
									JSONArray comment_list = jb
											.getJSONArray("productDiscussList");
									// Comments are copied in reply order; starlevel is read as a
									// double only when present and not null.
									for (int k = 0; k < comment_list.length(); k++) {
										JSONObject commentObj = comment_list
												.getJSONObject(k);
										ProductComment comment = new ProductComment();
										comment.setProductid(commentObj
												.getInt("productid"));
										comment.setUserid(commentObj
												.getInt("clientid"));
										comment.setDiscussid(commentObj
												.getInt("discussid"));
										comment.setUsername(commentObj
												.getString("clientname"));
										comment.setContent(commentObj
												.getString("content"));
										comment.setTimeStr(commentObj
												.getString("createtimeStr"));

										// 评论的星级
										if (!TextUtils.isEmpty(commentObj
												.getString("starlevel"))
												&& !"null".equals(commentObj
														.getString("starlevel"))) {
											comment.setStarlevel(commentObj
													.getDouble("starlevel"));
										}
										// 评论显示的用户名
										if (!TextUtils.isEmpty(commentObj
												.getString("discussflag"))
												&& !"null".equals(commentObj
														.getString("discussflag"))) {
											// 1 显示用户名 2 匿名
											if (commentObj
													.getInt("discussflag") == 1) {
												comment.setHidename(false);
											} else if (commentObj
													.getInt("discussflag") == 2) {
												comment.setHidename(true);
											} else {
												// Any discussflag other than 1, including unknown
												// values, hides the name; an empty or null flag
												// skips this block and leaves the bean's default.
												comment.setHidename(true);
											}
										}
										commentList.add(comment);
									}
									products.setCommentList(commentList);

									// 获取商户信息
									// business
									String businessStr = jb
											.getString("business");
									// b is assigned only when a business object is present;
									// otherwise it keeps its earlier value (null on a first load)
									// and is still attached to products below.
									if (!TextUtils.isEmpty(businessStr)
											&& !"null".equals(businessStr)) {
										JSONObject bObj = jb
												.getJSONObject("business");

										b = new Businesses();
										b.setAccountname(bObj
												.getString("accountname"));
										b.setAddress1(bObj
												.getString("address1"));
										b.setAreaid(bObj.getInt("areaid"));
										b.setB_address(bObj
												.getString("address"));

										String businesscostavgStr = bObj
												.getString("businesscostavg");
										if (!TextUtils
												.isEmpty(businesscostavgStr)
												&& !"null"
														.equals(businesscostavgStr)) {
											b.setB_avg(bObj
													.getInt("businesscostavg"));
										}
										// The commend value is always set to 0 rather than read
										// from the reply.
										b.setB_commend(0);
										b.setB_id(bObj.getInt("businessid"));

										// 图片信息
										String businessPicRelaStr = bObj
												.getString("businessPicRela");
										if (!TextUtils
												.isEmpty(businessPicRelaStr)
												&& !"null"
														.equals(businessPicRelaStr)) {
											JSONObject businessPicRelaObj = bObj
													.getJSONObject("businessPicRela");
											b.setB_imgurl(HttpUrlConfig.photoDir
													+ businessPicRelaObj
															.getString("picaddress"));
										}

										// 图片集合信息
										ArrayList<ProductPics> bpics = new ArrayList<ProductPics>();
										JSONArray bpicsList = bObj
												.getJSONArray("businessPicRelaList");
										for (int j = 0; j < bpicsList.length(); j++) {
											JSONObject pObj = bpicsList
													.getJSONObject(j);
											ProductPics bp = new ProductPics();
											bp.setCreatetime(pObj
													.getLong("createtime"));
											bp.setCreatetimeStr(pObj
													.getString("createtimeStr"));
											bp.setIstop(pObj.getInt("istop"));
											bp.setPicaddress(HttpUrlConfig.photoDir
													+ pObj.getString("picaddress"));
											bp.setPicdesc(pObj
													.getString("picdesc"));
											// Business pictures reuse ProductPics and store the
											// business id in its productid field.
											bp.setProductid(pObj
													.getInt("businessid"));
											bp.setRelaid(pObj
													.getInt("relaid"));
											bpics.add(bp);
										}
										b.setPiclist(bpics);

										b.setB_name(bObj
												.getString("businessname"));

										if (!"null".equals(bObj
												.getString("businessstars"))) {
											b.setB_ratingbar(bObj
													.getDouble("businessstars"));
										}

										b.setBackname(bObj.getString("backname"));
										b.setBusinessdesc(bObj
												.getString("businessdesc"));

										String businessenvironmentStr = bObj
												.getString("businessenvironment");
										if (!TextUtils
												.isEmpty(businessenvironmentStr)
												&& !"null"
														.equals(businessenvironmentStr)) {
											b.setBusinessenvironment(bObj
													.getDouble("businessenvironment"));
										}

										String businessnoStr = bObj
												.getString("businessno");
										if (!TextUtils.isEmpty(businessnoStr)
												&& !"null".equals(businessnoStr)) {
											b.setBusinessno(bObj
													.getInt("businessno"));
										}

										String businessqualityStr = bObj
												.getString("businessquality");
										if (!TextUtils
												.isEmpty(businessqualityStr)
												&& !"null"
														.equals(businessqualityStr)) {
											b.setBusinessquality(bObj
													.getDouble("businessquality"));
										}

										String businessserviceStr = bObj
												.getString("businessservice");
										if (!TextUtils
												.isEmpty(businessserviceStr)
												&& !"null"
														.equals(businessserviceStr)) {
											b.setBusinessservice(bObj
													.getDouble("businessservice"));
										}

										String cardnumberStr = bObj
												.getString("cardnumber");
										if (!TextUtils.isEmpty(cardnumberStr)
												&& !"null".equals(cardnumberStr)) {
											b.setCardnumber(bObj
													.getString("cardnumber"));
										}

										b.setCityid(bObj.getInt("cityid"));
										b.setCreatetime(bObj
												.getLong("createtime"));
										b.setCreatetimeStr(bObj
												.getString("createtimeStr"));
										b.setFrozenflag(bObj
												.getInt("frozenflag"));

										String invitationcodeStr = bObj
												.getString("invitationcode");
										if (!TextUtils
												.isEmpty(invitationcodeStr)
												&& !"null"
														.equals(invitationcodeStr)) {
											b.setInvitationcode(bObj
													.getInt("invitationcode"));
										}

										b.setInvitationcodeaddress(bObj
												.getString("invitationcodeaddress"));
										b.setName(bObj.getString("name"));
										b.setPassword(bObj.getString("password"));
										b.setPhone(bObj.getString("phone"));
										b.setProvinceid(bObj
												.getInt("provinceid"));
										b.setQQ(bObj.getString("qq"));

										String ratioStr = bObj
												.getString("ratio");
										if (!TextUtils.isEmpty(ratioStr)
												&& !"null".equals(ratioStr)) {
											b.setRatio(bObj.getDouble("ratio"));
										}
										b.setRemark(bObj.getString("remark"));
										b.setTel(bObj.getString("tel"));
										b.setTitle(bObj.getString("title"));
										b.setX(bObj.getDouble("x"));
										b.setY(bObj.getDouble("y"));

										// 计算公里数
										if (CacheUtil.latitude != 0) {// 有定位坐标
											// A cached latitude of exactly 0 counts as no fix and
											// gives distance 0. The business's y goes in as
											// latitude and x as longitude, the same order the map
											// URLs use for the destination.
											LatLng start = new LatLng(
													CacheUtil.latitude,
													CacheUtil.lontitude);
											LatLng end = new LatLng(b.getY(),
													b.getX());
											b.setB_distance(BaiduDistanceUtil
													.getDistance(start, end));
										} else {
											b.setB_distance(0);
										}
									}
									products.setBusinesses(b);
									// Sent only after products and its business are fully built,
									// so initUI sees a complete object.
									handler.sendEmptyMessage(1);
								}
							} catch (JSONException e) {
								// The parse stops at the first bad field; products may be left
								// partly filled, but message 1 is not sent.
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							// Network and HTTP errors show the same error toast as parse failures.
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {
						}
					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 将HTML中的src=""中加上图片host
	 * 
	 * @param newsBody
	 * @return
	 */
	private String firstReplaceImgSrc(String newsBody) {
		// Example: src="upload/a.png" becomes infoDir + "upload/a.png", while any src containing
		// "http" anywhere is left as it is. Jsoup.parse wraps a fragment in html, head and body,
		// and doc.toString returns that whole document.
		Document doc = Jsoup.parse(newsBody);
		Elements pngs = doc.select("img[src]");

		for (Element element : pngs) {
			String imgUrl = element.attr("src");
			// 重新拼接
			if (!imgUrl.contains("http")) {
				StringBuilder jsoup_url = new StringBuilder(
						String.valueOf(HttpUrlConfig.infoDir));
				jsoup_url.append(imgUrl);
				imgUrl = jsoup_url.toString();
			}
			element.attr("src", imgUrl);
		}
		return doc.toString();
	}

	/**
	 * Every outcome closes the popup if it is still open and shows a matching toast; only the
	 * failure log includes the error code.
	 */
	private class ShareListener implements FrontiaSocialShareListener {

		@Override
		public void onSuccess() {
			Log.d("Test", "share success");
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Toast.makeText(ProductsInfoActivity.this, "恭喜你分享成功！",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Log.d("Test", "share errCode " + errCode);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Toast.makeText(ProductsInfoActivity.this, "分享失败，请重新分享！",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Log.d("Test", "cancel ");
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Toast.makeText(ProductsInfoActivity.this, "分享取消！",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void selectDaohangMap() {
		// Builds the chooser from imgIds and texts; the tapped index decides which URL format is
		// built and which package must be installed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.map);
		builder.setTitle("使用以下方式打开");
		BaseAdapter adapter = new DaohangListItemAdapter(this, imgIds, texts);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// x holds the cached latitude, and 0 is taken to mean no position was obtained, so
				// no route is attempted.
				if (x != 0) {
					// This default URL is used only by the final else, for an index other than 0,
					// 1 or 2.
					String urlStr = "intent://map/direction?origin=latlng:"
							+ x
							+ ","
							+ y
							+ "|name:我当前位置&destination=latlng:"
							+ b.getY()
							+ ","
							+ b.getX()
							+ "|name:"
							+ Uri.encode(b.getB_name())
							+ "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
					if (i == 0) {
						// baidu
						String baiduUrlStr = "intent://map/direction?origin=latlng:"
								+ x
								+ ","
								+ y
								+ "|name:我当前位置&destination=latlng:"
								+ b.getY()
								+ ","
								+ b.getX()
								+ "|name:"
								+ Uri.encode(b.getB_name())
								+ "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
						urlStr = baiduUrlStr;
						// allDaohang launches the URL only when the named package is installed.
						allDaohang(urlStr, "com.baidu.BaiduMap");
					} else if (i == 1) {
						// gaode
						String gaodeUrlStr = "androidamap://route?sourceApplication=GasStation&sid=BGVIS1&slat="
								+ x
								+ "&slon="
								+ y
								+ "&sname=当前位置&did=BGVIS2&dlat="
								+ b.getY()
								+ "&dlon="
								+ b.getX()
								+ "&dname="
								+ Uri.encode(b.getB_name())
								+ "&dev=0&m=0&t=2&showType=1";
						// The start point sends x as slat and y as slon; the destination uses b's
						// y as dlat and x as dlon.
						urlStr = gaodeUrlStr;
						allDaohang(urlStr, "com.autonavi.minimap");
					} else if (i == 2) {
						// google
						String googleUrlStr = "http://maps.google.com/maps?saddr="
								+ x
								+ ", "
								+ y
								+ "&daddr="
								+ b.getY()
								+ ", " + b.getX() + "&dirflg=d";
						// A plain http URL; even so, it is launched only when the named package is
						// installed.
						urlStr = googleUrlStr;
						allDaohang(urlStr, "com.google.android.apps.maps");
					} else {
						allDaohang(urlStr, "com.baidu.BaiduMap");
					}

				} else {
					Toast.makeText(ProductsInfoActivity.this,
							"手机定位当前坐标失败，请检查是否打开手机定位服务！", Toast.LENGTH_SHORT)
							.show();
				}
			}

		};
		// setAdapter makes each row a choice that closes the dialog and calls the listener with
		// that row's index.
		builder.setAdapter(adapter, listener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void allDaohang(String urlStr, String packageName) {
		Intent intent;
		try {
			intent = Intent.getIntent(urlStr);
			if (isInstallByread(packageName)) {
				startActivity(intent); // 启动调用
			} else {
				Toast.makeText(this, "没有安装对应的地图客户端", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	// 判断手机中是否安装了指定包名的程序
	private boolean isInstallByread(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that is turned into false.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
