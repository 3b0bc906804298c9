// Stand-in for the JPush SDK, a push service that can't be reached here: the screens report when * they come to the front and leave it, and nothing is sent anywhere.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK, a push service that can't be reached here: the screens report when
 * they come to the front and leave it, and nothing is sent anywhere.
 */
public class JPushInterface {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
