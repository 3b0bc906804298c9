/*
 * Serializable record for one photo in a product's album, with a picture address, a second address
 * field, a description, a cover flag and a creation time with a separately set formatted copy;
 * ActivityBean holds a list of these.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

/**
 * 商品相册
 */

public class ProductPics implements Serializable {
	private static final long serialVersionUID = 1L;
	private int relaid; // 图片关系ID
	private int productid; // 商品ID
	private String picaddress; // 商品关联图片地址（地址的规则）
	private String picaddress_cp;// 地址的规则
	private String picdesc; // 商品关联图片描述
	/**
	 * An unset int defaults to 0, which by this flag's meaning marks the photo as the cover.
	 */
	private int istop; // 是否是首图（0-是，1-否）
	private long createtime; // 创建时间
	/**
	 * Never derived from createtime here; it stays null until a caller sets it.
	 */
	private String createtimeStr;

	public int getRelaid() {
		return relaid;
	}

	public void setRelaid(int relaid) {
		this.relaid = relaid;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getPicaddress() {
		return picaddress;
	}

	public void setPicaddress(String picaddress) {
		this.picaddress = picaddress;
	}

	public String getPicdesc() {
		return picdesc;
	}

	public void setPicdesc(String picdesc) {
		this.picdesc = picdesc;
	}

	public int getIstop() {
		return istop;
	}

	public void setIstop(int istop) {
		this.istop = istop;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getCreatetimeStr() {
		return createtimeStr;
	}

	public void setCreatetimeStr(String createtimeStr) {
		this.createtimeStr = createtimeStr;
	}

	public String getPicaddress_cp() {
		return picaddress_cp;
	}

	public void setPicaddress_cp(String picaddress_cp) {
		this.picaddress_cp = picaddress_cp;
	}
}
