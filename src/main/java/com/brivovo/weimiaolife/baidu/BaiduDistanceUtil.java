/*
 * Thin static wrapper that passes two LatLng points to the Baidu map SDK's DistanceUtil and
 * returns its result unchanged.
 */
package com.brivovo.weimiaolife.baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 计算两点之间的距离
 *
 */
public class BaiduDistanceUtil {

	/* 计算两点之间的距离 */
	public static double getDistance(LatLng p1LL ,LatLng p2LL){
		return DistanceUtil.getDistance(p1LL, p2LL);
	}
	
}
