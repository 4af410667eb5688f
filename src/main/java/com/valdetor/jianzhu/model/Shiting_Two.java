/*
 * Holds an shtid number with title and URL strings, all given to the only constructor and
 * replaceable through setters. The URL is stored without any check, and toString prints all three
 * fields.
 */
package com.valdetor.jianzhu.model;

public class Shiting_Two {
	private int shtid;
	private String sttitle;
	private String sturl;
	public Shiting_Two(int shtid, String sttitle, String sturl) {
		this.shtid = shtid;
		this.sttitle = sttitle;
		this.sturl = sturl;
	}
	
	public int getShtid() {
		return shtid;
	}
	public void setShtid(int shtid) {
		this.shtid = shtid;
	}
	public String getSttitle() {
		return sttitle;
	}
	public void setSttitle(String sttitle) {
		this.sttitle = sttitle;
	}
	public String getSturl() {
		return sturl;
	}
	public void setSturl(String sturl) {
		this.sturl = sturl;
	}

	@Override
	public String toString() {
		return "Shiting_Two [shtid=" + shtid + ", sttitle=" + sttitle
				+ ", sturl=" + sturl + "]";
	}
	
}
