/*
 * Holds the server address and endpoint names as static strings. The base address is resolved
 * once, and the picture and info directories are built from it when the class loads. Callers pass
 * an endpoint name to YzyHttpClient, which joins it to BASE_URL at send time.
 */
package com.brivovo.weimiaolife.http;

import android.os.Environment;

/**
 * Addresses of the app's server. BASE_URL comes from the system property "zmyl.server" and falls
 * back to this machine's loopback; the endpoint names are relative to it (YzyHttpClient adds it).
 */
public class HttpUrlConfig {
	/**
	 * Read from the property only once, at class load. The field can still be reassigned: later
	 * requests use the new value, since YzyHttpClient reads it every time, but photoDir and
	 * infoDir keep the base they were built from. It must end with a slash, because endpoint names
	 * are appended without one.
	 */
	public static String BASE_URL = System.getProperty("zmyl.server", "http://127.0.0.1:8090/");
	/** 图片目录 */
	public static String photoDir = BASE_URL + "photo/";
	/** 详情里图片的目录 */
	public static String infoDir = BASE_URL + "info/";
	/** 本地缓存目录，也是图片的磁盘缓存 */
	public static String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/zmyl/cache";

	public static String sinaAppKey = "";
	public static String weixinAppKey = "";

	/**
	 * Every name below is appended to BASE_URL exactly as written, with no slash added or removed.
	 */
	public static String loginClient = "loginClient.do";
	public static String logoutClient = "logoutClient.do";
	public static String addClient = "addClient.do";
	public static String updateClient = "updateClient.do";
	public static String resetPassword = "resetPassword.do";
	public static String queryClientInfo = "queryClientInfo.do";
	public static String getNewVersion = "getNewVersion.do";
	public static String queryProvinceList = "queryProvinceList.do";
	public static String queryCityList = "queryCityList.do";
	public static String queryAreaList = "queryAreaList.do";
	public static String queryCityTypeRelaList = "queryCityTypeRelaList.do";
	public static String queryBannerList = "queryBannerList.do";
	public static String queryBusinessTypeList = "queryBusinessTypeList.do";
	public static String queryBusinessList = "queryBusinessList.do";
	public static String queryBusinessByTypeList = "queryBusinessByTypeList.do";
	public static String queryBusinessInfo = "queryBusinessInfo.do";
	public static String queryProductsList = "queryProductsList.do";
	public static String queryProductsByTypeList = "queryProductsByTypeList.do";
	public static String queryProductsInfo = "queryProductsInfo.do";
	public static String queryProductDiscussList = "queryProductDiscussList.do";
	public static String addproductDiscuss = "addproductDiscuss.do";
	public static String queryDynamicList = "queryDynamicList.do";
	public static String queryCollectionList = "queryCollectionList.do";
	public static String addCollection = "addCollection.do";
	public static String deleteCollection = "deleteCollection.do";
	public static String addOrders = "addOrders.do";
	public static String queryOrdersList = "queryOrdersList.do";
	public static String cancelOrders = "cancelOrders.do";
	public static String refundOrders = "refundOrders.do";
	public static String createOrderCodeByBalance = "createOrderCodeByBalance.do";
	public static String saveOpinion = "saveOpinion.do";
	public static String showLydrPage = "showLydrPage.do";
	public static String showLydrPageDetailPage = "showLydrPageDetailPage.do";
	public static String updateLydrPointNum = "updateLydrPointNum.do";
	public static String showTaocanPage = "showTaocanPage.do";
	public static String showTaocanDetailPage = "showTaocanDetailPage.do";
}
