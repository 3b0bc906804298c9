/*
 * Reads a whole asset into a string by copying it in 1 KB chunks and decoding all bytes as UTF-8
 * at the end, so multi-byte characters split across chunks still decode; any read error gives an
 * empty string.
 */
package com.brivovo.weimiaolife.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {
	/** 读取assets下的文本文件，读不到时返回"" */
	public static String loadJSONFromAsset(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
