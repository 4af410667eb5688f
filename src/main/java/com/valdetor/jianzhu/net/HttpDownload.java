/*
 * Fetches a URL's body as UTF-8 text. The constructor parses the URL, an optional form turns the
 * request into a POST with that body, and getContent opens the connection, checks the status,
 * reads the body and disconnects.
 */
package com.valdetor.jianzhu.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 以GET方式下载url的内容（UTF-8文本）；给了表单时以POST提交它
 */
public class HttpDownload {

	private URL url;
	private String form;

	public HttpDownload(String url) throws MalformedURLException {
		this.url = new URL(url);
	}

	/** 表单（如密码）放在POST的请求体里，不进url */
	public HttpDownload(String url, String form) throws MalformedURLException {
		this(url);
		this.form = form;
	}

	/**
	 * 获取内容
	 * 
	 * @param timeout
	 *            超时秒数，0为默认
	 * @return 返回的文本，不为null
	 */
	public String getContent(int timeout) throws IOException,
			HttpDownloadException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Seconds become milliseconds for both the connect and the read timeout, so 30 gives
		// 30000; zero or a negative value leaves the platform defaults.
		if (timeout > 0) {
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
		}
		try {
			if (form != null) {
				conn.setDoOutput(true);
				// With doOutput set, writing the body makes HttpURLConnection send POST instead of
				// GET.
				conn.getOutputStream().write(form.getBytes("UTF-8"));
			}
			int code = conn.getResponseCode();
			// Only status 200 is accepted; any other code, including other 2xx codes such as 204,
			// throws with the code and the URL.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpDownloadException("http " + code + ": " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on every exception, so the connection is released either way.
			conn.disconnect();
		}
	}
}
