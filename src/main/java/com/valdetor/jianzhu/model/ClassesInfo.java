/*
 * Built once from eight constructor values and never changed afterwards; only the int id, the
 * title and the time length are readable, and the other five values stay inside.
 */
package com.valdetor.jianzhu.model;

/**
 * 已购买的课程
 */
public class ClassesInfo {
	private String oid;
	private int classid;
	private String classtitle;
	private String timelength;
	private String learning;
	private int classpresent;
	private String teacher;
	private String class_content;

	/**
	 * classid and classpresent are the only ints among the eight arguments.
	 */
	public ClassesInfo(String oid, int classid, String classtitle, String timelength,
			String learning, int classpresent, String teacher, String class_content) {
		this.oid = oid;
		this.classid = classid;
		this.classtitle = classtitle;
		this.timelength = timelength;
		this.learning = learning;
		this.classpresent = classpresent;
		this.teacher = teacher;
		this.class_content = class_content;
	}

	public int getClassid() {
		return classid;
	}

	public String getClasstitle() {
		return classtitle;
	}

	public String getTimelength() {
		return timelength;
	}
}
