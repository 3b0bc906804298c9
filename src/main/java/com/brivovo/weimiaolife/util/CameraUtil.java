/*
 * Asks the package manager whether the device declares a camera; this says nothing about
 * permission.
 */
package com.brivovo.weimiaolife.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtil {
	/** 设备是否有摄像头 */
	public static boolean checkCameraHardware(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
}
