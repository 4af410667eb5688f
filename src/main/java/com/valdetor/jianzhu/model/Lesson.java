/*
 * Five values are fixed by the constructor and exposed only through getters, so an instance never
 * changes after creation.
 */
package com.valdetor.jianzhu.model;

/**
 * 我的课程里的一节课
 */
public class Lesson {
	private int classid;
	private String classtitle;
	private String timelength;
	private String teacher;
	private int classpresent;

	/**
	 * Argument order is int, three Strings, int, with classid first and classpresent last.
	 */
	public Lesson(int classid, String classtitle, String timelength, String teacher, int classpresent) {
		this.classid = classid;
		this.classtitle = classtitle;
		this.timelength = timelength;
		this.teacher = teacher;
		this.classpresent = classpresent;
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

	public String getTeacher() {
		return teacher;
	}

	public int getClasspresent() {
		return classpresent;
	}
}
