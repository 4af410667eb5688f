/*
 * Mutable bean pairing an int id and a name with a list of Course entries; the setter stores the
 * list by reference and does not copy it.
 */
package com.valdetor.jianzhu.model;

import java.util.List;

/**
 * 班次及其课程
 */
public class BanCi_Only {
	private int bcid;
	private String bcname;
	private List<Course> data;

	public BanCi_Only() {
	}

	public int getBcid() {
		return bcid;
	}

	public void setBcid(int bcid) {
		this.bcid = bcid;
	}

	public String getBcname() {
		return bcname;
	}

	public void setBcname(String bcname) {
		this.bcname = bcname;
	}

	public List<Course> getData() {
		return data;
	}

	public void setData(List<Course> data) {
		this.data = data;
	}
}
