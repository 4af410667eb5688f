/*
 * Mutable bean of four Strings: a name, a picture URL, and teacherIntro and teacherSimpleIntro,
 * which are held independently; all four start null until set.
 */
package com.valdetor.jianzhu.model;

/**
 * 老师信息
 */
public class TeacherInfo {
	private String teacherIntro;
	private String teacherName;
	/**
	 * Stored as received; loading the picture is left to the caller.
	 */
	private String teacherPicUrl;
	private String teacherSimpleIntro;

	public TeacherInfo() {
	}

	public String getTeacherIntro() {
		return teacherIntro;
	}

	public void setTeacherIntro(String teacherIntro) {
		this.teacherIntro = teacherIntro;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherPicUrl() {
		return teacherPicUrl;
	}

	public void setTeacherPicUrl(String teacherPicUrl) {
		this.teacherPicUrl = teacherPicUrl;
	}

	public String getTeacherSimpleIntro() {
		return teacherSimpleIntro;
	}

	public void setTeacherSimpleIntro(String teacherSimpleIntro) {
		this.teacherSimpleIntro = teacherSimpleIntro;
	}
}
