/*
 * Serializable holder with setters and getters only. No check keeps typeid in step with a row's
 * real position, so whoever builds the list must set it, and unset ints stay 0.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

/**
 * One row of a drop-down filter: typeid is its position, releId the id it stands for.
 */
public class TypeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int typeid;
	private String typename;
	private int releId;

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public int getReleId() {
		return releId;
	}

	public void setReleId(int releId) {
		this.releId = releId;
	}

}
