/*
 * Mutable pair of id and name Strings, set after no-arg construction and read back unchanged.
 */
package com.valdetor.jianzhu.model;

/**
 * 考试年份
 */
public class ExamYearCategory {
	private String id;
	private String name;

	public ExamYearCategory() {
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
}
