/*
 * Serializable record for one membership level: its identity and text, the points range given by
 * startcount and endcount, an avatar address, a sort key, and a creation time with a separately
 * set formatted copy.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

public class Menbers implements Serializable {
	private static final long serialVersionUID = 1L;
	private int menberid; // 会员ID
	private String menbername; // 会员名称
	private String menberdesc; // 会员描述
	/**
	 * Nothing here checks that startcount is not above endcount or that the ranges of different
	 * levels do not overlap; matching a score to a level is left to callers.
	 */
	private int startcount; // 该会员等级对应的积分下限
	private int endcount; // 该会员等级对应的积分上限
	private String picaddress; // 会员等级头像图片地址
	private int sort; // 会员等级排序（按照数字从小到大排列）
	private long createtime; // 创建时间
	/**
	 * Not derived from createtime here; it stays null until a caller sets it.
	 */
	private String createtimeStr;

	public int getMenberid() {
		return menberid;
	}

	public void setMenberid(int menberid) {
		this.menberid = menberid;
	}

	public String getMenbername() {
		return menbername;
	}

	public void setMenbername(String menbername) {
		this.menbername = menbername;
	}

	public String getMenberdesc() {
		return menberdesc;
	}

	public void setMenberdesc(String menberdesc) {
		this.menberdesc = menberdesc;
	}

	public int getStartcount() {
		return startcount;
	}

	public void setStartcount(int startcount) {
		this.startcount = startcount;
	}

	public int getEndcount() {
		return endcount;
	}

	public void setEndcount(int endcount) {
		this.endcount = endcount;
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

}
