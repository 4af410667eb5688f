/*
 * Mutable pair of tid and tname Strings; only tname has a getter, and tid can only be written.
 */
package com.valdetor.jianzhu.model;

/**
 * 考试类别
 */
public class Exam_LeiBie {
	private String tid;
	private String tname;

	public Exam_LeiBie() {
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}
}
