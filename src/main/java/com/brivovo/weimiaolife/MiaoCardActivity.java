/*
 * Shows the member card screen, filling the head image, name, level, balance and coin labels from
 * the static fields of CacheUtil. Row clicks go through setingAllClick to history, user info,
 * order lists picked by a state number, settings or ApkUpdateUtil, and signed-out users are sent
 * to login instead. On resume, a signed-in user's client id is posted to the server, CacheUtil is
 * refreshed from the reply and the labels are redrawn; otherwise they are redrawn at once from the
 * cache. A version check reports through the handler, and downloadApk enqueues an APK whose status
 * a broadcast receiver and a content observer both query, opening the installer on success when
 * the file's package and signatures match this app.
 */
package com.brivovo.weimiaolife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.bean.Menbers;
import com.brivovo.weimiaolife.bean.Version;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.weimiaolife.util.ApkUpdateUtil;
import com.brivovo.weimiaolife.util.AssetsUtil;
import com.brivovo.zmyl.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiaoCardActivity extends BaseActivity {
	private RelativeLayout setting_collection_rl;
	private ImageView setting_update_tip;
	private TextView setting_app_version;
	private ImageView user_head;
	private TextView user_name;
	private TextView user_level;
	private TextView user_count;
	private TextView user_miaobi;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Handler handler;
	/**
	 * Channel code sent with the version check; initData replaces it with the text of the
	 * market.json asset.
	 */
	private String marketcode = "yzygw_android";
	/**
	 * Built from the version check reply just before message 1 is sent; null until then.
	 */
	private Version version = null;
	private String apkUrl = "";
	private String apkUpdateinfo = "";
	/**
	 * Title and file name of the downloaded APK; queryDownloadStatus rebuilds the file path from
	 * it, so it must not change between enqueue and install.
	 */
	private String apkName = "最美炎陵最新客户端";
	private String apkVersion = "";
	/**
	 * Set to 1 once the handler finds the server version newer than the installed one.
	 */
	private int isUpdate = 0;
	private DownloadManager dowanloadmanager = null;
	/**
	 * Id returned by enqueue; status queries filter on it, so only the latest download is
	 * followed.
	 */
	private long lastDownloadId = 0;
	private static final String downloadPath = "content://downloads/my_downloads";
	/**
	 * The observer is registered on this URI with descendants, so a change to any download row
	 * triggers a status query, not only a change to ours.
	 */
	public static final Uri CONTENT_URI = Uri.parse(downloadPath);
	/**
	 * Non-null only after downloadApk has registered; releaseDownloadWatch treats it as the sign
	 * that both receiver and observer are registered.
	 */
	private DownloadChangeObserver downloadObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miao_card);
		// Message 0 hides the update mark; message 1 compares installed and server version names.
		// Returning false lets the Handler's own handleMessage run as well.
		handler=new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==0){
					setting_update_tip.setVisibility(View.INVISIBLE);
				}else if(msg.what==1){
					apkVersion = getVersionName();
					// version is non-null here because message 1 is only sent right after the
					// reply has set it.
					if (apkVersion.length() > 0
							&& version.getVersion().length() > 0) {
						// Both names must be plain decimal numbers for parseDouble. Example:
						// installed 1.2 and server 1.3 gives 1.2 < 1.3, so the mark shows and
						// isUpdate becomes 1.
						double apkVersionNum = Double.parseDouble(apkVersion);
						double apkServerVersionNum = Double.parseDouble(version.getVersion());
						if (apkVersionNum < apkServerVersionNum) {
							setting_update_tip.setVisibility(View.VISIBLE);
							isUpdate = 1;
						}
					}
				}
				return false;
			}
		});
		
		// initUI must run here, before onResume, because onResume writes to the views it looks up.
		initData();
		initUI();
	}

	private void initUI() {
		setting_collection_rl = (RelativeLayout) findViewById(R.id.setting_collection_rl);
		setting_collection_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MiaoCardActivity.this,
						CollectionActivity.class);
				startActivity(intent);
			}
		});
		setting_update_tip = (ImageView) findViewById(R.id.setting_update_tip);
		setting_app_version = (TextView) findViewById(R.id.setting_app_version);
		// Shows the installed version name, or "1.0" when the package lookup fails.
		setting_app_version.setText("当前版本v" + getVersionName());
		user_head = (ImageView) findViewById(R.id.user_head);
		// The head image loads only when an address is cached; otherwise the layout's default
		// stays.
		if (!TextUtils.isEmpty(CacheUtil.headaddress)) {
			ImageLoader.getInstance().displayImage(CacheUtil.headaddress,
					user_head, options, animateFirstListener);
		} 
		user_name = (TextView) findViewById(R.id.user_name);
		if(!TextUtils.isEmpty(CacheUtil.name)){
			user_name.setText(CacheUtil.name);
		}
		user_level=(TextView) findViewById(R.id.user_level);
		// userid 0 marks a signed-out user, and that check wins over any cached level name.
		if(CacheUtil.userid==0){
			user_level.setText("请登录");
		}else if (!TextUtils.isEmpty(CacheUtil.user_level)) {
			user_level.setText(CacheUtil.user_level);
		}else{
			user_level.setText("普通会员");
		}
		user_count = (TextView) findViewById(R.id.user_count);
		if (!TextUtils.isEmpty(CacheUtil.balance)) {
			user_count.setText("余额:" + CacheUtil.balance+"元");
		}else{
			user_count.setText("余额:0元");
		}
		user_miaobi=(TextView) findViewById(R.id.user_miaobi);
		if(!TextUtils.isEmpty(CacheUtil.miaobi)){
			user_miaobi.setText("金币:"+CacheUtil.miaobi);
		}
	}

	private void initData() {
		String makerCodeJson = getMaketCode(MiaoCardActivity.this,
				"market.json");
		// The asset text becomes the channel code as it is; no JSON parsing happens here.
		marketcode = makerCodeJson;
	}

	/**
	 * One handler for all rows, chosen by view id; rows not listed fall to default and do nothing.
	 */
	public void setingAllClick(View v) {
		switch (v.getId()) {
		case R.id.setting_history_rl://浏览历史
			Intent historyIntent = new Intent(this, HistoryActivity.class);
			startActivity(historyIntent);
			break;
		case R.id.miao_card_userinfo://用户中心，用户详细信息
			Intent userinfoIntent;
			// Signed-out users get the login screen instead of the user detail screen.
			if(CacheUtil.userid==0){
				userinfoIntent = new Intent(this, LoginActivity.class);
			}else{
				userinfoIntent = new Intent(this, UserinfoActivity.class);
			}
			startActivity(userinfoIntent);
			break;
		// The order rows differ only in the state extra (4 here, 2 awaiting payment, 7 closed, 6
		// refunded); each needs a userid above 0, else login opens instead.
		case R.id.success_orders:
			if(CacheUtil.userid>0){
				Intent allOrderIntent=new Intent(this, SuccessOrdersActivity.class);
				allOrderIntent.putExtra("state", 4);
				startActivity(allOrderIntent);
			}else{
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.miao_card_no_order://待付款订单
			if(CacheUtil.userid>0){
				Intent waitPayIntent = new Intent(this, SuccessOrdersActivity.class);
				waitPayIntent.putExtra("state", 2);
				startActivity(waitPayIntent);
			}else{
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.miao_card_canceled_order://交易关闭订单
			if(CacheUtil.userid>0){
				Intent tradeFinishIntent = new Intent(this,
						SuccessOrdersActivity.class);
				tradeFinishIntent.putExtra("state", 7);
				startActivity(tradeFinishIntent);
			}else{
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.refunded_order://退款订单
			if(CacheUtil.userid>0){
				Intent refundOrderIntent=new Intent(this, SuccessOrdersActivity.class);
				refundOrderIntent.putExtra("state", 6);
				startActivity(refundOrderIntent);
			}else{
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.setting_update://版本更新
			// The update check is handed to ApkUpdateUtil with the flag 1 as given.
			ApkUpdateUtil au = new ApkUpdateUtil(this, 1);
			au.getNewVersion();
			break;
		case R.id.miao_card_setting://系统设置
			Intent settingIntent=new Intent(this,
					SettingActivity.class);
			startActivity(settingIntent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before super keeps the receiver and observer from outliving the activity.
		releaseDownloadWatch();
		super.onDestroy();
	}

	/** Lets go of the receiver and the observer that downloadApk registered, if it did. */
	private void releaseDownloadWatch() {
		// Both are registered together in downloadApk, so one null check covers the pair.
		if (downloadObserver != null) {
			unregisterReceiver(receiver);
			getContentResolver().unregisterContentObserver(downloadObserver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Signed-in users are redrawn only after the server replies, from onSuccess; signed-out
		// users are redrawn at once from the cache.
		if(CacheUtil.userid>0){
			getUserinfo(CacheUtil.userid);
		}else{
			updateUIuserInfo();
		}
	}
	
	/**
	 * Unlike initUI, every label gets a fallback here: the unknown face drawable for no address
	 * and "0" coins for empty coin text.
	 */
	private void updateUIuserInfo(){
		if (!TextUtils.isEmpty(CacheUtil.headaddress)) {
			ImageLoader.getInstance().displayImage(CacheUtil.headaddress,
					user_head, options, animateFirstListener);
		}else{
			user_head.setImageResource(R.drawable.user_face_unknow);
		}
		if(!TextUtils.isEmpty(CacheUtil.name)){
			user_name.setText(CacheUtil.name);
		}else{
			user_name.setText(CacheUtil.name);
		}
		if (CacheUtil.userid==0) {
			user_level.setText("请登录");
		} else if(!TextUtils.isEmpty(CacheUtil.user_level)){
			user_level.setText(CacheUtil.user_level);
		}else{
			user_level.setText("普通会员");
		}
		if (!TextUtils.isEmpty(CacheUtil.balance)) {
			user_count.setText("余额:" + CacheUtil.balance+"元");
		}else{
			user_count.setText("余额:0元");
		}
		if(!TextUtils.isEmpty(CacheUtil.miaobi)){
			user_miaobi.setText("金币:"+CacheUtil.miaobi);
		}else{
			user_miaobi.setText("金币:0枚");
		}
	}

	/**
	 * Posts {"clientid": id} as a UTF-8 JSON body to queryClientInfo; the reply is handled later
	 * in the callback.
	 */
	private void getUserinfo(int clientid) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("clientid", clientid);
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.queryClientInfo, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							try {
								// Only a 200 reply is parsed. A JSONException midway leaves the
								// CacheUtil fields written so far and skips the redraw.
								if (statusCode == 200) {
									JSONObject obj = new JSONObject(content);
									JSONObject userobj = null;
									if (obj.has("client")) {
										userobj = obj.getJSONObject("client");
										if (userobj != null) {
											CacheUtil.userid = userobj
													.getInt("clientid");
											CacheUtil.userName = userobj
													.getString("clientname");
											String headaddressStr = userobj
													.getString("headaddress");
											// Each text field is copied only when non-empty and it
											// passes the "null" test; otherwise the earlier cached
											// value stays.
											if (!TextUtils
													.isEmpty(headaddressStr)
													&& !"null"
															.endsWith(headaddressStr)) {
												// The cached head address is BASE_URL followed by
												// the relative path from the reply.
												CacheUtil.headaddress = HttpUrlConfig.BASE_URL
														+ userobj
																.getString("headaddress");
											}
											String invitationcodeStr = userobj.getString("invitationcode");
											if(!TextUtils.isEmpty(invitationcodeStr)&& !"null".endsWith(invitationcodeStr)){
												CacheUtil.invitationcode=invitationcodeStr;
											}
											String miaobiStr = userobj
													.getString("miaobi");
											if (!TextUtils.isEmpty(miaobiStr)
													&& !"null"
															.endsWith(miaobiStr)) {
												CacheUtil.miaobi = miaobiStr;
											}
											String miaofenStr = userobj
													.getString("miaofen");
											if (!TextUtils.isEmpty(miaofenStr)
													&& !"null"
															.endsWith(miaofenStr)) {
												CacheUtil.miaofen = miaofenStr;
											}
											String balanceStr = userobj
													.getString("balance");
											if (!TextUtils.isEmpty(balanceStr)
													&& !"null"
															.endsWith(balanceStr)) {
												CacheUtil.balance = balanceStr;
											}
											// totalCost is kept as a double because it picks the
											// membership level below.
											if(!TextUtils.isEmpty(userobj.getString("totalCost"))&&!"null".equals(userobj.getString("totalCost"))){
												CacheUtil.totalCost=Double.parseDouble(userobj.getString("totalCost"));
											}
											// The phone is copied without the emptiness checks
											// used for the other fields.
											CacheUtil.phone=userobj.getString("phone");
											String nameStr=userobj.getString("clientname");
											if(!TextUtils.isEmpty(nameStr)&&(!"null".endsWith(nameStr))){
												CacheUtil.name=nameStr;
											}
										}
									}
									if (obj.has("menbersList")) {
										JSONArray mbArray = obj
												.getJSONArray("menbersList");
										// An empty list keeps the old CacheUtil.mbList; a
										// non-empty one replaces it wholly.
										if (mbArray.length() > 0) {
											CacheUtil.mbList.clear();
											for (int i = 0; i < mbArray.length(); i++) {
												JSONObject mbObj = mbArray
														.getJSONObject(i);
												Menbers mb = new Menbers();
												mb.setCreatetime(mbObj.getLong("createtime"));
												mb.setCreatetimeStr(mbObj.getString("createtimeStr"));
												mb.setEndcount(mbObj.getInt("endcount"));
												mb.setMenberdesc(mbObj.getString("menberdesc"));
												mb.setMenberid(mbObj.getInt("menberid"));
												mb.setMenbername(mbObj.getString("menbername"));
												mb.setPicaddress(HttpUrlConfig.BASE_URL+mbObj.getString("picaddress"));
												mb.setStartcount(mbObj.getInt("startcount"));
												// Both bounds are inclusive. Example: totalCost 150
												// with ranges 0–100 and 100–500 picks the second; a
												// cost of 100 matches both, and the later entry wins
												// because each match overwrites. If none matches,
												// the previous level stays.
												if(mb.getStartcount()<=CacheUtil.totalCost&&CacheUtil.totalCost<=mb.getEndcount()){
													CacheUtil.user_level=mb.getMenbername();
													CacheUtil.user_level_id=mb.getMenberid();
													CacheUtil.user_level_head=mb.getPicaddress();
													CacheUtil.user_level_start_count=mb.getStartcount();
												}
												CacheUtil.mbList.add(mb);
											}
										}
									}
									updateUIuserInfo();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
							// Failures are only printed; the labels keep what initUI or an earlier
							// redraw set.
							System.out.println(error);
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

	// 版本更新
	private void checkVersion() {
		// Body is {"apkFlag":2,"channelcode":marketcode}.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("apkFlag", 2);
			jsonObject.put("channelcode", marketcode);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, "", entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statecode, String arg0) {
							// A non-200 reply, a failure and an encoding error all send message 0
							// to hide the mark; a JSONException sends no message.
							if (statecode == 200) {
								JSONObject verObj;
								try {
									verObj = new JSONObject(arg0);
									version = new Version();
									version.setApkAddress(verObj
											.getString("apkAddress"));
									version.setApkFlag(verObj.getInt("apkFlag"));
									version.setChannelcode(verObj
											.getString("channelcode"));
									version.setChannelid(verObj
											.getInt("channelid"));
									version.setChannelname(verObj
											.getString("channelname"));
									version.setCreatetime(verObj
											.getLong("createdate"));
									version.setCreatetimeStr(verObj
											.getString("createdateStr"));
									// The server key "nestversion" holds the version name the
									// handler compares.
									version.setVersion(verObj
											.getString("nestversion"));
									version.setVersiondesc(verObj
											.getString("versiondesc"));
									apkUrl = version.getApkAddress();
									apkUpdateinfo = version.getVersiondesc();
									Long timeStr = System.currentTimeMillis();
									// Each check yields its own file name, "wm_" plus the current
									// milliseconds plus ".apk".
									apkName = "wm_" + timeStr + ".apk";
									handler.sendEmptyMessage(1);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								handler.sendEmptyMessage(0);
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {
						}
					});
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}

	private String getMaketCode(Context context, String fileName) {
		return AssetsUtil.loadJSONFromAsset(context, fileName);
	}

	private String getVersionName() {
		// Returned unchanged if the package lookup throws.
		String version = "1.0";
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 安装apk
	 */
	private void installAPK(String apkfilename) {
		// The installer opens only for an existing file whose package name and signing
		// certificates match this app; otherwise nothing happens and nothing is reported.
		File file = new File(apkfilename);
		if (file.exists() && isSignedLikeThisApp(file)) {
			Intent intent = new Intent();
			// NEW_TASK lets the installer start as its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 执行动作
			intent.setAction(Intent.ACTION_VIEW);
			// 执行的数据类型
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	/**
	 * Rejects an archive that cannot be read, has no signatures or names another package, then
	 * compares both signature arrays element by element, in order, with Arrays.equals.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo ownInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Confirm dialog showing apkUpdateinfo; OK starts downloadApk and cancel only dismisses.
	 */
	private void dowloadShow() {
		new AlertDialog.Builder(this)
				.setTitle("更新版本")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setMessage(apkUpdateinfo).show();

	}

	/**
	 * Same confirm flow as dowloadShow, with a fixed warning that the network is not Wi-Fi.
	 */
	private void wifeShow() {
		new AlertDialog.Builder(this)
				.setTitle("提醒")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setMessage("当前不是wife网络，是否下载！").show();

	}

	@SuppressLint("NewApi")
	public void downloadApk() {
		// Downloads apkUrl into the public Downloads directory under apkName; mkdir creates that
		// directory if missing, and its result is ignored.
		dowanloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(apkUrl);
		File f = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		f.mkdir();
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 设置允许使用的网络类型，这里是移动网络和wife都可以
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// sdcard的目录下的download文件夹
		request.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, apkName);

		request.setTitle(apkName);

		// 漫游网络是否可以下载
		request.setAllowedOverRoaming(false);

		// A second call overwrites the id, so the earlier download is no longer followed.
		lastDownloadId = dowanloadmanager.enqueue(request);
		// The receiver and the observer are registered on every call, after those of an earlier
		// call are let go. Both lead to the same status query.
		releaseDownloadWatch();
		registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// Built with no handler, so onChange is not posted to a looper of this activity.
		downloadObserver = new DownloadChangeObserver(null);
		getContentResolver().registerContentObserver(CONTENT_URI, true,
				downloadObserver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The broadcast's id is only logged; the query uses lastDownloadId, so any finished
			// download triggers a check of ours.
			long appID = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			Log.v("tag", "" + appID);

			queryDownloadStatus();
		}
	};

	@SuppressLint("NewApi")
	private void queryDownloadStatus() {
		// Reads the first row for lastDownloadId; a null cursor or an empty result does nothing
		// beyond closing.
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(lastDownloadId);
		Cursor c = dowanloadmanager.query(query);
		if (c != null && c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
			int fileSizeIdx = c
					.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int bytesDLIdx = c
					.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			String title = c.getString(titleIdx);
			// Sizes are read as int; the total size reads -1 while DownloadManager does not know
			// it yet.
			int fileSize = c.getInt(fileSizeIdx);
			int bytesDL = c.getInt(bytesDLIdx);
			StringBuilder sb = new StringBuilder();
			sb.append(title).append("\n");
			sb.append("Downloaded ").append(bytesDL).append(" / ")
					.append(fileSize);
			Log.d("tag", sb.toString());

			// Paused and pending fall through to running, so those three only log. Success
			// rebuilds the path the request wrote to and passes it to installAPK; failure removes
			// the entry from DownloadManager.
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
				Log.v("tag", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("tag", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				// 正在下载，不做任何事情
				Log.v("tag", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// 完成
				Log.v("tag", "下载完成");
				// 安装应用
				installAPK(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
						+ "/" + apkName);
				break;
			case DownloadManager.STATUS_FAILED:
				// 清除已下载的内容
				Log.v("tag", "STATUS_FAILED");
				dowanloadmanager.remove(lastDownloadId);
				break;
			}
		}
		// The cursor is closed whether or not a row was read.
		if (c != null) {
			c.close();
		}
	}

	/**
	 * Reruns the status query on every change under CONTENT_URI, so progress updates reach
	 * queryDownloadStatus as well as completion.
	 */
	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			queryDownloadStatus();
		}
	}
}
