/*
 * Mutable pair of an int course id and a String course name, filled through setters after no-arg
 * construction.
 */
package com.valdetor.jianzhu.model;

/**
 * 订单里的课程
 */
public class OrderCourse {
	private int courseid;
	private String coursename;

	public OrderCourse() {
	}

	public int getCourseid() {
		return courseid;
	}

	public void setCourseid(int courseid) {
		this.courseid = courseid;
	}

	public String getCoursename() {
		return coursename;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}
}
