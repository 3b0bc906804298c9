/*
 * getNewVersion posts the channel code and, when the asynchronous reply arrives, parses it into a
 * Version. It then compares that version numerically with the installed versionName. A newer
 * version leads to a confirm dialog, which hands the file to the system DownloadManager. A one-off
 * receiver then opens the package installer when that download completes. The flag fixed at
 * construction only decides whether the "nothing newer" case and a failed request show a toast.
 */
package com.brivovo.weimiaolife.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.brivovo.weimiaolife.bean.Version;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新: asks the server for the newest version of this channel (market.json) and offers to
 * download it. Flag 0 is the silent check at start, flag 1 the user's own check, which also says
 * when there is nothing newer.
 */
public class ApkUpdateUtil {
	private Context context;
	private int flag;

	public ApkUpdateUtil(Context context, int flag) {
		this.context = context;
		this.flag = flag;
	}

	public void getNewVersion() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("apkFlag", 2);
			// The channel code sent is the full text of the bundled asset market.json, read
			// synchronously before the request goes out.
			jsonObject.put("channelcode", AssetsUtil.loadJSONFromAsset(context, "market.json"));
			ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("utf-8"));
			YzyHttpClient.post(context, HttpUrlConfig.getNewVersion, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statecode, String content) {
					try {
						JSONObject verObj = new JSONObject(content);
						Version version = new Version();
						version.setApkAddress(verObj.getString("apkAddress"));
						version.setApkFlag(verObj.getInt("apkFlag"));
						version.setChannelcode(verObj.getString("channelcode"));
						version.setChannelid(verObj.getInt("channelid"));
						version.setChannelname(verObj.getString("channelname"));
						version.setCreatetime(verObj.getLong("createdate"));
						version.setCreatetimeStr(verObj.getString("createdateStr"));
						version.setVersion(verObj.getString("nestversion"));
						version.setVersiondesc(verObj.getString("versiondesc"));
						// Both version strings are parsed as decimals; for example, installed
						// "1.2" against server "1.3" gives 1.2 < 1.3, so the dialog opens, while
						// an equal or lower server value takes the toast branch.
						if (Double.parseDouble(getVersionName()) < Double.parseDouble(version.getVersion())) {
							dowloadShow(version);
						} else if (flag == 1) {
							Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A reply missing any of the keys read above throws here, so the check
						// ends with no dialog and no toast.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					if (flag == 1) {
						Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to "1.0" when the package can't be found, so the comparison always has a number
	 * to parse.
	 */
	private String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "1.0";
		}
	}

	/**
	 * The dialog body is the server's version description; only the confirm button starts a
	 * download, and cancel just closes it.
	 */
	private void dowloadShow(final Version version) {
		new AlertDialog.Builder(context).setTitle("更新版本").setMessage(version.getVersiondesc())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk(version.getApkAddress());
					}
				}).setNegativeButton("取消", null).show();
	}

	private void downloadApk(String apkUrl) {
		final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
		// The current time in milliseconds goes into the file name, so repeated downloads land in
		// separate files in the public Downloads folder.
		String apkName = "wm_" + System.currentTimeMillis() + ".apk";
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
		request.setTitle(apkName);
		final long id = dm.enqueue(request);
		// Registered on the application context so it can outlive the calling activity; it hears
		// every finished download, so it compares ids and unregisters itself only on its own.
		context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) == id) {
					c.unregisterReceiver(this);
					Intent install = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK is needed because the installer is started from a receiver's
					// context rather than an activity; the read grant lets it open the downloaded
					// file's URI.
					install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					install.setDataAndType(dm.getUriForDownloadedFile(id), "application/vnd.android.package-archive");
					c.startActivity(install);
				}
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
}
