/*
 * Prepares process-wide state before any screen runs: the settings preferences, the screen density
 * for CacheUtil, and the image loader with its disc cache and shared display options. Screens read
 * these static fields, so they are set here in onCreate.
 */
package com.brivovo.weimiaolife;

import android.app.Application;
import android.content.SharedPreferences;

import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class MyApplication extends Application {
	/** 图片显示的公共设置 */
	public static DisplayImageOptions options;
	/** 应用设置，sqliteState: 1 = 数据库已从assets导入 */
	public static SharedPreferences yzy_setting_config;

	@Override
	public void onCreate() {
		super.onCreate();
		yzy_setting_config = getSharedPreferences("yzy_setting_config", MODE_PRIVATE);
		CacheUtil.phonedensity = getResources().getDisplayMetrics().density;
		// The cache directory is also the image loader's disc cache, which the settings screen
		// measures and clears.
		File cacheDir = new File(HttpUrlConfig.cacheDir);
		// Made before the loader gets it, so the disc cache has a directory to write to.
		cacheDir.mkdirs();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.discCache(new UnlimitedDiscCache(cacheDir)).build());
		// Shared by the adapters, so every image is kept in memory and on disc.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	}
}
