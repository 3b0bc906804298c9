/*
 * Serializable record of one comment, with setters and getters only. businessid and productid say
 * what the comment belongs to, but nothing checks which of them is set. The numeric and string
 * creation times are not kept in step.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

/**
 * A comment left on a business or one of its products.
 */
public class Dynamic implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Id of the comment itself, distinct from the business and product ids it refers to.
	 */
	private int dynamicid;
	private int businessid;
	private int productid;
	private String name;
	private String content;
	private long createtime;
	private String createtimeStr;

	public int getDynamicid() {
		return dynamicid;
	}

	public void setDynamicid(int dynamicid) {
		this.dynamicid = dynamicid;
	}

	public int getBusinessid() {
		return businessid;
	}

	public void setBusinessid(int businessid) {
		this.businessid = businessid;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getCreatetimeStr() {
		return createtimeStr;
	}

	public void setCreatetimeStr(String createtimeStr) {
		this.createtimeStr = createtimeStr;
	}

}
