package com.valdetor.jianzhu.model;

/**
 * 热门课程
 */
public class GetHot {
	private int kcid;
	private String kcname;
	private int kctime;
	private int kctrueprice;
	private int kcclick;
	private String kcimg;

	public GetHot() {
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

	public int getKctime() {
		return kctime;
	}

	public void setKctime(int kctime) {
		this.kctime = kctime;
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

	public String getKcimg() {
		return kcimg;
	}

	public void setKcimg(String kcimg) {
		this.kcimg = kcimg;
	}
}
