// Stand-in for Frontia's share listener.
package com.baidu.frontia.api;

/** Stand-in for Frontia's share listener. */
public interface FrontiaSocialShareListener {
	void onSuccess();

	void onFailure(int errCode, String errMsg);

	void onCancel();
}
