/*
 * Holds an int kmid, a String kmname and a list of Course; only the list can be read back, and the
 * setter stores it by reference.
 */
package com.valdetor.jianzhu.model;

import java.util.List;

/**
 * 科目及其课程
 */
public class KeMu_Only {
	private int kmid;
	private String kmname;
	private List<Course> data;

	public KeMu_Only() {
	}

	public void setKmid(int kmid) {
		this.kmid = kmid;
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
}
