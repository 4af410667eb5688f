/*
 * Stand-in for the app's server and the video cloud: orders, payments, purchases, my classes, lessons,
 * offline validation and the lesson files the downloader fetches.
 */
package server;

import static server.StubServer.list;
import static server.StubServer.o;
import static server.StubServer.seed;

import com.sun.net.httpserver.HttpExchange;
import com.valdetor.jianzhu.util.TripleDES;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Shop {
	static final long VALID = 365L * 24 * 3600 * 1000; // 购买有效期 365 天
	static List<JSONObject> orders = new ArrayList<JSONObject>();
	static List<JSONObject> purchases = new ArrayList<JSONObject>(); // userid, classid, oid, time, expires
	private static Random random = new Random();
	static volatile boolean slow;

	static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	static int sold(String classid) {
		int n = 0;
		for (JSONObject p : purchases)
			if (p.optString("classid").equals(classid))
				n++;
		return n;
	}

	// 该购买是否包含此班级（套餐包含其班级）
	static boolean covers(JSONObject p, String classid) throws JSONException {
		for (JSONObject c : Catalogue.classes(Catalogue.course(p.getString("classid"))))
			if (c.getString("id").equals(classid))
				return true;
		return p.getString("classid").equals(classid);
	}

	static boolean owns(String userid, String classid) throws JSONException {
		for (JSONObject p : purchases)
			if (p.getString("userid").equals(userid) && p.getLong("expires") > System.currentTimeMillis() && covers(p, classid))
				return true;
		return false;
	}

	static boolean expire(String userid, int classid) {
		boolean found = false;
		try {
			for (JSONObject p : purchases)
				if (p.getString("userid").equals(userid) && covers(p, String.valueOf(classid))) {
					p.put("expires", System.currentTimeMillis() - 1);
					found = true;
				}
		} catch (JSONException e) {
		}
		return found;
	}

	static Object route(String path, Map<String, String> q) throws Exception {
		String name = q.get("username");
		JSONObject u = name == null ? Account.byId(q.get("userid")) : Account.users.get(name);
		JSONArray r = new JSONArray();
		switch (path) {
		case "/shop/order/create":
			if (u == null)
				return o("error", "USER_ERROR");
			double price = 0;
			for (String id : String.valueOf(q.get("classid")).split(",")) {
				JSONObject c = Catalogue.course(id.trim());
				if (c == null)
					return o("error", "CLASS_ERROR");
				r.put(o("courseid", c.getInt("id"), "coursename", c.getString("name")));
				price += c.getInt("trueprice"); // 按服务器价格计算
			}
			for (String k : new String[] { "address", "zip" })
				if (q.get(k) != null && !q.get(k).equals(""))
					u.put(k, q.get(k));
			name = u.getString("username");
			JSONObject order = o("orderid", orders.size() + 1, "orderno", "HXAPP" + now("yyMMddHHmmss") + String.format("%04d", random.nextInt(10000)),
					"price", price, "ordertime", now("yyyy-MM-dd HH:mm:ss"), "states", "未完成", "paytime", "",
					"uname", q.get("uname") == null || q.get("uname").equals("") ? name : q.get("uname"), "address", u.getString("address"),
					"zipcode", u.getString("zip"), "tel", q.get("mobile") == null || q.get("mobile").equals("") ? name : q.get("mobile"),
					"email", "", "data", r, "username", name, "userid", u.getString("userid"));
			orders.add(order);
			return o("orderinfo", o("userid", u.getString("userid"), "orderid", order.getString("orderno")));
		case "/shop/order/info":
			for (JSONObject order1 : orders)
				if (order1.getString("orderid").equals(q.get("orderid")) && order1.getString("username").equals(name))
					return order1;
			return o("error", "ORDER_ERROR");
		case "/shop/order/list":
			for (int i = orders.size() - 1; i >= 0; i--) {
				JSONObject order1 = orders.get(i);
				if (order1.getString("username").equals(name) && (StubServer.any(q.get("state")) || q.get("state").equals(order1.getString("states"))))
					r.put(o("orderid", order1.getString("orderid"), "orderno", order1.getString("orderno"), "price", order1.getString("price"),
							"ordertime", order1.getString("ordertime"), "states", order1.getString("states")));
			}
			return r;
		case "/shop/order/paid":
			if (!seed.getString("shopkey").equals(q.get("key")))
				return o("error", "KEY_ERROR");
			for (JSONObject order1 : orders)
				if (order1.getString("orderno").equals(q.get("orderno"))) {
					if (q.get("money") == null || !q.get("money").matches("[0-9.]+") || Math.abs(Double.parseDouble(q.get("money")) - order1.getDouble("price")) > 0.001)
						return o("error", "MONEY_ERROR");
					if (!order1.getString("states").equals("已到账")) {
						order1.put("states", "已到账").put("paytime", now("yyyy-MM-dd HH:mm:ss"));
						for (JSONObject c : list(order1.getJSONArray("data")))
							purchases.add(o("userid", order1.getString("userid"), "classid", c.getString("courseid"), "oid", order1.getString("orderid"),
									"time", System.currentTimeMillis(), "expires", System.currentTimeMillis() + VALID));
					}
					return o("result", "OK");
				}
			return o("error", "ORDER_ERROR");
		case "/api/ccmobile/class.php":
			Set<String> seen = new HashSet<String>();
			for (JSONObject p : purchases)
				if (p.getString("userid").equals(q.get("userid")) && p.getLong("expires") > System.currentTimeMillis() && seen.add(p.getString("classid"))) {
					JSONObject c = Catalogue.course(p.getString("classid"));
					r.put(o("oid", p.getString("oid"), "classid", c.getInt("id"), "classtitle", c.getString("name"), "timelength", c.getString("hour"),
							"learning", "0", "classpresent", c.has("classes") ? c.getJSONArray("classes").length() : 0,
							"teacher", Catalogue.teacherNames(c), "class_content", c.getString("content")));
				}
			return r;
		case "/api/ccmobile/lessonlist.php":
			JSONObject c = Catalogue.course(q.get("classid"));
			if (c == null)
				return o("msg", "NOT_FOUND");
			if (c.has("classes")) {
				for (JSONObject k : Catalogue.classes(c))
					r.put(o("classid", k.getInt("id"), "classtitle", k.getString("name"), "timelength", k.getString("hour"),
							"teacher", Catalogue.teacherNames(k), "classpresent", 0));
				return o("pactclasses", r);
			}
			List<JSONObject> lessons = Catalogue.lessons(c);
			for (int i = 0; i < lessons.size(); i++) {
				JSONObject l = lessons.get(i);
				JSONObject j = o("lessionsid", l.getString("id"), "lessionstitle", l.getString("title"), "timelength", l.getString("len"),
						"teachername", Catalogue.teacherNames(c), "fileurl", l.getString("url"), "downloadurl", "", "classtitle", c.getString("name"),
						"jyfileUrl", "", "classid", c.getString("id"), "classimg", c.getString("img"), "lessonnum", i + 1);
				if (i == lessons.size() - 1) // 讲义放在最后一节
					j.put("jyfileUrl", c.getJSONObject("jy").getString("url")).put("jytitle", c.getJSONObject("jy").getString("title"));
				r.put(j);
			}
			return o("lessonlist", r);
		case "/api/ccmobile/validate.php":
			// p = TripleDES(URLEncode("userid=U&classid=C"))，回复同样加密
			String p = TripleDES.keyDecrypt(q.get("p"));
			Map<String, String> v = StubServer.query(p == null ? null : URLDecoder.decode(p, "UTF-8"));
			boolean ok = v.get("userid") != null && v.get("classid") != null && owns(v.get("userid"), v.get("classid"));
			return TripleDES.keyEncrypt(URLEncoder.encode(o("expired", ok ? "0" : "1").toString(), "utf8"));
		}
		return o("error", "NOT_FOUND");
	}

	// 视频云的课节文件：file?uid=&vid=，支持 Range: bytes=N-
	static void file(HttpExchange ex, Map<String, String> q) throws Exception {
		long size = -1;
		for (JSONObject c : Catalogue.courses())
			for (JSONObject l : Catalogue.lessons(c))
				if (l.getString("url").contains("vid=" + q.get("vid") + "&"))
					size = l.getLong("size");
		String range = ex.getRequestHeaders().getFirst("Range");
		long start = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (size < 0 || start >= size) {
			StubServer.send(ex, size < 0 ? 404 : 416, "text/plain", "no such range".getBytes());
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		if (range != null)
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (size - 1) + "/" + size);
		ex.sendResponseHeaders(range == null ? 200 : 206, size - start);
		OutputStream out = ex.getResponseBody();
		byte[] buf = new byte[8192];
		for (long i = start; i < size; i += buf.length) {
			int n = (int) Math.min(buf.length, size - i);
			for (int k = 0; k < n; k++)
				buf[k] = (byte) ((i + k) % 251); // 占位内容，续传可校验
			out.write(buf, 0, n);
			if (slow) // 测试用：慢速网络，每块停0.1秒
				Thread.sleep(100);
		}
		out.close();
	}
}
