/*
 * Serializable holder for an activity record with two parallel sets of product fields: the plain
 * set and a set suffixed 1, each with its own id, double-currency use and limit, coin and point
 * returns, and listing flag. Every value other than the two lists, including prices, flags and
 * timestamps, is kept as a String exactly as set, with no parsing or checks. The formatted time
 * fields and the comment and photo lists are filled separately by callers; nothing here derives
 * one field from another.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityBean implements Serializable {
	/**
	 * Fixed stream version for Java serialization; changing it makes bytes written with the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 5726344380414778596L;
	private String producttype; // 活动类型
	private String productid; // 活动ID
	private String productname; // 活动名称
	/**
	 * Prices are strings, so any arithmetic or comparison needs parsing by the caller; a null or
	 * non-numeric value is not rejected here.
	 */
	private String price; // 活动原价
	private String promotionprice; // 活动价格
	private String isusebi; // 是否可用双币
	/**
	 * The fields ending in 1 mirror the unsuffixed fields one to one; each is read and written on
	 * its own, so setting one never changes its twin.
	 */
	private String productid1; // 活动ID1
	private String isusebi1; // 是否可用双币1
	private String usecount1; // 双币最多使用量1
	private String isgetbi1; // 是否返回鲸币1
	private String getcount1; // 返回鲸币量1
	private String isgetfen1; // 是否返回鲸分1
	private String getfencount1;// 返回鲸分量1
	/**
	 * Compared as text, so callers must match the strings "0" or "1" rather than numbers.
	 */
	private String productflag1; // 活动上架、下架1( 0 上架 1 下架 )
	private String usecount; // 双币最多使用量
	private String isgetbi; // 是否返回鲸币
	private String getcount; // 返回鲸币量
	private String isgetfen; // 是否返回鲸分
	private String getfencount;// 返回鲸分量
	private String productdesc; // 活动描述
	/**
	 * Raw timestamps kept as strings; their unit and format are whatever the source supplied.
	 */
	private String starttime; // 活动开始时间戳
	private String endtime; // 活动结束时间戳
	/**
	 * productflag and productflag1 are set separately, so one product can be listed while the
	 * other is not.
	 */
	private String productflag; // 活动上架、下架( 0 上架 1 下架 )
	private String rulesdesc; // 使用说明
	private String createtime; // 创建时间戳
	/**
	 * These formatted copies are never computed from starttime, endtime or createtime here, so
	 * they stay null until set and can disagree with the raw values.
	 */
	private String starttimeStr, endtimeStr, createtimeStr;// 格式化后的时间戳
	private String starttimeStr1, endtimeStr1;// 格式化后的时间戳1
	private String flag;// 收藏标志
	private String flag1; // 是否已被回复过的（0：否，1：是）
	/**
	 * Both lists start null and hold ProductComment and ProductPics, which are Serializable, so a
	 * populated bean serializes with its lists.
	 */
	private ArrayList<ProductComment> productDiscussList;// 点评
	private ArrayList<ProductPics> productPicRelaList;// 相册

	public String getProducttype() {
		return producttype;
	}

	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPromotionprice() {
		return promotionprice;
	}

	public void setPromotionprice(String promotionprice) {
		this.promotionprice = promotionprice;
	}

	public String getIsusebi() {
		return isusebi;
	}

	public void setIsusebi(String isusebi) {
		this.isusebi = isusebi;
	}

	public String getProductid1() {
		return productid1;
	}

	public void setProductid1(String productid1) {
		this.productid1 = productid1;
	}

	public String getIsusebi1() {
		return isusebi1;
	}

	public void setIsusebi1(String isusebi1) {
		this.isusebi1 = isusebi1;
	}

	public String getUsecount1() {
		return usecount1;
	}

	public void setUsecount1(String usecount1) {
		this.usecount1 = usecount1;
	}

	public String getIsgetbi1() {
		return isgetbi1;
	}

	public void setIsgetbi1(String isgetbi1) {
		this.isgetbi1 = isgetbi1;
	}

	public String getGetcount1() {
		return getcount1;
	}

	public void setGetcount1(String getcount1) {
		this.getcount1 = getcount1;
	}

	public String getIsgetfen1() {
		return isgetfen1;
	}

	public void setIsgetfen1(String isgetfen1) {
		this.isgetfen1 = isgetfen1;
	}

	public String getGetfencount1() {
		return getfencount1;
	}

	public void setGetfencount1(String getfencount1) {
		this.getfencount1 = getfencount1;
	}

	public String getProductflag1() {
		return productflag1;
	}

	public void setProductflag1(String productflag1) {
		this.productflag1 = productflag1;
	}

	public String getUsecount() {
		return usecount;
	}

	public void setUsecount(String usecount) {
		this.usecount = usecount;
	}

	public String getIsgetbi() {
		return isgetbi;
	}

	public void setIsgetbi(String isgetbi) {
		this.isgetbi = isgetbi;
	}

	public String getGetcount() {
		return getcount;
	}

	public void setGetcount(String getcount) {
		this.getcount = getcount;
	}

	public String getIsgetfen() {
		return isgetfen;
	}

	public void setIsgetfen(String isgetfen) {
		this.isgetfen = isgetfen;
	}

	public String getGetfencount() {
		return getfencount;
	}

	public void setGetfencount(String getfencount) {
		this.getfencount = getfencount;
	}

	public String getProductdesc() {
		return productdesc;
	}

	public void setProductdesc(String productdesc) {
		this.productdesc = productdesc;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getProductflag() {
		return productflag;
	}

	public void setProductflag(String productflag) {
		this.productflag = productflag;
	}

	public String getRulesdesc() {
		return rulesdesc;
	}

	public void setRulesdesc(String rulesdesc) {
		this.rulesdesc = rulesdesc;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getStarttimeStr() {
		return starttimeStr;
	}

	public void setStarttimeStr(String starttimeStr) {
		this.starttimeStr = starttimeStr;
	}

	public String getEndtimeStr() {
		return endtimeStr;
	}

	public void setEndtimeStr(String endtimeStr) {
		this.endtimeStr = endtimeStr;
	}

	public String getStarttimeStr1() {
		return starttimeStr1;
	}

	public void setStarttimeStr1(String starttimeStr1) {
		this.starttimeStr1 = starttimeStr1;
	}

	public String getEndtimeStr1() {
		return endtimeStr1;
	}

	public void setEndtimeStr1(String endtimeStr1) {
		this.endtimeStr1 = endtimeStr1;
	}

	public String getCreatetimeStr() {
		return createtimeStr;
	}

	public void setCreatetimeStr(String createtimeStr) {
		this.createtimeStr = createtimeStr;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFlag1() {
		return flag1;
	}

	public void setFlag1(String flag1) {
		this.flag1 = flag1;
	}

	public ArrayList<ProductComment> getProductDiscussList() {
		// Returns the stored list, not a copy, so edits through the result change this bean.
		return productDiscussList;
	}

	public void setProductDiscussList(
			ArrayList<ProductComment> productDiscussList) {
		// Stores the caller's list by reference; null is accepted and later returned by the
		// getter.
		this.productDiscussList = productDiscussList;
	}

	public ArrayList<ProductPics> getProductPicRelaList() {
		return productPicRelaList;
	}

	public void setProductPicRelaList(ArrayList<ProductPics> productPicRelaList) {
		this.productPicRelaList = productPicRelaList;
	}

	public static long getSerialversionuid() {
		// Static accessor for the stream version constant; it needs no instance.
		return serialVersionUID;
	}

}
