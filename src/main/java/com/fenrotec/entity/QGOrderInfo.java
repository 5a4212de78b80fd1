/*
 * Mutable order that the game fills through setters before QGManager.pay. PayActivity shows the
 * subject and amount and sends every field in the order request.
 */
package com.fenrotec.entity;

/**
 * The game's order.
 */
public final class QGOrderInfo {
	/**
	 * amount is text, so it is shown and sent exactly as the game wrote it.
	 */
	private String amount;
	/**
	 * Stays 0 if the game never sets it.
	 */
	private int count;
	private String extrasParams;
	private String payParam;
	private String orderSubject;
	private String productOrderId;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getExtrasParams() {
		return extrasParams;
	}

	public void setExtrasParams(String extrasParams) {
		this.extrasParams = extrasParams;
	}

	public String getPayParam() {
		return payParam;
	}

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	public String getOrderSubject() {
		return orderSubject;
	}

	public void setOrderSubject(String orderSubject) {
		this.orderSubject = orderSubject;
	}

	public String getProductOrderId() {
		return productOrderId;
	}

	public void setProductOrderId(String productOrderId) {
		this.productOrderId = productOrderId;
	}
}
