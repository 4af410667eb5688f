/*
 * Plain holder for one order row filled by MyOrderParser. Every field, price included, is kept as
 * the server's text, and each stays null until its setter is called.
 */
package com.valdetor.jianzhu.mbean;

/**
 * 我的订单
 */
public class Orders {
	private String orderid;
	private String orderno;
	private String price;
	private String ordertime;
	/**
	 * Holds the states text exactly as received; no status codes are interpreted here.
	 */
	private String states;

	public Orders() {
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}
}
