/*
 * Carries one product record as a plain serializable value object: the product's own fields, the
 * business it belongs to, its comments and its pictures, plus counters, flags and start, end and
 * creation times. No method holds any logic. Each getter returns its field and each setter
 * overwrites it, so the meaning and validity of every value is decided by whoever fills the
 * object.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Products implements Serializable{

	/**
	 * Java serialization compares this value when reading. While it stays 1, adding fields still
	 * lets older serialized forms load, but changing it makes them fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int productflag;
	/**
	 * This object is serialized along with the product. When the field is non-null, Businesses
	 * must itself be Serializable, or writing a Products throws NotSerializableException.
	 */
	private Businesses businesses;
	/**
	 * Declared as ArrayList rather than List, so only an ArrayList or a subclass can be set. Its
	 * elements are serialized with the product and must be Serializable when the list is
	 * non-empty.
	 */
	private ArrayList<ProductComment> commentList;
	private int p_id;
	/**
	 * Creation time is kept twice, as a number here and as text in createtimeStr. Nothing in this
	 * class keeps the two in step, so a caller that changes one has to set the other itself.
	 */
	private long createtime;
	private String createtimeStr;
	/**
	 * Unlike createtime, the end and start times are held as strings. Each has a separate ...Str
	 * companion that is likewise set on its own.
	 */
	private String endtime;
	private String endtimeStr;
	private int getcount;
	private int getfencount;
	private int isgetbi;
	private int isgetfen;
	private String rulesdesc;
	private String starttime;
	private String starttimeStr;
	private int usecount;
	private int userid;
	private String p_name;
	private String p_imgurl;
	private int p_distance;
	private double p_price;
	private int p_sales;
	private int isusebi;
	private double p_all_price;
	private String p_info;
	private ArrayList<ProductPics> pics;
	private int producttype;
	public Businesses getBusinesses() {
		return businesses;
	}
	public void setBusinesses(Businesses businesses) {
		this.businesses = businesses;
	}
	public ArrayList<ProductComment> getCommentList() {
		// Returns the stored list itself, not a copy, so adding or removing comments through the
		// result changes this product.
		return commentList;
	}
	public void setCommentList(ArrayList<ProductComment> commentList) {
		this.commentList = commentList;
	}
	public int getP_id() {
		return p_id;
	}
	public void setP_id(int p_id) {
		this.p_id = p_id;
	}
	public String getP_name() {
		return p_name;
	}
	public void setP_name(String p_name) {
		this.p_name = p_name;
	}
	public String getP_imgurl() {
		return p_imgurl;
	}
	public void setP_imgurl(String p_imgurl) {
		this.p_imgurl = p_imgurl;
	}
	public int getP_distance() {
		return p_distance;
	}
	public void setP_distance(int p_distance) {
		this.p_distance = p_distance;
	}
	public double getP_price() {
		return p_price;
	}
	public void setP_price(double p_price) {
		this.p_price = p_price;
	}
	public double getP_all_price() {
		return p_all_price;
	}
	public void setP_all_price(double p_all_price) {
		this.p_all_price = p_all_price;
	}
	public int getP_sales() {
		return p_sales;
	}
	public void setP_sales(int p_sales) {
		this.p_sales = p_sales;
	}
	public int getIsusebi() {
		return isusebi;
	}
	public void setIsusebi(int isusebi) {
		this.isusebi = isusebi;
	}
	public int getUsecount() {
		return usecount;
	}
	public void setUsecount(int usecount) {
		this.usecount = usecount;
	}
	public int getIsgetbi() {
		return isgetbi;
	}
	public void setIsgetbi(int isgetbi) {
		this.isgetbi = isgetbi;
	}
	public int getGetcount() {
		return getcount;
	}
	public void setGetcount(int getcount) {
		this.getcount = getcount;
	}
	public int getIsgetfen() {
		return isgetfen;
	}
	public void setIsgetfen(int isgetfen) {
		this.isgetfen = isgetfen;
	}
	public int getGetfencount() {
		return getfencount;
	}
	public void setGetfencount(int getfencount) {
		this.getfencount = getfencount;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getStarttimeStr() {
		return starttimeStr;
	}
	public void setStarttimeStr(String starttimeStr) {
		this.starttimeStr = starttimeStr;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getEndtimeStr() {
		return endtimeStr;
	}
	public void setEndtimeStr(String endtimeStr) {
		this.endtimeStr = endtimeStr;
	}
	public int getProductflag() {
		return productflag;
	}
	public void setProductflag(int productflag) {
		this.productflag = productflag;
	}
	public String getRulesdesc() {
		return rulesdesc;
	}
	public void setRulesdesc(String rulesdesc) {
		this.rulesdesc = rulesdesc;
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
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getP_info() {
		return p_info;
	}
	public void setP_info(String p_info) {
		this.p_info = p_info;
	}
	public ArrayList<ProductPics> getPics() {
		return pics;
	}
	public void setPics(ArrayList<ProductPics> pics) {
		this.pics = pics;
	}
	public int getProducttype() {
		return producttype;
	}
	public void setProducttype(int producttype) {
		this.producttype = producttype;
	}
	
}
