/*
 * Checked exception with a message, caught around HttpDownload.getContent calls.
 */
package com.valdetor.jianzhu.net;

/**
 * http下载错误异常
 */
public class HttpDownloadException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpDownloadException(String detailMessage) {
		super(detailMessage);
		
	}
}
