// Stand-in for the Baidu Frontia SDK, a sharing service that can't be reached here.
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaSocialShare;

/** Stand-in for the Baidu Frontia SDK, a sharing service that can't be reached here. */
public class Frontia {
	public static FrontiaSocialShare getSocialShare() {
		return new FrontiaSocialShare();
	}
}
