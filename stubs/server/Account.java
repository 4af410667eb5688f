/*
 * Stand-in for the app's server: accounts (login, register, SMS code, password), followed exam type, buyer details.
 */
package server;

import static server.StubServer.o;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class Account {
	static Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>(); // 按用户名（手机号）
	static Map<String, Long> sms = new HashMap<String, Long>(); // 手机号 -> 上次发送时间
	static Map<String, String> codes = new HashMap<String, String>(); // 手机号 -> 最近发出的验证码
	private static Random random = new Random();

	static JSONObject byId(String userid) {
		for (JSONObject u : users.values())
			if (u.optString("userid").equals(userid))
				return u;
		return null;
	}

	static Object route(String path, Map<String, String> q) throws Exception {
		String name = q.get("username");
		JSONObject u = name == null ? byId(q.get("userid")) : users.get(name);
		switch (path) {
		case "/api/ccmobile/login.php":
			if (u == null)
				return o("error", "USER_ERROR");
			if (!u.optString("password").equals(q.get("password")))
				return o("error", "OPWD_ERROR");
			return o("result", "OK", "userid", u.getString("userid"), "username", name);
		case "/api/ccmobile/checkuser.php":
			return u == null ? o("result", "OK") : o("error", "USER_USED");
		case "/api/ccmobile/smscode.php":
			Long last = sms.get(q.get("mobile"));
			if (last != null && System.currentTimeMillis() - last < 60000)
				return o("error", "TIME_ERROR");
			sms.put(q.get("mobile"), System.currentTimeMillis());
			codes.put(q.get("mobile"), String.format("%06d", random.nextInt(1000000)));
			return o("result", codes.get(q.get("mobile")));
		case "/api/ccmobile/reg.php":
			if (name == null || !name.matches("1\\d{10}"))
				return o("error", "MOBILE_ERROR");
			if (u != null)
				return o("error", "MOBILE_USED");
			if (q.get("code") == null || !q.get("code").equals(codes.get(name)))
				return o("error", "CODE_ERROR");
			codes.remove(name);
			u = o("userid", String.valueOf(10001 + users.size()), "username", name, "password", q.get("password"), "address", "", "zip", "");
			users.put(name, u);
			return o("result", "OK", "userid", u.getString("userid"));
		case "/api/ccmobile/modifypwd.php":
			if (u == null)
				return o("error", "USER_ERROR");
			if (!u.optString("password").equals(q.get("oldpwd")))
				return o("error", "OPWD_ERROR");
			String pwd = q.get("newpwd");
			// 新密码6-20位，且不能与原密码相同（应用的提示"新密码与老密码重复"）
			if (pwd == null || pwd.length() < 6 || pwd.length() > 20 || pwd.equals(q.get("oldpwd")))
				return o("error", "NPWD_ERROR");
			u.put("password", pwd);
			return o("result", "OK");
		case "/api/subject/add":
			if (u == null)
				return new JSONArray();
			u.put("subject_id", q.get("subject_id")).put("subject_name", q.get("subject_name"));
			// 返回与 subject/get 相同的数组
		case "/api/subject/get":
			if (u == null || !u.has("subject_id"))
				return o("error", "NOT_FOUND");
			return new JSONArray().put(o("userid", u.getString("userid"), "subject_id", u.getString("subject_id"), "subject_name", u.optString("subject_name")));
		case "/shop/customer":
			if (u == null)
				return o("error", "USER_ERROR");
			return new JSONArray().put(o("uname", name, "mobile", name, "address", u.getString("address"), "zip", u.getString("zip")));
		}
		return o("error", "NOT_FOUND");
	}
}
