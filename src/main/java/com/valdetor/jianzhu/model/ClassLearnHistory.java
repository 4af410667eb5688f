/*
 * Pairs an int class id with a Date; both are filled only through setters, and the Date is stored
 * as passed.
 */
package com.valdetor.jianzhu.model;

import java.util.Date;

/**
 * 课程的最后学习时间
 */
public class ClassLearnHistory {
	private int classId;
	private Date lastLearnDate;

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setLastLearnDate(Date lastLearnDate) {
		this.lastLearnDate = lastLearnDate;
	}
}
