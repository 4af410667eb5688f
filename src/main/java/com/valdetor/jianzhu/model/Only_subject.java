/*
 * Groups a kmid and kmname with a list of Course entries, all given to the single constructor and
 * replaceable through setters. The list is kept by reference, and toString prints all three
 * fields.
 */
package com.valdetor.jianzhu.model;

import java.util.List;

public class Only_subject {
	private int kmid;
	private String kmname;
	private List<Course> data;
	public Only_subject(int kmid, String kmname, List<Course> data) {
		this.kmid = kmid;
		this.kmname = kmname;
		this.data = data;
	}
	public int getKmid() {
		return kmid;
	}
	public void setKmid(int kmid) {
		this.kmid = kmid;
	}
	public String getKmname() {
		return kmname;
	}
	public void setKmname(String kmname) {
		this.kmname = kmname;
	}
	public List<Course> getData() {
		return data;
	}
	public void setData(List<Course> data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "Only_subject [kmid=" + kmid + ", kmname=" + kmname + ", data="
				+ data + "]";
	}
}
