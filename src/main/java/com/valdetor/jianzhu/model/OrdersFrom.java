/*
 * Holds one order record: identifiers, a double price, time and state strings, contact details,
 * and an optional list of OrderCourse entries. The two constructors differ only in that list; the
 * eleven-argument one leaves data null until setData is called. Each field has a getter and setter
 * with no checks, and toString prints every field, the list included.
 */
package com.valdetor.jianzhu.model;

import java.util.List;

public class OrdersFrom {
	private int orderid;
	private String orderno;
	/**
	 * Stored as a double, so toString uses Java's default double formatting: a price of 30 prints
	 * as 30.0 and 12.5 prints as 12.5.
	 */
	private double price;
	/**
	 * Times are kept as raw strings, so this class does no date parsing or comparison.
	 */
	private String ordertime;
	private String states;
	private String paytime;
	private String uname;
	private String address;
	private String zipcode;
	private String tel;
	private String email;
	private List<OrderCourse> data;
	/**
	 * Keeps the caller's list reference as given, so later changes to that list show up through
	 * getData.
	 */
	public OrdersFrom(int orderid, String orderno, double price,String ordertime,
			String states, String paytime, String uname, String address,
			String zipcode, String tel, String email,List<OrderCourse> data) {
		this.orderid = orderid;
		this.orderno = orderno;
		this.price = price;
		this.ordertime = ordertime;
		this.states = states;
		this.paytime = paytime;
		this.uname = uname;
		this.address = address;
		this.zipcode = zipcode;
		this.tel = tel;
		this.email = email;
		this.data = data;
	}
	
	/**
	 * Used when no course list is supplied; data stays null, and toString then prints data=null.
	 */
	public OrdersFrom(int orderid, String orderno, double price,String ordertime,
			String states, String paytime, String uname, String address,
			String zipcode, String tel, String email) {
		this.orderid = orderid;
		this.orderno = orderno;
		this.price = price;
		this.ordertime = ordertime;
		this.states = states;
		this.paytime = paytime;
		this.uname = uname;
		this.address = address;
		this.zipcode = zipcode;
		this.tel = tel;
		this.email = email;
	}
	
	public int getOrderid() {
		return orderid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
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
	public String getPaytime() {
		return paytime;
	}
	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * Returns null for objects built with the eleven-argument constructor unless setData was
	 * called.
	 */
	public List<OrderCourse> getData() {
		return data;
	}
	public void setData(List<OrderCourse> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "OrdersFrom [orderid=" + orderid + ", orderno=" + orderno
				+ ", price=" + price + ", ordertime=" + ordertime + ", states="
				+ states + ", paytime=" + paytime + ", uname=" + uname
				+ ", address=" + address + ", zipcode=" + zipcode + ", tel="
				+ tel + ", email=" + email + ", data=" + data + "]";
	}
	
}
