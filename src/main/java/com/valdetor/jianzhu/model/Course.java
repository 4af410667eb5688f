/*
 * Mutable bean with an int id, a name, an image string and four ints; it is the element type of
 * the BanCi_Only and KeMu_Only lists and the parent of GetHot, so all of them share these fields.
 */
package com.valdetor.jianzhu.model;

/**
 * 课程（列表里的一项）
 */
public class Course {
	private int kcid;
	private String kcname;
	private String kcimg;
	private int kctime;
	/**
	 * kcprice and kctrueprice are independent values; nothing here derives one from the other or
	 * keeps them consistent.
	 */
	private int kcprice;
	private int kctrueprice;
	private int kcclick;

	public Course() {
	}

	public int getKcid() {
		return kcid;
	}

	public void setKcid(int kcid) {
		this.kcid = kcid;
	}

	public String getKcname() {
		return kcname;
	}

	public void setKcname(String kcname) {
		this.kcname = kcname;
	}

	public String getKcimg() {
		return kcimg;
	}

	public void setKcimg(String kcimg) {
		this.kcimg = kcimg;
	}

	public int getKctime() {
		return kctime;
	}

	public void setKctime(int kctime) {
		this.kctime = kctime;
	}

	public int getKcprice() {
		return kcprice;
	}

	public void setKcprice(int kcprice) {
		this.kcprice = kcprice;
	}

	public int getKctrueprice() {
		return kctrueprice;
	}

	public void setKctrueprice(int kctrueprice) {
		this.kctrueprice = kctrueprice;
	}

	public int getKcclick() {
		return kcclick;
	}

	public void setKcclick(int kcclick) {
		this.kcclick = kcclick;
	}
}
