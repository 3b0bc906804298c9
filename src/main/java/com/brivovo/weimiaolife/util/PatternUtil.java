/*
 * Regex checks in which null always fails: a mobile number is 1, then 3-9, then nine digits; an
 * email needs a dotted domain.
 */
package com.brivovo.weimiaolife.util;

import java.util.regex.Pattern;

public class PatternUtil {
	/** 11位手机号 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}
}
