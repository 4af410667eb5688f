/*
 * Holds twelve values that the constructor receives together, plus flag and vid, which the
 * constructor leaves at 0 and null until their setters run.
 */
package com.valdetor.jianzhu.model;

/**
 * 课程里的一节课（lessonlist 的一项），flag为1表示已下载
 */
public class ClassDetailEntity {
	private String lessionsid;
	private String lessionstitle;
	private String timelength;
	private String teachername;
	private String fileurl;
	private String downloadurl;
	private String classtitle;
	private String jyfileUrl;
	private String classid;
	private String classimg;
	private int lessonnum;
	private boolean checked;
	private int flag;
	private String vid;

	/**
	 * Argument order matters because most arguments are Strings and swapping two would still
	 * compile; lessonnum and checked come last, as the only int and boolean.
	 */
	public ClassDetailEntity(String lessionsid, String lessionstitle, String timelength,
			String teachername, String fileurl, String downloadurl, String classtitle,
			String jyfileUrl, String classid, String classimg, int lessonnum, boolean checked) {
		this.lessionsid = lessionsid;
		this.lessionstitle = lessionstitle;
		this.timelength = timelength;
		this.teachername = teachername;
		this.fileurl = fileurl;
		this.downloadurl = downloadurl;
		this.classtitle = classtitle;
		this.jyfileUrl = jyfileUrl;
		this.classid = classid;
		this.classimg = classimg;
		this.lessonnum = lessonnum;
		this.checked = checked;
	}

	public String getLessionsid() {
		return lessionsid;
	}

	public String getLessionstitle() {
		return lessionstitle;
	}

	public String getTimelength() {
		return timelength;
	}

	public String getTeachername() {
		return teachername;
	}

	public String getFileurl() {
		return fileurl;
	}

	public String getClasstitle() {
		return classtitle;
	}

	/**
	 * Stays 0 after construction, and only setFlag changes it, so an entry is flagged only once a
	 * caller sets it.
	 */
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Null until setVid runs; the constructor takes no video id.
	 */
	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
