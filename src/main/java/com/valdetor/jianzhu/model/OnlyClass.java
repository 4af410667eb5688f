/*
 * Carries one record of kc-prefixed values together with two lists, jiaoshi and shiting_two, which
 * are kept by reference. Three constructors cover three shapes of input: the ten scalar values
 * alone, the scalars plus jiaoshi, or the scalars plus both lists. Any list a constructor omits
 * stays null until the matching setter is called. There is no no-argument constructor, so every
 * instance starts from all ten scalar values. toString prints every field, lists included, and a
 * missing list shows as null.
 */
package com.valdetor.jianzhu.model;

import java.util.List;

public class OnlyClass {
	private int kcid;
	private String kcname;
	private String kcimg;
	private int kctime;
	private int kcprice;
	private int kctrueprice;
	private int kcclick;
	private int kmid;
	private int bcid;
	private String kccontent;
	private List<JiaoShi> jiaoshi;
	
	private List<Shiting_Two> shiting_two;

	/**
	 * Leaves shiting_two null, so getShiting_two returns null for objects built this way unless
	 * setShiting_two is called later.
	 */
	public OnlyClass(int kcid, String kcname, String kcimg,int kctime, int kcprice,
			int kctrueprice, int kcclick, int kmid, int bcid, String kccontent, List<JiaoShi> jiaoshi) {
		this.kcid = kcid;
		this.kcname = kcname;
		this.kcimg = kcimg;
		this.kctime = kctime;
		this.kcprice = kcprice;
		this.kctrueprice = kctrueprice;
		this.kcclick = kcclick;
		this.kmid = kmid;
		this.bcid = bcid;
		this.kccontent = kccontent;
		this.jiaoshi = jiaoshi;
	}

	public OnlyClass(int kcid, String kcname, String kcimg,int kctime, int kcprice,
			int kctrueprice, int kcclick, int kmid, int bcid, String kccontent, List<JiaoShi> jiaoshi,List<Shiting_Two> shiting_two) {
		this.kcid = kcid;
		this.kcname = kcname;
		this.kcimg = kcimg;
		this.kctime = kctime;
		this.kcprice = kcprice;
		this.kctrueprice = kctrueprice;
		this.kcclick = kcclick;
		this.kmid = kmid;
		this.bcid = bcid;
		this.kccontent = kccontent;
		this.jiaoshi = jiaoshi;
		this.shiting_two = shiting_two;
	}	
	
	
	/**
	 * Leaves both jiaoshi and shiting_two null; setJiaoshi and setShiting_two can fill them in
	 * afterwards.
	 */
	public OnlyClass(int kcid, String kcname, String kcimg,int kctime, int kcprice,
			int kctrueprice, int kcclick, int kmid, int bcid, String kccontent) {
		this.kcid = kcid;
		this.kcname = kcname;
		this.kcimg = kcimg;
		this.kctime = kctime;
		this.kcprice = kcprice;
		this.kctrueprice = kctrueprice;
		this.kcclick = kcclick;
		this.kmid = kmid;
		this.bcid = bcid;
		this.kccontent = kccontent;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it are visible in this object too.
	 */
	public List<JiaoShi> getJiaoshi() {
		return jiaoshi;
	}

	public void setJiaoshi(List<JiaoShi> jiaoshi) {
		this.jiaoshi = jiaoshi;
	}

	public List<Shiting_Two> getShiting_two() {
		return shiting_two;
	}

	public void setShiting_two(List<Shiting_Two> shiting_two) {
		this.shiting_two = shiting_two;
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
	
	public int getKmid() {
		return kmid;
	}
	public void setKmid(int kmid) {
		this.kmid = kmid;
	}
	
	public int getBcid() {
		return bcid;
	}
	public void setBcid(int bcid) {
		this.bcid = bcid;
	}
	
	public String getKccontent() {
		return kccontent;
	}
	public void setKccontent(String kccontent) {
		this.kccontent = kccontent;
	}

	/**
	 * Renders each list through its own toString, so the output grows with the number of entries
	 * in jiaoshi and shiting_two.
	 */
	@Override
	public String toString() {
		return "OnlyClass [kcid=" + kcid + ", kcname=" + kcname + ", kcimg="
				+ kcimg + ", kctime=" + kctime + ", kcprice=" + kcprice
				+ ", kctrueprice=" + kctrueprice + ", kcclick=" + kcclick
				+ ", kmid=" + kmid + ", bcid=" + bcid + ", kccontent="
				+ kccontent + ", jiaoshi=" + jiaoshi + ", shiting_two="
				+ shiting_two + "]";
	}
	
}
