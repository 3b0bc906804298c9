/*
 * Formats the time left until a given moment as whole days, hours and minutes.
 */
package com.brivovo.weimiaolife.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/**
	 * 时间差: the time left until endtimeStr ("yyyy-MM-dd HH:mm:ss"), as "X天X小时X分".
	 */
	public static String sjc(String endtimeStr) {
		try {
			Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(endtimeStr);
			// A past moment clamps to zero. For example, 1500 minutes left gives 1500/1440 = 1
			// day, 1500/60 % 24 = 1 hour and 1500 % 60 = 0 minutes, which is "1天1小时0分".
			long minutes = Math.max(0, end.getTime() - System.currentTimeMillis()) / 60000;
			return minutes / 1440 + "天" + minutes / 60 % 24 + "小时" + minutes % 60 + "分";
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
}
