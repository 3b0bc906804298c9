/*
 * Serializable record for one product review with its author, text, star level, a display filter
 * flag, an anonymity flag, a creation time and a separately set display string.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

/**
 * 点评内容
 */

public class ProductComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private int discussid; // 点评ID
	private int wordid; // 点评词ID
	private int productid; // 商品ID
	private int userid; // 用户ID
	private String username; // 用户名
	private long createtime; // 点评时间
	private String content; // 点评内容
	/**
	 * An unset int defaults to 0, which by this flag's own comment means the review is shown.
	 */
	private int filterflag; // 过滤标记 ( 0 不过滤 1 default ) （ 0:展示点评 1:不展示点评）
	/**
	 * A double, so fractional ratings such as 4.5 are kept as given.
	 */
	private double starlevel; // 星级
	/**
	 * Held as a boolean although its comment speaks of 0 and 1, so a source value of 1 must be
	 * mapped to true by the caller; its accessors are isHidename and setHidename.
	 */
	private boolean isHidename; // 是否匿名标记 ( 0 否 1 是)
	/**
	 * Not derived from createtime here; it stays null until a caller sets it.
	 */
	private String timeStr;

	public int getDiscussid() {
		return discussid;
	}

	public void setDiscussid(int discussid) {
		this.discussid = discussid;
	}

	public double getStarlevel() {
		return starlevel;
	}

	public void setStarlevel(double starlevel) {
		this.starlevel = starlevel;
	}

	public boolean isHidename() {
		return isHidename;
	}

	public void setHidename(boolean isHidename) {
		this.isHidename = isHidename;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public int getWordid() {
		return wordid;
	}

	public void setWordid(int wordid) {
		this.wordid = wordid;
	}

	public int getFilterflag() {
		return filterflag;
	}

	public void setFilterflag(int filterflag) {
		this.filterflag = filterflag;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

}
