/*
 * True only for text that is non-null, not blank, and not exactly "null".
 */
package com.brivovo.weimiaolife.util;

/**
 * org.json gives a JSON null as the text "null", so that text counts as empty too.
 */
public class EmptyUtil {
	public static boolean IsNotEmpty(String s) {
		return s != null && s.trim().length() > 0 && !"null".equals(s);
	}
}
