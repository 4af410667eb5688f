/*
 * Mutable id and name, plus an int flag that starts at 0 and changes only through setFlag.
 */
package com.valdetor.jianzhu.model;

/**
 * 考试科目，flag为1时是选中的科目
 */
public class ExamSubject {
	private String id;
	private String name;
	private int flag;

	public ExamSubject() {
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

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
