/*
 * Serializable row of a course shop list, carrying the purchase group, selection flag, play url
 * and type along with id, title, length, price and picture.
 */
package com.valdetor.jianzhu.mbean;

import java.io.Serializable;

public class ShopClassListItemDetail implements Serializable {

	private static final long serialVersionUID = -837373821921L;
	/**
	 * String fields start non-null ("" here, a single space for title and picture), so the getters
	 * return a string even when no setter has run.
	 */
	private String BK="";//购买的时候分组
	private boolean flag=false;//购买的时候是否被选中
	private String url="";//播放的url
	private String type = ""; //后面用的是class，第一次购买的是课程  
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBK() {
		return BK;
	}

	/**
	 * The parameter bK is assigned to the field BK; the two names differ only in case.
	 */
	public void setBK(String bK) {
		BK = bK;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Despite their names, idString and lengthString are int and priceString is double, and these
	 * numeric fields default to 0 and 0.0.
	 */
	private int idString;
	private String titleString = " ";
	private int lengthString;
	private double priceString;// 购买的时候需要庹，现需要double
	private String picImgString = " ";

	public int getIdString() {
		return idString;
	}

	public void setIdString(int idString) {
		this.idString = idString;
	}

	public String getTitleString() {
		return titleString;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

	public int getLengthString() {
		return lengthString;
	}

	public void setLengthString(int lengthString) {
		this.lengthString = lengthString;
	}

	public double getPriceString() {
		return priceString;
	}

	public void setPriceString(double priceString) {
		this.priceString = priceString;
	}

	public String getPicImgString() {
		return picImgString;
	}

	public void setPicImgString(String picImgString) {
		this.picImgString = picImgString;
	}
}
