/*
 * Serializable record of one city, with setters and getters only. provinceid links it to a Provinc
 * by id, but no check or lookup is made here, and unset ints stay 0.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

/**
 * A city, as the city table keeps it.
 */
public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	private int cityid;
	private String cityname;
	private String citycode;
	private int provinceid;
	/**
	 * Numeric creation time. createtimeStr is held separately and is not derived from it.
	 */
	private long createtime;
	private String createtimeStr;

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public int getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(int provinceid) {
		this.provinceid = provinceid;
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
