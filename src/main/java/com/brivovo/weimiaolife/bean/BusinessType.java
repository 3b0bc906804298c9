/*
 * Serializable record of one business type, with setters and getters only. It can carry a nested
 * list of ProductBusinessType entries and a location given by province, city and area ids. Nothing
 * here checks or derives a value, so unset ints stay 0 and lists stay null.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A business type: typeflag 1 categories, 2 districts of an area, 3 and 4 channels of the home page.
 */
public class BusinessType implements Serializable {
	private static final long serialVersionUID = 1L;
	private int typeid;
	private String typename;
	private int typeflag;
	/**
	 * Plain int; nothing here checks that it names an existing typeid.
	 */
	private int parentid;
	private String picaddress;
	/**
	 * Ordering key kept as given; this class never sorts by it.
	 */
	private int sort;
	private long createtime;
	private String createtimeStr;
	private int provinceid;
	private int cityid;
	private int areaid;
	/**
	 * Entries listed under this type. It stays null until setRelaList is called, so callers must
	 * check for null as well as for an empty list. The getter returns the stored list itself, so a
	 * caller's changes to it show up here.
	 */
	private ArrayList<ProductBusinessType> relaList;

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public int getTypeflag() {
		return typeflag;
	}

	public void setTypeflag(int typeflag) {
		this.typeflag = typeflag;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getPicaddress() {
		return picaddress;
	}

	public void setPicaddress(String picaddress) {
		this.picaddress = picaddress;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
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

	public int getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(int provinceid) {
		this.provinceid = provinceid;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public ArrayList<ProductBusinessType> getRelaList() {
		return relaList;
	}

	public void setRelaList(ArrayList<ProductBusinessType> relaList) {
		this.relaList = relaList;
	}

}
