/*
 * Mutable bean whose eight fields are all Strings, including id, price and course_hour, so values
 * pass through exactly as received; category_id and subject_id can be set but have no getters.
 */
package com.valdetor.jianzhu.model;

/**
 * 课程详情
 */
public class CourseInfo {
	private String category_id;
	private String subject_id;
	private String id;
	private String course_hour;
	/**
	 * Price stays text, so a caller that sums or compares prices must parse it and handle text
	 * that is not a number.
	 */
	private String price;
	private String content;
	private String name;
	private String picurl;

	public CourseInfo() {
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCourse_hour() {
		return course_hour;
	}

	public void setCourse_hour(String course_hour) {
		this.course_hour = course_hour;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
