/*
 * Decodes the server's offline-check reply in this order: trim, TripleDES.keyDecrypt, URL-decode
 * as UTF-8, then read the "expired" string from the JSON.
 */
package com.valdetor.jianzhu.json;

import com.valdetor.jianzhu.util.TripleDES;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线视频验证结果：解密、URL解码后读取 "expired"，"0" 可播放，"1" 已过期；失败返回null
 */
public class OfflineVideoValidateParser {

	public String parse(String returnData) {
		if (JsonParseUtil.isEmptyOrNull(returnData)) {
			return null;
		}
		String jsonStr = TripleDES.keyDecrypt(returnData.trim());
		// A null from keyDecrypt gives null, as empty input and parse errors do, and
		// OfflinePlayCheck shows that as a failed check.
		if (null == jsonStr) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(URLDecoder.decode(jsonStr,
					"utf8"));
			return jsonObject.getString("expired");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
