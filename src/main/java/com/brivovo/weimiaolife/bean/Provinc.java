/*
 * Serializable record of one province, with setters and getters only. ProvinceDB writes its
 * provinceid, provincename, provincecode and createtime into the province table, but never
 * createtimeStr.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

/**
 * A province, as the server lists it and the province table keeps it.
 */
public class Provinc implements Serializable {
	private static final long serialVersionUID = 1L;
	private int provinceid;
	private String provincename;
	private String provincecode;
	/**
	 * Numeric creation time, the form saved to the table. createtimeStr is kept separately and is
	 * not derived from it.
	 */
	private long createtime;
	private String createtimeStr;

	public int getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(int provinceid) {
		this.provinceid = provinceid;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getProvincecode() {
		return provincecode;
	}

	public void setProvincecode(String provincecode) {
		this.provincecode = provincecode;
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
