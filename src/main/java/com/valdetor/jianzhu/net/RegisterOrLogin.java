/*
 * Builds URLs for login, registration and code requests and parses their JSON replies through
 * request, which turns every outcome into a String array whose first item marks the result.
 */
package com.valdetor.jianzhu.net;

import static com.valdetor.jianzhu.net.HttpToServiceUrl.encode;

import com.valdetor.jianzhu.common.Config;

import org.json.JSONObject;

/**
 * 登录、注册、验证码接口；结果数组第一项 "1" 成功，"0" 失败（第二项为错误码），"-1" 网络错误
 */
public class RegisterOrLogin {

	private static final String CCMOBILE = "http://www.course-api.example/api/ccmobile/";

	/**
	 * 请求url并按keys取出结果
	 */
	private static String[] request(String url, String... keys) {
		try {
			JSONObject json = new JSONObject(new HttpDownload(url).getContent(30));
			if (json.has("error")) {
				return new String[] { "0", json.getString("error") };
			}
			String[] result = new String[keys.length + 1];
			result[0] = "1";
			for (int i = 0; i < keys.length; i++) {
				result[i + 1] = json.getString(keys[i]);
			}
			return result;
		} catch (Exception e) {
			// String.valueOf turns a null exception message into "null", so the second item is
			// never null.
			return new String[] { "-1", String.valueOf(e.getMessage()) };
		}
	}

	public static String get_Login_authentication_url(String username,
			String password) {
		return Config.NETPATH_LOGIN + "?username=" + encode(username)
				+ "&password=" + encode(password);
	}

	// {"1",userid,username} 或 {"0",错误码}
	public static String[] get_Login_authentication_result(String url) {
		return request(url, "userid", "username");
	}

	public static String getRepeatUsersUrl(String phone) {
		return CCMOBILE + "checkuser.php?username=" + encode(phone);
	}

	// "OK" 未注册，"USER_USED" 已注册，网络错误为 ""
	public static String getRepeatUsers(String url) {
		String[] result = request(url, "result");
		// On "0" this returns the error text and on "1" the result value; only "-1" is mapped to
		// an empty string.
		return result[0].equals("-1") ? "" : result[1];
	}

	public static String get_verification_code_url(String phone) {
		return CCMOBILE + "smscode.php?mobile=" + encode(phone);
	}

	// {"1",验证码} 或 {"0",错误码}
	public static String[] get_verification_code_result(String url) {
		return request(url, "result");
	}

	public static String get_RegisterNewUser_url(String username, String type,
			String password, String channel) {
		return Config.NETPATH_REG + "?username=" + encode(username) + "&type="
				+ encode(type) + "&password=" + encode(password) + "&channel="
				+ encode(channel);
	}

	// {"1",userid} 或 {"0",错误码}
	public static String[] get_RegisterNewUser_result(String url) {
		return request(url, "userid");
	}
}
