/*
 * Pulls the "returncode" field out of an encrypted server reply by trimming, decrypting,
 * URL-decoding as UTF-8 and parsing as JSON. Each failure path returns null.
 */
package com.valdetor.jianzhu.json;

import android.util.Log;

import com.valdetor.jianzhu.util.TripleDES;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayedParser {

	public static final String TAG = "PlayedParser";

	public static String parse(String returnData) {
		String jsonResult = null;
		if (JsonParseUtil.isEmptyOrNull(returnData)) {
			return null;
		}
		String jsonStr = TripleDES.keyDecrypt(returnData.trim());
		if (null == jsonStr) {
			Log.e("huatu", returnData);
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(URLDecoder.decode(jsonStr,
					"utf8"));
			String returnCode = jsonObject.getString("returncode");
			// An empty return code is treated like a missing one, so the caller gets null either
			// way.
			if (!JsonParseUtil.isEmptyOrNull(returnCode)) {
				jsonResult = returnCode;
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return jsonResult;
	}
}
