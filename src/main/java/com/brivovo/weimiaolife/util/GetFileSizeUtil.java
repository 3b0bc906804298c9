/*
 * Sums a file or a whole directory tree in bytes by recursing through listFiles, and formats a
 * byte count as B, KB, MB or GB.
 */
package com.brivovo.weimiaolife.util;

import java.io.File;
import java.text.DecimalFormat;

public class GetFileSizeUtil {
	private static GetFileSizeUtil instance = new GetFileSizeUtil();

	public static GetFileSizeUtil getInstance() {
		return instance;
	}

	/** 文件或目录（含子目录）的大小，单位字节 */
	public long getFileSize(File f) throws Exception {
		if (!f.isDirectory()) {
			return f.length();
		}
		long size = 0;
		File[] list = f.listFiles();
		if (list != null) {
			for (File child : list) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	public String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#0.00");
		if (fileS < 1024) {
			return fileS + "B";
		} else if (fileS < 1048576) {
			// For example, 1536 bytes gives 1536 / 1024.0 = 1.5, shown as "1.50KB"; below 1024 the
			// raw count is shown without decimals.
			return df.format(fileS / 1024.0) + "KB";
		} else if (fileS < 1073741824) {
			return df.format(fileS / 1048576.0) + "MB";
		}
		return df.format(fileS / 1073741824.0) + "GB";
	}
}
