/*
 * Shows one business's detail screen, with its profile, ratings, description, first page of
 * products, map navigation, calling, favourites and social sharing. onCreate reads the business,
 * its id and its image URL from the launching Intent. If the id is positive, getBsuinessinfo
 * fetches and parses the record before the UI is built; otherwise the passed record is used
 * directly. The network callbacks post codes to a single Handler: 0 shows an error toast, 1 builds
 * the screen and the share popup and records a history entry, and 2 refreshes the product list.
 * All later click handlers read the shared businesses field, which must be set before message 1
 * arrives.
 */
package com.brivovo.weimiaolife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization.MediaType;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.adapter.BusinessInfoCommentListAdapter;
import com.brivovo.weimiaolife.adapter.DaohangListItemAdapter;
import com.brivovo.weimiaolife.adapter.RecommentdListviewAdapter;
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
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * Activity whose views are looked up only when message 1 is handled, so every view field stays
 * null until initUI has run.
 */
public class BusinessInfoActivity extends BaseActivity {
	private ImageView business_info_back;
	private ImageView business_info_photo;
	private MyListView business_info_listview;
	/**
	 * Products from getPListByBId are appended here and shown by myAdapter2; the list is never
	 * cleared, and it is filled only by the single call made from initUI.
	 */
	private ArrayList<Products> lists2 = new ArrayList<Products>();
	private RecommentdListviewAdapter myAdapter2;
	/**
	 * Total product count reported by the server, not the number of rows held in lists2; the
	 * more-products button compares it against the page size of 4.
	 */
	private int pNums = 0;
	private MyListView business_comment_listview;
	/**
	 * Backing list for the comment adapter; nothing in this class adds to it.
	 */
	private ArrayList<ProductComment> lists = new ArrayList<ProductComment>();
	private BusinessInfoCommentListAdapter myAdapter;
	private WebView webView;
	private Button business_comment_bnt;
	private Button business_info_p_bnt;
	private Handler handler;
	private ScrollView business_info_scrollview;
	private TextView business_info_name;
	private TextView business_info_rj;
	private RatingBar business_info_ratingbar;
	private TextView business_info_pz;
	private TextView business_info_hj;
	private TextView business_info_fw;
	private TextView business_address;
	private RelativeLayout business_info_photo_rl;
	private TextView business_info_photo_tip;
	private RelativeLayout business_tel_rl;
	private RelativeLayout business_address_rl;
	private LinearLayout business_collect_layout;
	private LinearLayout business_share_layout;
	private ImageView collectIcon;
	private TextView business_tel;
	private PopupWindow popupWindow;
	private View contentView;
	private FrontiaSocialShare mSocialShare;
	private LinearLayout fronita_sina_weibo;
	private LinearLayout fronita_qq_weibo;
	private Button fronita_share_cancel;
	private LinearLayout fronita_renren;
	private LinearLayout fronita_weixin;
	private LinearLayout fronita_sms;
	/**
	 * One content object shared by every share target, so a change to its title or image affects
	 * all later shares.
	 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	/**
	 * The window's decor view, set in initShareUI and used as the anchor when the share popup is
	 * shown.
	 */
	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_info);

		// The record may be absent when only b_id is supplied, in which case getBsuinessinfo
		// replaces it with the fetched one.
		businesses = (Businesses) this.getIntent().getSerializableExtra(
				"Businesses");
		// 0 when the extra is missing, which makes initData skip the network fetch and build the
		// UI from the passed record.
		b_id = this.getIntent().getIntExtra("b_id", 0);
		// The header image always comes from this extra, even after the fetched record sets its
		// own b_imgurl.
		b_imgurl = this.getIntent().getStringExtra("b_imgurl");
		// 实例化 Handler
		handler = new Handler(new Callback() {
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(BusinessInfoActivity.this, "数据加载异常！",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					// initUI must run before initShareUI returns to the looper, because the share
					// button's listener set in initUI uses popupWindow, which only initShareUI
					// creates; both run in this one message, so the popup exists before any click
					// can be delivered.
					initUI();
					initShareUI();
					// 添加进浏览历史记录
					if (businesses != null) {
						ProductBusinessType pbt = new ProductBusinessType();
						pbt.setCreateTime(System.currentTimeMillis());
						pbt.setRelaId(businesses.getB_id());
						pbt.setRelaImgUrl(businesses.getB_imgurl());
						pbt.setRelaName(businesses.getTitle());
						pbt.setType(1);
						HistoryDB.addHistory(pbt);
					}
				} else if (msg.what == 2) {
					myAdapter2.notifyDataSetChanged();
				}
				return true;
			}
		});

		initData();
	}

	// 初始化数据
	private void initData() {
		// The device position is copied once here, with latitude in x and longitude in y;
		// selectDaohangMap treats x == 0 as having no location fix.
		x = CacheUtil.latitude;
		y = CacheUtil.lontitude;

		// Either path ends in message 1: the fetch sends it after parsing, and the else branch
		// sends it at once with the Intent's record.
		if (b_id > 0) {
			getBsuinessinfo();
		} else {
			handler.sendEmptyMessage(1);
		}

		business_info_back = (ImageView) findViewById(R.id.business_info_back);
		business_info_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessInfoActivity.this.onBackPressed();
			}
		});
	}

	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	// 初始化UI
	private void initUI() {
		// Starts the product request for page 1 with 4 items, which reads businesses.getB_id(), so
		// businesses must be set first.
		getPListByBId(1, 4);
		
		business_info_photo_tip = (TextView) findViewById(R.id.business_info_photo_tip);
		business_info_photo_tip.setBackgroundColor(Color.argb(80, 0, 0, 0));
		
		business_info_photo = (ImageView) findViewById(R.id.business_info_photo);

		ImageLoader.getInstance().displayImage(b_imgurl, business_info_photo,
				MyApplication.options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		business_info_listview = (MyListView) findViewById(R.id.business_info_listview);
		myAdapter2 = new RecommentdListviewAdapter(BusinessInfoActivity.this,
				lists2);
		business_info_listview.setAdapter(myAdapter2);
		business_info_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(BusinessInfoActivity.this,
						ProductsInfoActivity.class);
				// position indexes lists2 directly, which holds because myAdapter2 is built on
				// that same list.
				intent.putExtra("p_id", lists2.get(position).getP_id());
				intent.putExtra("p_imgurl", lists2.get(position).getP_imgurl());
				startActivity(intent);
			}
		});

		business_info_scrollview = (ScrollView) findViewById(R.id.business_info_scrollview);
		// Moves the scroll view back to the top after the views are filled.
		business_info_scrollview.smoothScrollTo(0, 0);

		business_comment_listview = (MyListView) findViewById(R.id.business_comment_listview);
		myAdapter = new BusinessInfoCommentListAdapter(
				BusinessInfoActivity.this, lists);
		business_comment_listview.setAdapter(myAdapter);

		business_info_name = (TextView) findViewById(R.id.business_info_name);
		business_info_name.setText(businesses.getTitle());

		business_info_rj = (TextView) findViewById(R.id.business_info_rj);
		business_info_rj.setText("人均:" + businesses.getB_avg() + "元");

		business_info_ratingbar = (RatingBar) findViewById(R.id.business_info_ratingbar);
		// The stars value is a double in the record and is cast to float for the RatingBar; it is
		// 0 when the server sent "null".
		business_info_ratingbar.setRating((float) businesses.getB_ratingbar());

		business_info_pz = (TextView) findViewById(R.id.business_info_pz);
		business_info_pz.setText("品质:" + businesses.getBusinessquality());

		business_info_hj = (TextView) findViewById(R.id.business_info_hj);
		business_info_hj.setText("环境:" + businesses.getBusinessenvironment());

		business_info_fw = (TextView) findViewById(R.id.business_info_fw);
		business_info_fw.setText("服务:" + businesses.getBusinessservice());

		business_address = (TextView) findViewById(R.id.business_address);
		business_address.setText(businesses.getB_address());

		business_tel = (TextView) findViewById(R.id.business_tel);
		business_tel.setText(businesses.getTel());

		business_comment_bnt = (Button) findViewById(R.id.business_comment_bnt);
		business_comment_bnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(BusinessInfoActivity.this, "点击查看所有评论！",
						Toast.LENGTH_SHORT).show();
			}
		});

		webView = (WebView) findViewById(R.id.business_info_desc);
		// Colour 0 is fully transparent, so the page background shows through the description.
		webView.setBackgroundColor(0);
		webView.getSettings().setJavaScriptEnabled(true);

		String a = businesses.getBusinessdesc();

		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.SINGLE_COLUMN);

		// The description is set to "" when the server had none, so an empty or "null" text leaves
		// the WebView blank rather than loading it.
		if (!TextUtils.isEmpty(a) && !"null".equals(a)) {
			webView.loadDataWithBaseURL(null, a, "text/html", "utf-8", null);
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links clicked in the description open inside this same WebView instead of being
				// handed to another app.
				view.loadUrl(url);

				return true;
			}
		});

		business_info_p_bnt = (Button) findViewById(R.id.business_info_p_bnt);
		business_info_p_bnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only page 1 with 4 items is loaded, so a total above 4 means more products
				// exist; for example a total of 7 opens ProductsListActivity, while a total of 4
				// shows the no-more-products toast.
				if (pNums > 4) {
					Intent intent = new Intent(BusinessInfoActivity.this,
							ProductsListActivity.class);
					intent.putExtra("b_id", businesses.getB_id());
					startActivity(intent);
				} else {
					Toast.makeText(BusinessInfoActivity.this, "此商家无更多商品！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// 打电话
		business_tel_rl = (RelativeLayout) findViewById(R.id.business_tel_rl);
		business_tel_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty number shows the invalid-contact toast instead of dialling.
				if (businesses.getTel().length() > 0) {
					// ACTION_CALL dials at once with no confirm screen, which on Android requires
					// the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + businesses.getTel()));
					BusinessInfoActivity.this.startActivity(intent);
				} else {
					Toast.makeText(BusinessInfoActivity.this, "商家联系方式非法！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 显示导航
		business_address_rl = (RelativeLayout) findViewById(R.id.business_address_rl);
		business_address_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectDaohangMap();
			}
		});

		// 了解更多图片
		business_info_photo_rl = (RelativeLayout) findViewById(R.id.business_info_photo_rl);
		business_info_photo_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole picture list is passed as an Intent extra; an empty list shows a toast
				// instead of opening the album.
				if (businesses.getPiclist().size() > 0) {
					Intent intent = new Intent(BusinessInfoActivity.this,
							BusinessPicInfo.class);
					intent.putExtra("pics", businesses.getPiclist());
					BusinessInfoActivity.this.startActivity(intent);
				} else {
					Toast.makeText(BusinessInfoActivity.this, "无更多相册！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 收藏商家
		business_collect_layout = (LinearLayout) findViewById(R.id.business_info_collect);
		collectIcon = (ImageView) findViewById(R.id.business_collect_icon);

		// 本地查看是否收藏
		if (CollectDB.isCollected(1, businesses.getB_id(), CacheUtil.userid)) {
			collectIcon
					.setBackgroundResource(R.drawable.ic_business_detail_favorite_current);
		}

		business_collect_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A userid of 0 means no one is logged in; that case opens LoginActivity and
				// finishes this screen.
				if (CacheUtil.userid != 0) { // 如果已登录，提交收藏或取消收藏
					// 如果本地已经收藏
					if (CollectDB.isCollected(1, businesses.getB_id(),
							CacheUtil.userid)) {
						// The local database is updated straight after the request is sent,
						// without waiting for the reply, while the icon changes only in the
						// request's 200 callback.
						delBusinessCollect();
						// 更新本地收藏数据库
						CollectDB.delCollect(1, businesses.getB_id(),
								CacheUtil.userid);
					} else {
						addBusinessCollect();
						// 更新本地收藏数据库
						CollectDB.addCollect(1, businesses.getB_id(),
								CacheUtil.userid);
					}
				} else {
					Toast.makeText(getBaseContext(), "请您先登录！",
							Toast.LENGTH_SHORT).show();
					Intent it = new Intent(BusinessInfoActivity.this,
							LoginActivity.class);
					startActivity(it);
					finish();
				}
			}
		});

		// 分享商家
		business_share_layout = (LinearLayout) findViewById(R.id.business_info_share);
		business_share_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// popupWindow is created in initShareUI, which runs in the same message as initUI,
				// so it is set by the time this click arrives.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					openPopWindow(parent);
				}
			}
		});
	}

	// 分享初始化方法
	private void initShareUI() {
		// Registers the app keys for each platform on the shared Frontia social-share object
		// before any share call uses it.
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(this);

		mSocialShare.setClientId(MediaType.SINAWEIBO.toString(),
				HttpUrlConfig.sinaAppKey);
		mSocialShare.setClientId(MediaType.QZONE.toString(), "YOUR_QQ_APP_ID");
		mSocialShare.setClientId(MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
		mSocialShare.setClientName(MediaType.BAIDU.toString(), "百度");
		mSocialShare.setClientId(MediaType.WEIXIN.toString(),
				HttpUrlConfig.weixinAppKey);

		mImageContent.setTitle("微喵分享");
		mImageContent.setContent("测试哈哈哈哈哈哈哈");
		mImageContent.setLinkUrl("http://www.baidu.com");
		// The shared image is loaded synchronously on the UI thread through ImageLoader from a
		// drawable resource URI and attached to the shared content.
		bm = ImageLoader.getInstance().loadImageSync("drawable://2130837650");
		mImageContent.setImageData(bm);

		// The popup is full width and wraps its height. parent is this screen's window, whose
		// token showAtLocation needs.
		contentView = getLayoutInflater().inflate(R.layout.baidu_share, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.animation);
		parent = getWindow().getDecorView();

		fronita_share_cancel = (Button) contentView
				.findViewById(R.id.fronita_share_cancel);
		fronita_share_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking cancel closes the popup when it is showing; when it is not showing, the
				// click opens it again.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					openPopWindow(parent);
				}
			}
		});

		// 新浪微博
		fronita_sina_weibo = (LinearLayout) contentView
				.findViewById(R.id.fronita_sina_weibo);
		fronita_sina_weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sinaWeiboShare();
			}
		});

		// qq微博
		fronita_qq_weibo = (LinearLayout) contentView
				.findViewById(R.id.fronita_qq_weibo);
		fronita_qq_weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				qqWeiboShare();
			}
		});

		// 人人网
		fronita_renren = (LinearLayout) contentView
				.findViewById(R.id.fronita_renren);
		fronita_renren.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				renrenShare();
			}
		});

		fronita_weixin = (LinearLayout) contentView
				.findViewById(R.id.fronita_weixin);
		fronita_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				weixinShare();
			}
		});

		fronita_sms = (LinearLayout) contentView.findViewById(R.id.fronita_sms);
		fronita_sms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				smsShare();
			}
		});

	}

	public void openPopWindow(View v) {
		// Always anchors at the bottom of the parent field, so it can only be called after
		// initShareUI has set that field.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * A new listener is made for every share call; each outcome closes the popup if it is open and
	 * shows a toast for the result.
	 */
	private class ShareListener implements FrontiaSocialShareListener {

		public void onSuccess() {
			Log.d("Test", "share success");
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Toast.makeText(BusinessInfoActivity.this, "恭喜你分享成功！",
					Toast.LENGTH_SHORT).show();
		}

		public void onFailure(int errCode, String errMsg) {
			Log.d("Test", "share errCode " + errCode);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Toast.makeText(BusinessInfoActivity.this, "分享失败，请重新分享！",
					Toast.LENGTH_SHORT).show();
		}

		public void onCancel() {
			Log.d("Test", "cancel ");
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Toast.makeText(BusinessInfoActivity.this, "分享取消！",
					Toast.LENGTH_SHORT).show();
		}

	}

	private void sinaWeiboShare() {
		mSocialShare.share(mImageContent, MediaType.SINAWEIBO.toString(),
				new ShareListener(), true);
	}

	private void qqWeiboShare() {
		mSocialShare.share(mImageContent, MediaType.QQWEIBO.toString(),
				new ShareListener(), true);
	}

	private void qzoneShare() {
		mSocialShare.share(mImageContent, MediaType.QZONE.toString(),
				new ShareListener(), true);
	}

	private void weixinShare() {
		mSocialShare.share(mImageContent, MediaType.WEIXIN_FRIEND.toString(),
				new ShareListener(), true);
	}

	private void smsShare() {
		// The title is changed for this share only, and then set back to the one from initShareUI.
		mImageContent.setTitle("测试。。。。。。");
		// The share target here is the WeChat timeline, using the temporary title set just above.
		mSocialShare.share(mImageContent, MediaType.WEIXIN_TIMELINE.toString(),
				new ShareListener(), true);
		mImageContent.setTitle("微喵分享");
	}

	private void renrenShare() {
		mSocialShare.share(mImageContent, MediaType.RENREN.toString(),
				new ShareListener(), true);
	}

	// 删除商家收藏
	private void delBusinessCollect() {
		// The body is JSON such as {"businessid":12,"clientid":3}, sent as UTF-8 bytes; a
		// JSONException only skips the failing key, and the request is still posted.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("businessid", businesses.getB_id());// 商家id
			jsonObject.put("clientid", CacheUtil.userid);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(BusinessInfoActivity.this,
					HttpUrlConfig.deleteCollection, entity,
					new AsyncHttpResponseHandler() {

						// The icon goes back to the normal drawable only on status 200; any other
						// status changes nothing and shows no message.
						public void onSuccess(int statecode, String content) {
							if (statecode == 200) {
								collectIcon
										.setBackgroundResource(R.drawable.ic_business_detail_favorite_normal);
								Toast.makeText(getBaseContext(), "已取消收藏！",
										Toast.LENGTH_SHORT).show();
							}
						}

						public void onFailure(Throwable error) {
							Toast.makeText(getBaseContext(), "取消失败！",
									Toast.LENGTH_SHORT).show();
						}

						public void onFinish() {
						}
					});
		} catch (final UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	// 添加商家收藏
	private void addBusinessCollect() {
		// Mirrors delBusinessCollect with the same request body, but posts to the add-collection
		// URL.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("businessid", businesses.getB_id());// 商家id
			jsonObject.put("clientid", CacheUtil.userid);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(BusinessInfoActivity.this,
					HttpUrlConfig.addCollection, entity,
					new AsyncHttpResponseHandler() {

						// On status 200 the icon switches to the favourited drawable; any other
						// status changes nothing and shows no message.
						public void onSuccess(int statecode, String content) {
							if (statecode == 200) {
								collectIcon
										.setBackgroundResource(R.drawable.ic_business_detail_favorite_current);
								Toast.makeText(getBaseContext(), "收藏成功！",
										Toast.LENGTH_SHORT).show();
							}
						}

						public void onFailure(Throwable error) {
							Toast.makeText(getBaseContext(), "收藏失败！",
									Toast.LENGTH_SHORT).show();
						}

						public void onFinish() {
						}
					});
		} catch (final UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Device latitude in x and longitude in y, copied from CacheUtil in initData; 0 is the
	 * starting value and stands for no position.
	 */
	private double x = 0;
	private double y = 0;

	// 选择地图的方法。弹出提示框
	private void selectDaohangMap() {
		// Opens a dialog listing the map apps from imgIds and texts; the tapped row index, which,
		// picks the URL format and the package that must be installed.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				BusinessInfoActivity.this);
		builder.setIcon(R.drawable.map);
		builder.setTitle("使用以下方式打开");

		BaseAdapter adapter = new DaohangListItemAdapter(
				BusinessInfoActivity.this, imgIds, texts);

		android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A latitude of exactly 0 is treated as no location fix, so a device with no fix
				// gets the location-service toast instead of a route.
				if (x != 0) {
					// In every URL built here the business's y is put in the destination's
					// latitude slot and its x in the longitude slot, the reverse of the device
					// pair x, y.
					String urlStr = "intent://map/direction?origin=latlng:"
							+ x + "," + y + "|name:我当前位置"
							+ "&destination=latlng:" + businesses.getY()
							+ "," + businesses.getX() + "|name:"
							+ businesses.getB_name()
							+ "&mode=driving&referer=Autohome|GasStation#Intent;"
							+ "scheme=bdapp;package=com.baidu.BaiduMap;end";

					// Row order matches texts: 0 is Baidu, 1 is Gaode and 2 is Google; any other
					// index falls back to the Baidu string built above.
					if (which == 0) {
						urlStr = "intent://map/direction?origin=latlng:" + x
								+ "," + y + "|name:我当前位置"
								+ "&destination=latlng:" + businesses.getY()
								+ "," + businesses.getX() + "|name:"
								+ businesses.getB_name()
								+ "&mode=driving&referer=Autohome|GasStation#Intent;"
								+ "scheme=bdapp;package=com.baidu.BaiduMap;end";
						allDaohang(urlStr, "com.baidu.BaiduMap");
					} else if (which == 1) {
						// The Gaode route URI takes the start from slat/slon and the destination
						// from dlat/dlon, with t=2 chosen as the route type value.
						urlStr = "androidamap://route?sourceApplication=GasStation"
								+ "&sid=BGVIS1"
								+ "&slat="
								+ x
								+ "&slon="
								+ y
								+ "&sname=当前位置"
								+ "&did=BGVIS2"
								+ "&dlat="
								+ businesses.getY()
								+ "&dlon="
								+ businesses.getX()
								+ "&dname="
								+ businesses.getB_name()
								+ "&dev=0&m=0&t=2&showType=1";

						allDaohang(urlStr, "com.autonavi.minimap");
					} else if (which == 2) {
						// Google Maps gets an http URL, which allDaohang turns into a plain VIEW
						// intent; the package check only decides whether it is launched at all.
						urlStr = "http://maps.google.com/maps?saddr=" + x
								+ ", " + y + "&daddr=" + businesses.getY()
								+ ", " + businesses.getX() + "&dirflg=d";

						allDaohang(urlStr, "com.google.android.apps.maps");
					} else {

						allDaohang(urlStr, "com.baidu.BaiduMap");
					}

				} else {
					Toast.makeText(
							BusinessInfoActivity.this,
							"手机定位当前坐标失败，请检查是否打开手机定位服务！",
							Toast.LENGTH_SHORT).show();
				}

			}
		};

		// 添加选择按钮并注册监听
		builder.setAdapter(adapter, listener);

		// 创建并显示对话框
		builder.create().show();
	}

	private void allDaohang(String urlStr, String packageName) {
		try {
			// Intent.getIntent parses a URI with an #Intent; fragment, as in the Baidu string,
			// into an intent with its scheme and package; any other string becomes an ACTION_VIEW
			// intent on that URI.
			Intent intent = Intent.getIntent(urlStr);
			// An app that is not installed gets a toast instead, so startActivity never runs for a
			// missing map app; a parse error is only printed.
			if (isInstallByread(packageName)) {
				startActivity(intent);
			} else {
				Toast.makeText(BusinessInfoActivity.this,
						"没有安装对应的地图客户端", Toast.LENGTH_SHORT).show();
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats a package as installed when the package manager knows it.
	 */
	private boolean isInstallByread(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Image attached to the shared content in initShareUI.
	 */
	private Bitmap bm;
	private Businesses businesses = null;
	/**
	 * A value above 0 is what makes initData fetch the business from the server.
	 */
	private int b_id = 0;
	private String b_imgurl = "";

	// 获取商家详细信息
	private void getBsuinessinfo() {
		// Posts {"businessid": b_id}, and on a 200 reply rebuilds businesses field by field from
		// the "business" object before sending message 1.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("businessid", b_id);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(BusinessInfoActivity.this,
					HttpUrlConfig.queryBusinessInfo, entity,
					new AsyncHttpResponseHandler() {

						public void onSuccess(int statecode, String content) {
							try {
								if (statecode == 200) {
									// Any missing key, or any value getInt or getDouble cannot
									// parse, throws JSONException, which sends message 0 so initUI
									// is never run with a half-built record.
									JSONObject obj = new JSONObject(content);
									JSONObject jb = obj
											.getJSONObject("business");
									businesses = new Businesses();
									businesses
											.setAccountname(jb
													.getString("accountname"));
									businesses.setAddress1(jb
											.getString("address1"));
									businesses.setAreaid(jb.getInt("areaid"));
									businesses.setB_address(jb
											.getString("address"));
									// On Android, getString returns the text "null" for a JSON
									// null, and calling getInt on it would throw, so each optional
									// number is first checked as a string; for example
									// "businesscostavg": null leaves B_avg unset.
									String businesscostavgStr = jb
											.getString("businesscostavg");
									if (!TextUtils.isEmpty(businesscostavgStr)
											&& !"null"
													.equals(businesscostavgStr)) {
										businesses.setB_avg(jb
												.getInt("businesscostavg"));
									}

									businesses.setB_commend(0);
									businesses.setB_id(jb.getInt("businessid"));

									// 设置商家图片
									String businessPicRelaStr = jb
											.getString("businessPicRela");
									// The cover object gives the first header image, which is then
									// prefixed with photoDir because the server sends relative
									// paths.
									if (!TextUtils.isEmpty(businessPicRelaStr)
											&& !"null"
													.equals(businessPicRelaStr)) {
										JSONObject businessPicRelaObj = jb
												.getJSONObject("businessPicRela");
										businesses
												.setB_imgurl(HttpUrlConfig.photoDir
														+ businessPicRelaObj
																.getString("picaddress"));
									}

									ArrayList<ProductPics> pics = new ArrayList<ProductPics>();
									JSONArray picsList = jb
											.getJSONArray("businessPicRelaList");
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
										bp.setPicdesc(pObj.getString("picdesc"));
										bp.setProductid(pObj
												.getInt("businessid"));
										bp.setRelaid(pObj.getInt("relaid"));
										// A picture flagged istop == 1 replaces the cover URL; if
										// several are flagged, the last one in the array wins.
										if (bp.getIstop()==1) {
											businesses.setB_imgurl(bp.getPicaddress());
										}

										pics.add(bp);
									}
									businesses.setPiclist(pics);
									businesses.setB_name(jb
											.getString("businessname"));
									// An empty stars string leaves the rating unset, "null" sets
									// it to 0, and any other value must parse as a double.
									if (!TextUtils.isEmpty(jb
											.getString("businessstars"))) {
										if (!"null".equals(jb
												.getString("businessstars"))) {
											businesses
													.setB_ratingbar(jb
															.getDouble("businessstars"));
										} else {
											businesses.setB_ratingbar(0);
										}
									}

									
									businesses.setBackname(jb
											.getString("backname"));
									// The description is rewritten by firstReplaceImgSrc; an empty
									// or "null" value is stored as "", which initUI then skips.
									if (!TextUtils.isEmpty(jb
											.getString("businessdesc"))) {
										if (!"null".equals(jb
												.getString("businessdesc"))) {
											businesses.setBusinessdesc(firstReplaceImgSrc(jb
													.getString("businessdesc")));
										}else {
											businesses.setBusinessdesc("");
										}
									}else {
										businesses.setBusinessdesc("");
									}
									
									String businessenvironmentStr = jb
											.getString("businessenvironment");
									if (!TextUtils
											.isEmpty(businessenvironmentStr)
											&& !"null"
													.equals(businessenvironmentStr)) {
										businesses
												.setBusinessenvironment(jb
														.getDouble("businessenvironment"));
									}

									String businessnoStr = jb
											.getString("businessno");
									if (!TextUtils.isEmpty(businessnoStr)
											&& !"null".equals(businessnoStr)) {
										businesses.setBusinessno(jb
												.getInt("businessno"));
									}

									String businessqualityStr = jb
											.getString("businessquality");
									if (!TextUtils.isEmpty(businessqualityStr)
											&& !"null"
													.equals(businessqualityStr)) {
										businesses.setBusinessquality(jb
												.getDouble("businessquality"));
									}

									String businessserviceStr = jb
											.getString("businessservice");
									if (!TextUtils.isEmpty(businessserviceStr)
											&& !"null"
													.equals(businessserviceStr)) {
										businesses
												.setBusinessservice(jb
														.getDouble("businessservice"));
									}

									String cardnumberStr = jb
											.getString("cardnumber");
									if (!TextUtils.isEmpty(cardnumberStr)
											&& !"null".equals(cardnumberStr)) {
										businesses.setCardnumber(jb
												.getString("cardnumber"));
									}

									businesses.setCityid(jb.getInt("cityid"));
									businesses.setCreatetime(jb
											.getLong("createtime"));
									businesses.setCreatetimeStr(jb
											.getString("createtimeStr"));
									businesses.setFrozenflag(jb
											.getInt("frozenflag"));

									String invitationcodeStr = jb
											.getString("invitationcode");
									if (!TextUtils.isEmpty(invitationcodeStr)
											&& !"null"
													.equals(invitationcodeStr)) {
										businesses.setInvitationcode(jb
												.getInt("invitationcode"));
									}

									businesses.setInvitationcodeaddress(jb
											.getString("invitationcodeaddress"));
									businesses.setName(jb.getString("name"));
									businesses.setPassword(jb
											.getString("password"));
									businesses.setPhone(jb.getString("phone"));
									businesses.setProvinceid(jb
											.getInt("provinceid"));
									businesses.setQQ(jb.getString("qq"));

									String ratioStr = jb.getString("ratio");
									if (!TextUtils.isEmpty(ratioStr)
											&& !"null".equals(ratioStr)) {
										businesses
												.setRatio(jb.getDouble("ratio"));
									}

									businesses.setRemark(jb.getString("remark"));
									businesses.setTel(jb.getString("tel"));
									businesses.setTitle(jb.getString("title"));
									// The stored x and y are used by selectDaohangMap for the
									// destination, with y placed in the latitude slot.
									businesses.setX(jb.getDouble("x"));
									businesses.setY(jb.getDouble("y"));
									// Sent only after the whole record is parsed, so initUI sees a
									// complete businesses object.
									handler.sendEmptyMessage(1);
								}
							} catch (JSONException e) {
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

						public void onFailure(Throwable error) {
							handler.sendEmptyMessage(0);
						}

						public void onFinish() {
						}
					});
		} catch (final UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 将详情富文本中图片的相对地址补全为完整地址
	 * */
	private String firstReplaceImgSrc(String newsBody) {
		// Rewrites each relative img src to an absolute URL under infoDir, then cleans the body
		// HTML and returns it.
		Document doc = Jsoup.parse(newsBody);
		Elements pngs = doc.select("img[src]");

		for (Element element : pngs) {
			String imgUrl = element.attr("src");
			// Any src containing "http", including https ones, is left as is; for example
			// "upload/a.jpg" becomes infoDir + "upload/a.jpg".
			if (!imgUrl.contains("http")) {
				imgUrl = HttpUrlConfig.infoDir + imgUrl;
			}
			element.attr("src", imgUrl);
		}

		// The relaxed whitelist only keeps img src values with an http or https scheme, so the
		// rewrite has to come before cleaning; style is also allowed on every tag so inline
		// formatting is kept.
		return Jsoup.clean(doc.body().html(),
				Whitelist.relaxed().addAttributes(":all", "style"));
	}

	// 通过商家id查询商品列表
	private void getPListByBId(int mypage, int mypagesize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			// Reads the id from businesses instead of b_id, so it also works when the record came
			// from the Intent with b_id 0.
			jsonObject.put("businessid", businesses.getB_id());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(BusinessInfoActivity.this,
					HttpUrlConfig.queryProductsList, entity,
					new AsyncHttpResponseHandler() {

						public void onSuccess(int statecode, String content) {
							try {
								if (statecode == 200) {
									JSONObject js = new JSONObject(content);
									// Total products on the server for this business, saved before
									// the rows are parsed; the more-products button compares it
									// with 4.
									pNums = js.getInt("total");
									JSONArray lists = js.getJSONArray("rows");
									if (lists.length() > 0) {
										for (int i = 0; i < lists.length(); i++) {
											JSONObject jb = lists
													.getJSONObject(i);
											Products p = new Products();

											// producttype is read as a string and parsed with
											// Integer.parseInt, so a non-numeric value throws
											// NumberFormatException, which this catch block does
											// not handle.
											String producttypeStr = jb
													.getString("producttype");
											if (!TextUtils
													.isEmpty(producttypeStr)
													&& !"null"
															.equals(producttypeStr)) {
												p.setProducttype(Integer
														.parseInt(producttypeStr));
											}

											p.setCreatetime(jb
													.getLong("createtime"));
											p.setCreatetimeStr(jb
													.getString("createtimeStr"));
											p.setEndtime(jb.getString("endtime"));
											p.setEndtimeStr(jb
													.getString("endtimeStr"));
											// The count and flag fields share one rule: an empty
											// string leaves the field unset, "null" sets it to 0,
											// and anything else goes through getInt.
											if (!TextUtils.isEmpty(jb
													.getString("getcount"))) {
												if (!"null".equals(jb
														.getString("getcount"))) {
													p.setGetcount(jb
															.getInt("getcount"));
												} else {
													p.setGetcount(0);
												}
											}

											if (!TextUtils.isEmpty(jb
													.getString("getfencount"))) {
												if (!"null"
														.equals(jb
																.getString("getfencount"))) {
													p.setGetfencount(jb
															.getInt("getfencount"));
												} else {
													p.setGetfencount(0);
												}
											}

											if (!TextUtils.isEmpty(jb
													.getString("isgetbi"))) {
												if (!"null".equals(jb
														.getString("isgetbi"))) {
													p.setIsgetbi(jb
															.getInt("isgetbi"));
												} else {
													p.setIsgetbi(0);
												}
											}
											if (!TextUtils.isEmpty(jb
													.getString("isgetfen"))) {
												if (!"null".equals(jb
														.getString("isgetfen"))) {
													p.setIsgetfen(jb
															.getInt("isgetfen"));
												} else {
													p.setIsgetfen(0);
												}
											}

											if (!TextUtils.isEmpty(jb
													.getString("isusebi"))) {
												if (!"null".equals(jb
														.getString("isusebi"))) {
													p.setIsusebi(jb
															.getInt("isusebi"));
												} else {
													p.setIsusebi(0);
												}
											}
											p.setP_all_price(jb
													.getDouble("price"));
											p.setP_price(jb
													.getDouble("promotionprice"));
											p.setP_id(jb.getInt("productid"));
											// 商品封面展示图
											String productPicRelaStr = jb
													.getString("productPicRela");
											if (!TextUtils
													.isEmpty(productPicRelaStr)
													&& !"null"
															.equals(productPicRelaStr)) {
												JSONObject productPicRelaObj = jb
														.getJSONObject("productPicRela");
												// Both the cover object and its picaddress can be
												// JSON null; the image URL is set only when both are
												// present, and stays unset otherwise.
												if (!"null"
														.equals(productPicRelaObj
																.getString("picaddress"))) {
													p.setP_imgurl(HttpUrlConfig.photoDir
															+ productPicRelaObj
																	.getString("picaddress"));
												}
											}

											// 商品相册
											ArrayList<ProductPics> pics = new ArrayList<ProductPics>();
											JSONArray picsList = jb
													.getJSONArray("productPicRelaList");
											for (int j = 0; j < picsList
													.length(); j++) {
												JSONObject pObj = picsList
														.getJSONObject(j);
												ProductPics bp = new ProductPics();
												bp.setCreatetime(pObj
														.getLong("createtime"));
												bp.setCreatetimeStr(pObj
														.getString("createtimeStr"));
												bp.setIstop(pObj
														.getInt("istop"));
												bp.setPicaddress(HttpUrlConfig.photoDir
														+ pObj.getString("picaddress"));
												bp.setPicdesc(pObj
														.getString("picdesc"));
												bp.setProductid(pObj
														.getInt("productid"));
												bp.setRelaid(pObj
														.getInt("relaid"));
												pics.add(bp);
											}
											p.setPics(pics);

											p.setP_info(jb
													.getString("productdesc"));
											p.setP_name(jb
													.getString("productname"));
											p.setP_sales(0);
											p.setProductflag(jb
													.getInt("productflag"));
											p.setRulesdesc(jb
													.getString("rulesdesc"));
											p.setStarttime(jb
													.getString("starttime"));
											p.setStarttimeStr(jb
													.getString("starttimeStr"));
											String usercountStr = jb
													.getString("usecount");
											if (!TextUtils
													.isEmpty(usercountStr)
													&& !"null"
															.equals(usercountStr)) {
												p.setUsecount(jb
														.getInt("usecount"));
											}
											// Rows are appended to the list myAdapter2 already
											// holds, so message 2 only needs to notify the
											// adapter.
											lists2.add(p);
										}
										handler.sendEmptyMessage(2);
									} else {
										// Code 5 matches no branch in the Handler, so an empty
										// first page just leaves the list empty.
										handler.sendEmptyMessage(5);
									}

								}
							} catch (JSONException e) {
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

						public void onFailure(Throwable error) {
							handler.sendEmptyMessage(0);
						}

						public void onFinish() {

						}
					});
		} catch (final UnsupportedEncodingException e1) {
			// Unlike the other requests in this class, an encoding failure here also sends message
			// 0, which shows the load-error toast.
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}

	// 适配地图名称
	private int[] imgIds = { R.drawable.baidumap, R.drawable.gaodemap,
			R.drawable.googlemap };
	/**
	 * Parallel to imgIds, and in the same order as the which values handled in selectDaohangMap: 0
	 * Baidu, 1 Gaode, 2 Google.
	 */
	private String[] texts = { "百度", "高德", "谷歌" };
}
