/*
 * Serializable record of one client order together with its product lines. The order holds a list
 * of OrderDetail, and each of those holds its product and consumption codes, so one Order carries
 * the whole tree. All values are kept as given, with no checks, and nothing here recomputes totals
 * from the lines.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order of the client; state 1..7 as the order list tells them apart.
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A long, matching the long orderid on OrderDetail; narrowing either one to int could cut
	 * large ids.
	 */
	private long orderid;
	/**
	 * Order number as text, kept apart from the numeric orderid.
	 */
	private String orderno;
	private String subject;
	private int clientid;
	private int businessid;
	/**
	 * Money amounts here are kept as strings, so a caller must parse them before doing arithmetic;
	 * nothing checks that they hold numbers.
	 */
	private String totalprice;
	private String nopayprice;
	private String usebalance;
	private String contact;
	private String remark;
	/**
	 * Unlike the other times, paytime has no numeric form. paytime and paytimeStr are both strings
	 * and are set independently.
	 */
	private String paytime;
	private String paytimeStr;
	private String createtimeStr;
	private String confirmtimeStr;
	private String confirmremark;
	/**
	 * Plain int flag; its values are not interpreted in this class.
	 */
	private int payflag;
	private int bicount;
	private int fencount;
	/**
	 * Not checked against the 1..7 range; any int set here is kept.
	 */
	private int state;
	/**
	 * Order-level count, independent of the amount on each OrderDetail; nothing keeps it equal to
	 * their sum.
	 */
	private int amount;
	/**
	 * Product lines of the order. Null until set, and the getter returns the stored list itself.
	 */
	private ArrayList<OrderDetail> odDetailList;

	public long getOrderid() {
		return orderid;
	}

	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getClientid() {
		return clientid;
	}

	public void setClientid(int clientid) {
		this.clientid = clientid;
	}

	public int getBusinessid() {
		return businessid;
	}

	public void setBusinessid(int businessid) {
		this.businessid = businessid;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getNopayprice() {
		return nopayprice;
	}

	public void setNopayprice(String nopayprice) {
		this.nopayprice = nopayprice;
	}

	public String getUsebalance() {
		return usebalance;
	}

	public void setUsebalance(String usebalance) {
		this.usebalance = usebalance;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getPaytimeStr() {
		return paytimeStr;
	}

	public void setPaytimeStr(String paytimeStr) {
		this.paytimeStr = paytimeStr;
	}

	public String getCreatetimeStr() {
		return createtimeStr;
	}

	public void setCreatetimeStr(String createtimeStr) {
		this.createtimeStr = createtimeStr;
	}

	public String getConfirmtimeStr() {
		return confirmtimeStr;
	}

	public void setConfirmtimeStr(String confirmtimeStr) {
		this.confirmtimeStr = confirmtimeStr;
	}

	public String getConfirmremark() {
		return confirmremark;
	}

	public void setConfirmremark(String confirmremark) {
		this.confirmremark = confirmremark;
	}

	public int getPayflag() {
		return payflag;
	}

	public void setPayflag(int payflag) {
		this.payflag = payflag;
	}

	public int getBicount() {
		return bicount;
	}

	public void setBicount(int bicount) {
		this.bicount = bicount;
	}

	public int getFencount() {
		return fencount;
	}

	public void setFencount(int fencount) {
		this.fencount = fencount;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public ArrayList<OrderDetail> getOdDetailList() {
		return odDetailList;
	}

	public void setOdDetailList(ArrayList<OrderDetail> odDetailList) {
		this.odDetailList = odDetailList;
	}

}
