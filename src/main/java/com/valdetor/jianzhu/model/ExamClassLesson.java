/*
 * Mutable bean of five Strings that are filled through setters after no-arg construction and read
 * back unchanged.
 */
package com.valdetor.jianzhu.model;

/**
 * 课程中心的课程
 */
public class ExamClassLesson {
	private String id;
	private String name;
	private String picurl;
	/**
	 * popularity and class_hour are text, not numbers; sorting them as Strings puts "10" before
	 * "9", so parse them first.
	 */
	private String popularity;
	private String class_hour;

	public ExamClassLesson() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getPopularity() {
		return popularity;
	}

	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}

	public String getClass_hour() {
		return class_hour;
	}

	public void setClass_hour(String class_hour) {
		this.class_hour = class_hour;
	}
}
