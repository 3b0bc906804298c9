/*
 * Serializable entry naming one business or product by relaId and type, with its name, image and
 * creation time. Which kind of record relaId points to depends on type, and nothing checks that
 * type is 1 or 2.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

/**
 * A business (type 1) or a product (type 2) listed under a channel or in the browsing history.
 */
public class ProductBusinessType implements Serializable {
	private static final long serialVersionUID = 1L;
	private int relaId;
	private int type; // 1 商家, 2 商品
	private String relaName;
	private String relaImgUrl;
	/**
	 * Spelled createTime, unlike createtime in the other beans, so any code that maps by name must
	 * use this spelling.
	 */
	private long createTime;

	public int getRelaId() {
		return relaId;
	}

	public void setRelaId(int relaId) {
		this.relaId = relaId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRelaName() {
		return relaName;
	}

	public void setRelaName(String relaName) {
		this.relaName = relaName;
	}

	public String getRelaImgUrl() {
		return relaImgUrl;
	}

	public void setRelaImgUrl(String relaImgUrl) {
		this.relaImgUrl = relaImgUrl;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
