/*
 * Serializable holder for one order's number, amount sum, user points and discounted total, filled
 * by OrderBuyParser.parse from the first "CreateOrderinfo" entry.
 */
package com.valdetor.jianzhu.mbean;

import java.io.Serializable;

public class OrderBuyDetial implements Serializable{

	private static final long serialVersionUID = -8373324234921L;
	/**
	 * All four values stay as the strings read from the JSON; nothing here parses them as numbers.
	 */
	private String mOrderNumber;
	private String mMoneySum;
	private String mTotalPoint;//　用户的积分
	private String mMoneyTotal;//折后价格总数
	

	public String getmOrderNumber() {
		return mOrderNumber;
	}
	public void setmOrderNumber(String mOrderNumber) {
		this.mOrderNumber = mOrderNumber;
	}
	public String getmMoneySum() {
		
		return mMoneySum;
	}
	public void setmMoneySum(String mMoneySum) {
		this.mMoneySum = mMoneySum;
	}
	public String getmTotalPoint() {
		return mTotalPoint;
	}
	public void setmTotalPoint(String mTotalPoint) {
		this.mTotalPoint = mTotalPoint;
	}
	public String getmMoneyTotal() {
		return mMoneyTotal;
	}
	public void setmMoneyTotal(String mMoneyTotal) {
		this.mMoneyTotal = mMoneyTotal;
	}
	
	
}
