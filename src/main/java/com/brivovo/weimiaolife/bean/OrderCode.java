/*
 * Serializable record of one order consumption code, linking the code to an order detail, an order
 * and a merchant, with a confirmation time held as a string and a separately set formatted copy.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

/**
 * 订单消费码
 */

public class OrderCode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int codeid;
	/**
	 * code and orderid are long while the other ids are int, so values above Integer.MAX_VALUE fit
	 * only in these two.
	 */
	private long code;
	private int detailid;
	private long orderid;
	private int businessid;
	private String confirmtime;
	/**
	 * Not computed from confirmtime here; both are stored as given.
	 */
	private String confirmtimestr;

	public int getCodeid() {
		return codeid;
	}

	public void setCodeid(int codeid) {
		this.codeid = codeid;
	}

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	public int getDetailid() {
		return detailid;
	}

	public void setDetailid(int detailid) {
		this.detailid = detailid;
	}

	public long getOrderid() {
		return orderid;
	}

	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}

	public int getBusinessid() {
		return businessid;
	}

	public void setBusinessid(int businessid) {
		this.businessid = businessid;
	}

	public String getConfirmtime() {
		return confirmtime;
	}

	public void setConfirmtime(String confirmtime) {
		this.confirmtime = confirmtime;
	}

	public String getConfirmtimestr() {
		return confirmtimestr;
	}

	public void setConfirmtimestr(String confirmtimestr) {
		this.confirmtimestr = confirmtimestr;
	}

}
