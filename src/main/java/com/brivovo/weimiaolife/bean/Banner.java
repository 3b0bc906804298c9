/*
 * Plain serializable holder of one carousel entry. Fields are set one by one through setters and
 * read back through matching getters, with no checks and no derived values, so every field stays 0
 * or null until set. Which of the two target id fields matters depends on bannertype, and nothing
 * here keeps the other one at zero.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

/**
 * A picture of the home carousel; bannertype 1 points at a business, 2 at a product.
 */
public class Banner implements Serializable {
	/**
	 * Fixed at 1 so serialized Banners stay readable by this class; changing it makes copies
	 * serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int bannerid;
	private String bannername;
	private String bannerdesc;
	private int bannertype;
	private int businessid;
	private int productid;
	private String picaddress;
	/**
	 * Creation time as a number. createtimeStr is a separate field, and setting either one leaves
	 * the other unchanged.
	 */
	private long createtime;
	private String createtimeStr;
	private int userid;
	private String username;

	public int getBannerid() {
		return bannerid;
	}

	public void setBannerid(int bannerid) {
		this.bannerid = bannerid;
	}

	public String getBannername() {
		return bannername;
	}

	public void setBannername(String bannername) {
		this.bannername = bannername;
	}

	public String getBannerdesc() {
		return bannerdesc;
	}

	public void setBannerdesc(String bannerdesc) {
		this.bannerdesc = bannerdesc;
	}

	public int getBannertype() {
		return bannertype;
	}

	public void setBannertype(int bannertype) {
		this.bannertype = bannertype;
	}

	public int getBusinessid() {
		return businessid;
	}

	public void setBusinessid(int businessid) {
		this.businessid = businessid;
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

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
