/*
 * Pairs a kmid number with a kmname string; toString defers to Object, so it prints the class name
 * and hash code, not the fields.
 */
package com.valdetor.jianzhu.model;

public class OnlySubject {
	private int kmid;
	private String kmname;
	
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
	@Override
	public String toString() {
		return super.toString();
	}
	
}
