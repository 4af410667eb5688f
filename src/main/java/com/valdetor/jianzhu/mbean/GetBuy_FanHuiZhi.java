/*
 * Serializable holder for the user and order ids returned at checkout, plus an amount, course ids
 * and a user name that are set later through setters or the three-argument constructor.
 */
package com.valdetor.jianzhu.mbean;

import java.io.Serializable;

public class GetBuy_FanHuiZhi implements Serializable {

	/**
	 * 课程结算的时候返回字段
	 */
	private static final long serialVersionUID = 1L;

	
	private String userid;
	private String orderid;
	private double buymoney;
	private String courseIds;// 课程id
	private String  userName; //用户名
	

	

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCourseIds() {
		return courseIds;
	}

	public void setCourseIds(String courseIds) {
		this.courseIds = courseIds;
	}

	/**
	 * Used by OrderBuyParser.parse_fanhuizhi; buymoney stays 0.0 and courseIds and userName stay
	 * null until set.
	 */
	public GetBuy_FanHuiZhi(String userid, String orderid) {
		super();
		this.userid = userid;
		this.orderid = orderid;
	}

	public GetBuy_FanHuiZhi(String userid, String orderid,
			double buymoney) {
		super();
		
		this.userid = userid;
		this.orderid = orderid;
		this.buymoney = buymoney;
	}
	
	public double getBuymoney() {
		return buymoney;
	}

	public void setBuymoney(double buymoney) {
		this.buymoney = buymoney;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	@Override
	public String toString() {
		// courseIds and userName are left out of this text even when they are set.
		return "GetBuy_FanHuiZhi [userid=" + userid + ", orderid=" + orderid
				+ ", buymoney=" + buymoney + "]";
	}

}
