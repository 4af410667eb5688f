/*
 * Mutable bean of four Strings matching the uname, mobile, address and zip arguments that
 * ServerShopHttp.getBuy encodes into an order request.
 */
package com.valdetor.jianzhu.model;

/**
 * 收货人信息
 */
public class Customer {
	private String uname;
	private String mobile;
	private String address;
	/**
	 * Kept as a String, so leading zeros in the value survive.
	 */
	private String zip;

	public Customer() {
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
