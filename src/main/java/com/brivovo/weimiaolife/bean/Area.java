/*
 * Carries one district's id, name, code and city id through plain getters and setters. Its
 * creation time is held both as a number and as ready-made text.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

/**
 * A district of a city, as the server lists it and the area table keeps it.
 */
public class Area implements Serializable {
	/**
	 * Fixed, so changes to the class do not alter the id that Java would otherwise compute for it.
	 */
	private static final long serialVersionUID = 1L;
	private int areaid;
	private String areaname;
	private String areacode;
	/**
	 * Links the district to its city by id.
	 */
	private int cityid;
	private long createtime;
	private String createtimeStr;

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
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
