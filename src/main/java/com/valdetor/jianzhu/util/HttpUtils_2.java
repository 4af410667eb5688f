/*
 * Sends a GET whose parameters travel as one URL-encoded JSON string appended to the given URL.
 * Returns the body as UTF-8 text, or null on any non-200 code or exception.
 */
package com.valdetor.jianzhu.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils_2 {

	/**
	 * 参数转成JSON放在url后面(url以p=结尾)，GET请求，返回内容，失败返回null
	 */
	public static String doGet3(String url, Map<String, String> params) {
		try {
			// The JSON text is URL-encoded, so a map holding a=1 is appended as
			// %7B%22a%22%3A%221%22%7D.
			String p = URLEncoder.encode(new JSONObject(params).toString(), "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url + p).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
