/*
 * Stand-in for the app's server and the video cloud: one local HTTP server (JDK com.sun.net.httpserver).
 * The app reaches it through http.proxyHost/http.proxyPort; requests are routed by path only.
 * Catalogue from stubs/server/seed.json, everything else is kept in memory.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	static JSONObject seed;
	private static HttpServer server;
	private static byte[] placeholder;
	private static Map<String, Integer> adClicks = new HashMap<String, Integer>();

	public static synchronized void start(int port) throws Exception {
		if (server != null)
			return;
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
		placeholder = Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new StubServer());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
		System.out.println("stub server on 127.0.0.1:" + (args.length > 0 ? args[0] : "18089"));
	}

	// 测试用：清空用户、订单、购买等状态
	public static synchronized void reset() {
		Account.users.clear();
		Account.sms.clear();
		Account.codes.clear();
		Shop.orders.clear();
		Shop.purchases.clear();
		Catalogue.views.clear();
		adClicks.clear();
	}

	// 测试用：让用户对该课程的购买立即过期
	public static synchronized boolean expire(String userid, int classid) {
		return Shop.expire(userid, classid);
	}

	public static synchronized boolean owns(String userid, int classid) throws Exception {
		return Shop.owns(userid, String.valueOf(classid));
	}

	// 测试用：课节文件慢速发送（每8KB停0.1秒），下载才来得及暂停
	public static void slowFiles(boolean on) {
		Shop.slow = on;
	}

	public static synchronized int adClicks(String id) {
		Integer n = adClicks.get(id);
		return n == null ? 0 : n;
	}

	// 测试用：改变版本文件里的 versionCode
	public static synchronized void update(int versionCode) throws JSONException {
		seed.getJSONObject("update").put("versionCode", versionCode);
	}

	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) // 表单在请求体里（修改密码）
				q = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			else if (path.endsWith("/modifypwd.php")) // 密码只收POST表单，不收url里的
				q.clear();
			if (path.matches("(?i).*\\.(jpg|jpeg|png|gif)")) {
				send(ex, 200, "image/png", placeholder);
			} else if (path.equals("/file")) {
				Shop.file(ex, q);
			} else {
				Object reply;
				synchronized (StubServer.class) {
					reply = route(path, q);
				}
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			System.err.println("stub server: " + ex.getRequestURI() + " " + e);
			try {
				send(ex, 200, "application/json; charset=utf-8", "{\"error\":\"PARAM_ERROR\"}".getBytes(StandardCharsets.UTF_8));
			} catch (Exception e1) {
			}
		}
		ex.close();
	}

	private static Object route(String path, Map<String, String> q) throws Exception {
		if (path.startsWith("/shop/order/") || path.matches("/api/ccmobile/(class|lessonlist|validate)\\.php"))
			return Shop.route(path, q);
		if (path.startsWith("/api/ccmobile/") || path.startsWith("/api/subject/") || path.equals("/shop/customer"))
			return Account.route(path, q);
		if (path.startsWith("/api/") || path.startsWith("/shop/"))
			return Catalogue.route(path, q);
		if (path.startsWith("/zhibo/url/"))
			return o("result", seed.getJSONArray("live"));
		if (path.equals("/htnews/app/app_manage.php/Ad/addclick")) {
			String id = new JSONObject(q.get("p")).getString("id");
			if (Catalogue.course(id) == null) // 广告即课程中心的课程（GuideView.setData(ExamClassLesson)）
				return o("error", "AD_ERROR");
			adClicks.put(id, adClicks(id) + 1);
			return o("result", "OK", "clicks", adClicks(id));
		}
		if (path.equals("/download/Android/App_Mobile_verCheck.txt"))
			return seed.getJSONObject("update");
		return o("error", "NOT_FOUND");
	}

	static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return q;
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// JSON 小工具
	static JSONObject o(Object... kv) throws JSONException {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	static JSONObject find(JSONArray a, String key, String value) throws JSONException {
		for (JSONObject j : list(a))
			if (j.optString(key).equals(value))
				return j;
		return null;
	}

	// 空或 "0" 表示不过滤
	static boolean any(String v) {
		return v == null || v.equals("") || v.equals("0");
	}
}
