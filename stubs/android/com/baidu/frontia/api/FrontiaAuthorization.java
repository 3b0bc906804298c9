// Stand-in for Frontia's authorization: only the names of the media the app shares to.
package com.baidu.frontia.api;

/** Stand-in for Frontia's authorization: only the names of the media the app shares to. */
public class FrontiaAuthorization {
	public enum MediaType {
		SINAWEIBO, QZONE, QQFRIEND, BAIDU, WEIXIN, QQWEIBO, WEIXIN_FRIEND, WEIXIN_TIMELINE, RENREN
	}
}
