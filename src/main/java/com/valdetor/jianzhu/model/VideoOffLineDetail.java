/*
 * Mutable record of nine Strings and one int, filled and read through matching setters and getters
 * with no checks or conversions.
 */
package com.valdetor.jianzhu.model;

/**
 * 离线下载的视频（offline_class_new 表的一行）
 */
public class VideoOffLineDetail {
	private String vid;
	/**
	 * uid and userid are two separate Strings; nothing here links or compares them.
	 */
	private String uid;
	private String userid;
	private String title;
	private String lession;
	/**
	 * start, end and success are Strings, so any numeric or flag meaning must be parsed by the
	 * caller.
	 */
	private String start;
	private String end;
	private String success;
	private String classId;
	/**
	 * The only int field; it is 0 until setDelete runs.
	 */
	private int delete;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLession() {
		return lession;
	}

	public void setLession(String lession) {
		this.lession = lession;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}
}
