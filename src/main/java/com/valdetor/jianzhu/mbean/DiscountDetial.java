/*
 * Holds parsed coupon data: detail text, two int amounts and a coupon flag, with one getter and
 * setter per field and no other logic.
 */
package com.valdetor.jianzhu.mbean;

public class DiscountDetial  {

	/**
	 * 用户解析出来的优惠券。
	 */
	private String mDetails;
	private int mTotal;
	private int mDiscount;
	private String mIfdiscount;// 有无优惠卷
	
	/**
	 * The flag is kept as a String, so callers compare its text rather than test a boolean.
	 */
	public String ismIfdiscount() {
		return mIfdiscount;
	}
	public void setmIfdiscount(String mIfdiscount) {
		this.mIfdiscount = mIfdiscount;
	}
	public String getmDetails() {
		return mDetails;
	}
	public void setmDetails(String mDetails) {
		this.mDetails = mDetails;
	}
	public int getmTotal() {
		return mTotal;
	}
	public void setmTotal(int mTotal) {
		this.mTotal = mTotal;
	}
	public int getmDiscount() {
		
		return mDiscount;
	}
	public void setmDiscount(int mDiscount) {
		this.mDiscount = mDiscount;
	}
	
	
}
