/*
 * Serializable record of one order line. orderid ties it back to its Order, the nested Products
 * gives the item, and codelist carries its consumption codes as OrderCode entries; nothing is
 * checked or derived.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One product line of an order, with its consumption codes.
 */
public class OrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private long orderid;
	private int detailid;
	private int productid;
	/**
	 * Price as a double here, while Order keeps its money amounts as strings, so moving values
	 * between the two needs a conversion.
	 */
	private double price;
	private int amount;
	private Products products;
	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private ArrayList<OrderCode> codelist;

	public long getOrderid() {
		return orderid;
	}

	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}

	public int getDetailid() {
		return detailid;
	}

	public void setDetailid(int detailid) {
		this.detailid = detailid;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public Products getProducts() {
		return products;
	}

	public void setProducts(Products products) {
		this.products = products;
	}

	public ArrayList<OrderCode> getCodelist() {
		return codelist;
	}

	public void setCodelist(ArrayList<OrderCode> codelist) {
		this.codelist = codelist;
	}

}
