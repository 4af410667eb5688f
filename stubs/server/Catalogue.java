/*
 * Stand-in for the app's server: catalogue (exam types, years, subjects, courses) and the shop lists, from the seed data.
 */
package server;

import static server.StubServer.any;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.o;
import static server.StubServer.seed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Catalogue {
	static Map<String, Integer> views = new HashMap<String, Integer>(); // 课程 id -> 浏览次数

	static List<JSONObject> courses() throws JSONException {
		return list(seed.getJSONArray("courses"));
	}

	static JSONObject course(String id) throws JSONException {
		return find(seed.getJSONArray("courses"), "id", id);
	}

	// 套餐返回其包含的班级，普通课程返回自身
	static List<JSONObject> classes(JSONObject c) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		if (!c.has("classes"))
			l.add(c);
		for (int i = 0; c.has("classes") && i < c.getJSONArray("classes").length(); i++)
			l.add(course(c.getJSONArray("classes").getString(i)));
		return l;
	}

	static List<JSONObject> lessons(JSONObject c) throws JSONException {
		return list(c.optJSONArray("lessons"));
	}

	static List<JSONObject> teachers(JSONObject c) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < c.getJSONArray("teachers").length(); i++)
			l.add(seed.getJSONObject("teachers").getJSONObject(c.getJSONArray("teachers").getString(i)));
		return l;
	}

	static String teacherNames(JSONObject c) throws JSONException {
		String s = "";
		for (JSONObject t : teachers(c))
			s += (s.equals("") ? "" : " ") + t.getString("name");
		return s;
	}

	// 人气 = 种子点击数 + 已售出次数
	static int clicks(JSONObject c) {
		return c.optInt("click") + Shop.sold(c.optString("id"));
	}

	// 按类型、年份、科目、班次筛选课程，空或 "0" 不筛选
	static List<JSONObject> filter(String tid, String kid, String kmid, String bcid) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : courses())
			if ((any(tid) || tid.equals(c.getString("type"))) && (any(kid) || kid.equals(c.getString("year")))
					&& (any(kmid) || kmid.equals(c.getString("subject"))) && (any(bcid) || bcid.equals(c.optString("bcid"))))
				l.add(c);
		return l;
	}

	// rq 人气降序，ks 最新（id 降序），jg 价格升序
	static List<JSONObject> sort(List<JSONObject> l, String by) {
		if ("rq".equals(by))
			Collections.sort(l, Comparator.comparingInt(c -> -clicks(c)));
		else if ("ks".equals(by))
			Collections.sort(l, Comparator.comparingInt(c -> -c.optInt("id")));
		else if ("jg".equals(by))
			Collections.sort(l, Comparator.comparingInt(c -> c.optInt("trueprice")));
		return l;
	}

	static JSONObject shop(JSONObject c) throws JSONException {
		return o("kcid", c.getInt("id"), "kcname", c.getString("name"), "kcimg", c.getString("img"), "kctime", c.getInt("hour"),
				"kcprice", c.getInt("price"), "kctrueprice", c.getInt("trueprice"), "kcclick", clicks(c));
	}

	static JSONArray shop(List<JSONObject> l) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject c : l)
			a.put(shop(c));
		return a;
	}

	static Object route(String path, Map<String, String> q) throws Exception {
		JSONArray r = new JSONArray();
		JSONObject t = find(seed.getJSONArray("types"), "id", q.get("category_id"));
		JSONObject c = course(q.containsKey("kcid") ? q.get("kcid") : q.get("id"));
		switch (path) {
		case "/api/exam/category":
			for (JSONObject type : list(seed.getJSONArray("types")))
				if (seed.getString("root").equals(q.get("pid")))
					r.put(o("id", type.getString("id"), "name", type.getString("name")));
			return r;
		case "/api/exam/leibie":
			for (JSONObject type : list(seed.getJSONArray("types")))
				r.put(o("tid", type.getString("id"), "tname", type.getString("name")));
			return r;
		case "/api/exam/year":
			return t == null ? r : t.getJSONArray("years");
		case "/api/exam/subject":
			return t == null ? r : t.getJSONArray("subjects");
		case "/api/course/list":
			for (JSONObject k : filter(q.get("category_id"), q.get("year_id"), q.get("subject_id"), null))
				r.put(o("id", k.getString("id"), "name", k.getString("name"), "picurl", k.getString("img"),
						"popularity", String.valueOf(clicks(k)), "class_hour", k.getString("hour")));
			return r;
		case "/api/course/info":
			return c == null ? o("error", "NOT_FOUND") : o("course", info(c));
		case "/shop/course":
			if (c == null)
				return o("error", "NOT_FOUND");
			views.put(c.getString("id"), views.containsKey(c.getString("id")) ? views.get(c.getString("id")) + 1 : 1);
			JSONArray jiaoshi = new JSONArray(), shiting = new JSONArray();
			for (JSONObject s : teachers(c))
				jiaoshi.put(o("jsname", s.getString("name"), "jsjianjie", s.getString("simple"), "jsimg", s.getString("img")));
			for (JSONObject s : list(c.getJSONArray("trial")))
				shiting.put(o("shtid", s.getInt("id"), "sttitle", s.getString("title"), "sturl", s.getString("url")));
			return shop(c).put("kmid", c.getInt("subject")).put("bcid", c.getInt("bcid")).put("kccontent", c.getString("content"))
					.put("jiaoshi", jiaoshi).put("shiting_two", shiting);
		case "/shop/relevant":
			if (!q.containsKey("bcid"))
				return kemu(q);
			// bcid 时同 banci
		case "/shop/banci":
			for (JSONObject type : list(seed.getJSONArray("types")))
				for (JSONObject g : list(type.getJSONArray("banci")))
					if ((any(q.get("tid")) || q.get("tid").equals(type.getString("id"))) && (any(q.get("kid")) || q.get("kid").equals(g.getString("year")))
							&& (any(q.get("bcid")) || q.get("bcid").equals(g.getString("bcid"))))
						r.put(o("bcid", g.getInt("bcid"), "bcname", g.getString("bcname"), "data",
								shop(sort(filter(type.getString("id"), g.getString("year"), q.get("kmid"), g.getString("bcid")), q.get("by")))));
			return r;
		case "/api/exam/kemu":
			return kemu(q);
		case "/shop/hot":
			return shop(sort(filter(q.get("tid"), q.get("kid"), null, null), "rq"));
		case "/shop/scan":
			List<JSONObject> seen = new ArrayList<JSONObject>();
			for (JSONObject k : filter(q.get("tid"), q.get("kid"), null, null))
				if (views.containsKey(k.getString("id")))
					seen.add(k);
			Collections.sort(seen, Comparator.comparingInt(k -> -views.get(k.optString("id"))));
			return shop(seen);
		}
		return o("error", "NOT_FOUND");
	}

	// 按科目分组的课程
	static JSONArray kemu(Map<String, String> q) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject type : list(seed.getJSONArray("types")))
			for (JSONObject s : list(type.getJSONArray("subjects")))
				if ((any(q.get("tid")) || q.get("tid").equals(type.getString("id"))) && (any(q.get("kmid")) || q.get("kmid").equals(s.getString("id"))))
					r.put(o("kmid", s.getInt("id"), "kmname", s.getString("name"), "data",
							shop(sort(filter(type.getString("id"), q.get("kid"), s.getString("id"), null), q.get("by")))));
		return r;
	}

	// course/info 的 course 对象；章节为各班级的课节（未购买不给地址）
	static JSONObject info(JSONObject c) throws JSONException {
		JSONArray teacher = new JSONArray(), audition = new JSONArray(), section = new JSONArray();
		for (JSONObject t : teachers(c))
			teacher.put(o("teacher_name", t.getString("name"), "teacher_intro", t.getString("intro"), "teacher_picurl", t.getString("img"),
					"teacher_simple_intro", t.getString("simple")));
		for (JSONObject s : list(c.getJSONArray("trial")))
			audition.put(o("audition_id", s.getString("id"), "audition_name", s.getString("title"), "audition_url", s.getString("url")));
		for (JSONObject k : classes(c))
			for (JSONObject l : lessons(k))
				section.put(o("section_id", l.getString("id"), "section_name", l.getString("title"), "section_try", "0",
						"section_teacher", teacherNames(k), "section_url", ""));
		JSONArray part = new JSONArray().put(o("chapter", new JSONArray().put(o("iscourse", "1", "section", section))));
		return o("id", c.getString("id"), "name", c.getString("name"), "picurl", c.getString("img"), "price", c.getString("trueprice"),
				"course_hour", c.getString("hour"), "content", c.getString("content"), "category_id", c.getString("type"),
				"subject_id", c.getString("subject"), "teacherinfo", teacher, "audition", audition, "part", part);
	}
}
