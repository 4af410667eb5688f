/*
 * Title and file URL strings, fixed at construction, with no accessors.
 */
package com.valdetor.jianzhu.model;

/**
 * 讲义文件
 */
public class PDFFileEntity {
	private String jytitle;
	private String jyfileUrl;

	public PDFFileEntity(String jytitle, String jyfileUrl) {
		this.jytitle = jytitle;
		this.jyfileUrl = jyfileUrl;
	}
}
