/*
 * Serializable holder for one dream entry and the merchants recommended with it. Counts, times and
 * picture addresses are strings stored as given; the id is a nullable Integer and the merchant
 * list is the only field with a non-null starting value.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 达人梦想（我的旅界达人）
 * 
 */
public class MasterBean implements Serializable {

	/** @return the serialversionuid */
	public static long getSerialversionuid() {
		// Reads the static constant declared below; a static field can be referenced before its
		// declaration inside a method body.
		return serialVersionUID;
	}

	private static final long serialVersionUID = -6885843124660132913L;
	/**
	 * Boxed, so it stays null until set, and unboxing an unset value into an int throws
	 * NullPointerException.
	 */
	private Integer lydrid;// 达人梦想ID
	private String pointNum;// 积分数量
	private String id1;
	private String title;// 梦想标题
	private String lydrdesc;// 梦想描述
	private String lydrIntro;// 梦想简介
	private String createtime;// 创建时间
	private String createtimeStr;// 创建时间格式化成字符串
	private String picaddress;// 图片地址
	private String picaddress_cp;// 图片地址
	private String gooddiscuss;// 点评数
	private String ROWNUM_;// 行号
	private String discussNum;// 回复次数
	/**
	 * Starts as an empty list, so getBusinessList returns a non-null list until setBusinessList
	 * replaces it, possibly with null.
	 */
	private ArrayList<Businesses> businessList = new ArrayList<Businesses>();// 推荐商户

	public Integer getLydrid() {
		return lydrid;
	}

	public void setLydrid(Integer lydrid) {
		this.lydrid = lydrid;
	}

	public String getId1() {
		return id1;
	}

	public void setId1(String id1) {
		this.id1 = id1;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLydrdesc() {
		return lydrdesc;
	}

	public void setLydrdesc(String lydrdesc) {
		this.lydrdesc = lydrdesc;
	}

	public String getLydrIntro() {
		return lydrIntro;
	}

	public void setLydrIntro(String lydrIntro) {
		this.lydrIntro = lydrIntro;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreatetimeStr() {
		return createtimeStr;
	}

	public void setCreatetimeStr(String createtimeStr) {
		this.createtimeStr = createtimeStr;
	}

	public String getPointNum() {
		return pointNum;
	}

	public void setPointNum(String pointNum) {
		this.pointNum = pointNum;
	}

	public String getPicaddress() {
		return picaddress;
	}

	public void setPicaddress(String picaddress) {
		this.picaddress = picaddress;
	}

	public String getPicaddress_cp() {
		return picaddress_cp;
	}

	public void setPicaddress_cp(String picaddress_cp) {
		this.picaddress_cp = picaddress_cp;
	}

	public String getGooddiscuss() {
		return gooddiscuss;
	}

	public void setGooddiscuss(String gooddiscuss) {
		this.gooddiscuss = gooddiscuss;
	}

	public String getROWNUM_() {
		return ROWNUM_;
	}

	public void setROWNUM_(String rOWNUM_) {
		// Assigns without this, which works because the parameter name differs in case from the
		// field.
		ROWNUM_ = rOWNUM_;
	}

	public String getDiscussNum() {
		return discussNum;
	}

	public void setDiscussNum(String discussNum) {
		this.discussNum = discussNum;
	}

	public ArrayList<Businesses> getBusinessList() {
		// Returns the stored list itself, so callers adding merchants change this bean directly.
		return businessList;
	}

	public void setBusinessList(ArrayList<Businesses> businessList) {
		this.businessList = businessList;
	}

}
