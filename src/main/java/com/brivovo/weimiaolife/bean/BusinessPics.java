/*
 * Serializable record for one picture attached to a merchant, with a cover flag and a creation
 * time kept both as a long and as a separately set formatted string.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

public class BusinessPics implements Serializable {
	private static final long serialVersionUID = 1L;
	private int relaid; // 图片关系ID
	private int businessid; // 商户ID
	private String picaddress; // 商户关联图片地址（地址的规则）
	private String picdesc; // 商户关联图片描述
	/**
	 * An unset int defaults to 0, which by this flag's meaning marks the picture as the cover.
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
	public int getBusinessid() {
		return businessid;
	}
	public void setBusinessid(int businessid) {
		this.businessid = businessid;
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

}
