/*
 * Serializable record naming one consumption code to refund, with the product, order line, amount
 * and price it came from. The values are set one by one and are not checked against the order.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

/**
 * One consumption code picked for a refund.
 */
public class RefundOrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private int productid;
	private int detailid;
	private int amount;
	private String ordercode;
	/**
	 * A double, like OrderDetail's price, so it can be copied across without conversion.
	 */
	private double price;

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public int getDetailid() {
		return detailid;
	}

	public void setDetailid(int detailid) {
		this.detailid = detailid;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

}
