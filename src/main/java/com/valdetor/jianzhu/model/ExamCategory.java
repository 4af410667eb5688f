/*
 * Mutable pair of id and name Strings, filled by setters after no-arg construction.
 */
package com.valdetor.jianzhu.model;

/**
 * 考试类别
 */
public class ExamCategory {
	private String id;
	private String name;

	public ExamCategory() {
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
