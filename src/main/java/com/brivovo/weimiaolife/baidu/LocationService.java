/*
 * Started service that keeps a Baidu LocationClient polling and copies each fix into static
 * CacheUtil fields for other code to read. getinfo builds the client in battery-saving mode with
 * gcj02 coordinates, address lookup and CacheUtil.loctime as the interval, starts it, then
 * registers the listener; onDestroy stops the last client held in lc.
 */
package com.brivovo.weimiaolife.baidu;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brivovo.weimiaolife.http.CacheUtil;

public class LocationService extends Service {
	private LocationClient lc;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only through start commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command builds, configures and starts a new LocationClient and assigns it to
		// lc, after stopping the one before.
		if (lc != null) {
			lc.stop();
		}
		getinfo();

		return super.onStartCommand(intent, flags, startId);
	}

	public void getinfo() {
		// 定位初始化
		lc = new LocationClient(this);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("gcj02");// 设置返回的坐标类型
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		// CacheUtil.loctime is read once per getinfo call, so a changed interval takes effect only
		// at the next start command.
		option.setScanSpan(CacheUtil.loctime);// 设置发起定位请求的间隔
		lc.setLocOption(option);
		lc.start();
		lc.requestLocation();
		lc.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// 纬度
					CacheUtil.latitude = location.getLatitude();
					// 经度
					CacheUtil.lontitude = location.getLongitude();
					// 城市
					String city = location.getCity();

					// An empty or missing city is stored as an empty string, so after any non-null
					// fix CacheUtil.city is never null.
					if (!TextUtils.isEmpty(city)) {
						CacheUtil.city = city;
					} else {
						CacheUtil.city = "";
					}
				}

			}
		});
	}

	@Override
	public void onDestroy() {
		if (lc != null) {
			lc.stop();
		}
		super.onDestroy();
	}
}
