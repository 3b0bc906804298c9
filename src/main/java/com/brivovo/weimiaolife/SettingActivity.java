/*
 * Settings screen that shows the size of the image disk cache, clears it together with the history
 * database after a confirmation, and sends the other rows to the store page, the advice screen and
 * the about screen. setAllClick is public and takes a View, the shape click handlers named in a
 * layout need, and dispatches on the clicked id. The size label is computed when the screen opens
 * and again after each clear.
 */
package com.brivovo.weimiaolife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovo.weimiaolife.database.HistoryDB;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.util.GetFileSizeUtil;
import com.brivovo.zmyl.R;

import java.io.File;

public class SettingActivity extends BaseActivity {
	private TextView setting_cache_size;
	SwitchView switchview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		initUI();
	}

	private void initUI() {
		setting_cache_size = (TextView) findViewById(R.id.setting_cache_size);

		setting_cache_size.setText("当前共有缓存"+getCacheSize());

		switchview = (SwitchView) findViewById(R.id.wife_switchview);
		// The switch starts on each time the screen opens; a change only shows a toast with the
		// new state.
		switchview.setSwitchStatus(true);
        switchview.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean open) {
                Toast.makeText(SettingActivity.this, "开关状态:" + open, Toast.LENGTH_SHORT).show();
            }
        });
	}
	public void setAllClick(View v){
		switch (v.getId()) {
		case R.id.setting_back:
			onBackPressed();
			break;
		case R.id.setting_givepraise:  //给好评
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Opens this package's store listing in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.setting_advice:   //意见建议

			Intent it = new Intent(SettingActivity.this,UserAdviceActivity.class);
			startActivity(it);
			break;
		case R.id.setting_clear:   //清理缓存
			cleanCacheData();
			break;

		case R.id.setting_about:  //关于我们
			Intent itent = new Intent(SettingActivity.this,AboutusActivity.class);
			startActivity(itent);
			break;
		default:
			break;
		}
	}
	private void cleanCacheData() {
		new AlertDialog.Builder(this).setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ImageLoader.getInstance().clearDiscCache();
				// Re-read only after the disk cache is cleared, so the label shows what is left.
				setting_cache_size.setText("当前共有缓存"+getCacheSize());
				HistoryDB.delAllHistory();
				// VACUUM after deleting every row lets the SQLite file shrink instead of keeping
				// the freed pages.
				HistoryDB.VACUUMHistory();
				Toast.makeText(SettingActivity.this, "已清除所有已过期的缓存", Toast.LENGTH_SHORT).show();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setMessage("确定要清除所有缓存?").show();
	}

	private String getCacheSize() {
		// Returned unchanged when external storage isn't mounted or measuring throws, so the label
		// then reads zero.
		String sizeStr = "0Mb";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(HttpUrlConfig.cacheDir);
			try {
				GetFileSizeUtil gu = GetFileSizeUtil.getInstance();
				sizeStr = gu.FormetFileSize(gu.getFileSize(file));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "手机SD卡未加载！", Toast.LENGTH_SHORT).show();
		}
		return sizeStr;
	}
}
