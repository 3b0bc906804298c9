/*
 * Serializable record of one business as read from the server. Several accessors carry names
 * unlike the field they touch, so JSON mapping sees the field names while the rest of the app sees
 * the accessor names. Both must be kept in mind when adding or renaming a member. No value is
 * checked or derived, and numbers missing from the data stay 0.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A business. The fields carry the server's JSON keys, since Gson fills them by name.
 */
public class Businesses implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled under the key "businessid" but reached through getB_id and setB_id. Renaming the
	 * field changes the JSON key; renaming the accessors does not.
	 */
	private int businessid;
	/**
	 * Reached through getB_name and setB_name.
	 */
	private String businessname;
	private String title;
	/**
	 * Reached through getB_address and setB_address. address1 below is a separate field with its
	 * own accessors and is not derived from this one.
	 */
	private String address;
	private String b_imgurl;
	/**
	 * Average cost as an int, so only whole numbers are held. Reached through getB_avg and
	 * setB_avg.
	 */
	private int businesscostavg;
	private int b_commend;
	/**
	 * Star rating, reached through getB_ratingbar and setB_ratingbar.
	 */
	private double businessstars;
	/**
	 * Distance as given by the data or a setter; nothing here computes it from x and y.
	 */
	private double b_distance;
	/**
	 * Pictures of the business. Null until set or present in the data, and the getter returns the
	 * stored list itself.
	 */
	private ArrayList<ProductPics> piclist;
	private String accountname;
	private String address1;
	private int areaid;
	private int provinceid;
	private int cityid;
	private String backname;
	private String businessdesc;
	/**
	 * These three scores are independent doubles, and businessstars is not computed from them
	 * here.
	 */
	private double businessenvironment;
	private double businessquality;
	private double businessservice;
	private int businessno;
	private String cardnumber;
	private long createtime;
	private String createtimeStr;
	private int frozenflag;
	private int invitationcode;
	private String invitationcodeaddress;
	private String name;
	private String password;
	private String phone;
	private String qq;
	private double ratio;
	private String remark;
	private String tel;
	private double x; // 经度
	private double y; // 纬度

	public int getB_id() {
		return businessid;
	}

	public void setB_id(int businessid) {
		this.businessid = businessid;
	}

	public String getB_name() {
		return businessname;
	}

	public void setB_name(String businessname) {
		this.businessname = businessname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getB_address() {
		return address;
	}

	public void setB_address(String address) {
		this.address = address;
	}

	public String getB_imgurl() {
		return b_imgurl;
	}

	public void setB_imgurl(String b_imgurl) {
		this.b_imgurl = b_imgurl;
	}

	public int getB_avg() {
		return businesscostavg;
	}

	public void setB_avg(int businesscostavg) {
		this.businesscostavg = businesscostavg;
	}

	public int getB_commend() {
		return b_commend;
	}

	public void setB_commend(int b_commend) {
		this.b_commend = b_commend;
	}

	public double getB_ratingbar() {
		return businessstars;
	}

	public void setB_ratingbar(double businessstars) {
		this.businessstars = businessstars;
	}

	public double getB_distance() {
		return b_distance;
	}

	public void setB_distance(double b_distance) {
		this.b_distance = b_distance;
	}

	public ArrayList<ProductPics> getPiclist() {
		return piclist;
	}

	public void setPiclist(ArrayList<ProductPics> piclist) {
		this.piclist = piclist;
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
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

	public String getBackname() {
		return backname;
	}

	public void setBackname(String backname) {
		this.backname = backname;
	}

	public String getBusinessdesc() {
		return businessdesc;
	}

	public void setBusinessdesc(String businessdesc) {
		this.businessdesc = businessdesc;
	}

	public double getBusinessenvironment() {
		return businessenvironment;
	}

	public void setBusinessenvironment(double businessenvironment) {
		this.businessenvironment = businessenvironment;
	}

	public double getBusinessquality() {
		return businessquality;
	}

	public void setBusinessquality(double businessquality) {
		this.businessquality = businessquality;
	}

	public double getBusinessservice() {
		return businessservice;
	}

	public void setBusinessservice(double businessservice) {
		this.businessservice = businessservice;
	}

	public int getBusinessno() {
		return businessno;
	}

	public void setBusinessno(int businessno) {
		this.businessno = businessno;
	}

	public String getCardnumber() {
		return cardnumber;
	}

	public void setCardnumber(String cardnumber) {
		this.cardnumber = cardnumber;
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

	public int getFrozenflag() {
		return frozenflag;
	}

	public void setFrozenflag(int frozenflag) {
		this.frozenflag = frozenflag;
	}

	public int getInvitationcode() {
		return invitationcode;
	}

	public void setInvitationcode(int invitationcode) {
		this.invitationcode = invitationcode;
	}

	public String getInvitationcodeaddress() {
		return invitationcodeaddress;
	}

	public void setInvitationcodeaddress(String invitationcodeaddress) {
		this.invitationcodeaddress = invitationcodeaddress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * The accessors are named getQQ and setQQ while the field is qq. Bean tools that derive
	 * property names from accessors see "QQ", whereas field-based JSON uses "qq".
	 */
	public String getQQ() {
		return qq;
	}

	public void setQQ(String qq) {
		this.qq = qq;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

}
