/*
 * Process-wide static fields that any class reads and writes directly, with no locking and no
 * persistence. Values last only while the process runs and start again from the defaults shown
 * here after a restart.
 */
package com.brivovo.weimiaolife.http;

import android.graphics.Bitmap;

import com.brivovo.weimiaolife.bean.Menbers;

import java.util.ArrayList;

/**
 * What the app keeps in memory while it runs: the logged-in client, the position and the city.
 */
public class CacheUtil {
	/** 0 = 未登录 */
	public static int userid = 0;
	/** 登录账号（手机或邮箱）；非空时登录按钮不可用 */
	public static String userName = "";
	public static String name = "";
	public static String password = "";
	public static String paypassword = "";
	public static String phone = "";
	public static String headaddress = "";
	public static String invitationcode = "";
	/**
	 * Coin, point and balance amounts are kept as strings starting at "0", so they must be parsed
	 * before any arithmetic.
	 */
	public static String miaobi = "0";
	public static String miaofen = "0";
	public static String balance = "0";
	public static double totalCost = 0;
	/**
	 * Shared mutable list; anything added to it is seen by every other reader.
	 */
	public static ArrayList<Menbers> mbList = new ArrayList<Menbers>();
	public static String user_level = "";
	public static int user_level_id = 0;
	public static String user_level_head = "";
	public static int user_level_start_count = 0;

	public static String city = "";
	/** 0 = 未选城市 */
	public static int cityid = 0;
	public static double latitude = 0;
	/**
	 * Latitude and longitude stay 0 until a position is set, so a reading of 0,0 cannot be told
	 * apart from having no position.
	 */
	public static double lontitude = 0;
	/** 定位间隔（毫秒） */
	public static int loctime = 60000;
	public static float phonedensity = 1;

	public static Bitmap converBitmap;
	public static int converTipState = 0;
	public static int converFlag = 0;
}
