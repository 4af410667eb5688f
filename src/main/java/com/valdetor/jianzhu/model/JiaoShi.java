/*
 * Bean of three Strings; the one-argument constructor fills only jsimg, leaving jsname and
 * jsjianjie null until their setters run.
 */
package com.valdetor.jianzhu.model;

/**
 * 授课老师
 */
public class JiaoShi {
	private String jsname;
	private String jsjianjie;
	private String jsimg;

	/**
	 * This form leaves all three fields null.
	 */
	public JiaoShi() {
	}

	public JiaoShi(String jsimg) {
		this.jsimg = jsimg;
	}

	public String getJsname() {
		return jsname;
	}

	public void setJsname(String jsname) {
		this.jsname = jsname;
	}

	public String getJsjianjie() {
		return jsjianjie;
	}

	public void setJsjianjie(String jsjianjie) {
		this.jsjianjie = jsjianjie;
	}

	public String getJsimg() {
		return jsimg;
	}

	public void setJsimg(String jsimg) {
		this.jsimg = jsimg;
	}
}
