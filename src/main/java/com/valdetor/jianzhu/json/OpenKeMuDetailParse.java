/*
 * Turns the shop's JSON replies into model objects: exam types, subjects and classes with their
 * courses, course lists, hot courses, one course's detail, one order's detail and customer
 * addresses. parseCourses is the shared reader for course objects, used by getKeMu_Only, getKeMu,
 * getBanCi and getCourse, so a change to the course keys affects all four. Each public method
 * returns null on any JSONException, whether from a missing key, a wrong type or text that is not
 * JSON, and never returns a partial result. An empty array gives an empty list.
 */
package com.valdetor.jianzhu.json;

import com.valdetor.jianzhu.model.BanCi_Only;
import com.valdetor.jianzhu.model.Course;
import com.valdetor.jianzhu.model.Customer;
import com.valdetor.jianzhu.model.Exam_LeiBie;
import com.valdetor.jianzhu.model.GetHot;
import com.valdetor.jianzhu.model.JiaoShi;
import com.valdetor.jianzhu.model.KeMu_Only;
import com.valdetor.jianzhu.model.OnlyClass;
import com.valdetor.jianzhu.model.Only_subject;
import com.valdetor.jianzhu.model.OrderCourse;
import com.valdetor.jianzhu.model.OrdersFrom;
import com.valdetor.jianzhu.model.Shiting_Two;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城课程、班次、科目、订单、用户信息的解析；格式错误时返回null
 */
public class OpenKeMuDetailParse {

	/**
	 * 课程 {"kcid","kcname","kcimg","kctime","kcprice","kctrueprice","kcclick"}
	 */
	private ArrayList<Course> parseCourses(JSONArray array) throws JSONException {
		// All seven keys are required. Five go through getInt, which truncates decimals, so a
		// kcprice of 19.9 becomes 19; a non-numeric value throws, and the calling method returns
		// null.
		ArrayList<Course> list = new ArrayList<Course>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			Course course = new Course();
			course.setKcid(object.getInt("kcid"));
			course.setKcname(object.getString("kcname"));
			course.setKcimg(object.getString("kcimg"));
			course.setKctime(object.getInt("kctime"));
			course.setKcprice(object.getInt("kcprice"));
			course.setKctrueprice(object.getInt("kctrueprice"));
			course.setKcclick(object.getInt("kcclick"));
			list.add(course);
		}
		return list;
	}

	/**
	 * 考试类别 [{"tid","tname"}]
	 */
	public List<Exam_LeiBie> getExamTypeData(String json) {
		// Both tid and tname are read as strings; an item missing either ends the parse with null.
		List<Exam_LeiBie> list = new ArrayList<Exam_LeiBie>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Exam_LeiBie leiBie = new Exam_LeiBie();
				leiBie.setTid(object.getString("tid"));
				leiBie.setTname(object.getString("tname"));
				list.add(leiBie);
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}

	/**
	 * 精品科目 [{"kmid","kmname","data":[课程]}]
	 */
	public List<Only_subject> getKeMu_Only(String json) {
		List<Only_subject> list = new ArrayList<Only_subject>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				// Only_subject is built through its constructor from id, name and course list,
				// while getKeMu fills KeMu_Only through setters from the same JSON shape.
				list.add(new Only_subject(object.getInt("kmid"), object
						.getString("kmname"), parseCourses(object
						.getJSONArray("data"))));
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}

	/**
	 * 科目分组的课程 [{"kmid","kmname","data":[课程]}]
	 */
	public ArrayList<KeMu_Only> getKeMu(String json) {
		ArrayList<KeMu_Only> list = new ArrayList<KeMu_Only>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				KeMu_Only kemu = new KeMu_Only();
				kemu.setKmid(object.getInt("kmid"));
				kemu.setKmname(object.getString("kmname"));
				// One bad course inside any subject's data array makes the whole result null, not
				// just that subject.
				kemu.setData(parseCourses(object.getJSONArray("data")));
				list.add(kemu);
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}

	/**
	 * 班次分组的课程 [{"bcid","bcname","data":[课程]}]
	 */
	public ArrayList<BanCi_Only> getBanCi(String json) {
		ArrayList<BanCi_Only> list = new ArrayList<BanCi_Only>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				BanCi_Only banci = new BanCi_Only();
				banci.setBcid(object.getInt("bcid"));
				banci.setBcname(object.getString("bcname"));
				banci.setData(parseCourses(object.getJSONArray("data")));
				list.add(banci);
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}

	/**
	 * 课程列表 [课程]
	 */
	public ArrayList<Course> getCourse(String json) {
		try {
			// Reads a bare course array with the shared parseCourses, so the same key and number
			// rules apply.
			return parseCourses(new JSONArray(json));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 推荐课程 [{"kcid","kcname","kctime","kctrueprice","kcclick","kcimg"}]
	 */
	public ArrayList<GetHot> getHot(String json) {
		// Uses the course keys minus kcprice, read one by one rather than through parseCourses.
		ArrayList<GetHot> list = new ArrayList<GetHot>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				GetHot hot = new GetHot();
				hot.setKcid(object.getInt("kcid"));
				hot.setKcname(object.getString("kcname"));
				hot.setKctime(object.getInt("kctime"));
				hot.setKctrueprice(object.getInt("kctrueprice"));
				hot.setKcclick(object.getInt("kcclick"));
				hot.setKcimg(object.getString("kcimg"));
				list.add(hot);
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}

	/**
	 * 课程详情，教师和试听列表不为null
	 */
	public OnlyClass getOnlyClass(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// Both lists are built before the constructor call. A missing "jiaoshi" or
			// "shiting_two" array throws, so the result is null rather than a course with null
			// lists.
			ArrayList<JiaoShi> jiaoshi = new ArrayList<JiaoShi>();
			JSONArray array = object.getJSONArray("jiaoshi");
			for (int i = 0; i < array.length(); i++) {
				JSONObject teacher = array.getJSONObject(i);
				// JiaoShi takes the image in its constructor and gets the name and introduction
				// through setters.
				JiaoShi js = new JiaoShi(teacher.getString("jsimg"));
				js.setJsname(teacher.getString("jsname"));
				js.setJsjianjie(teacher.getString("jsjianjie"));
				jiaoshi.add(js);
			}
			ArrayList<Shiting_Two> shiting = new ArrayList<Shiting_Two>();
			array = object.getJSONArray("shiting_two");
			for (int i = 0; i < array.length(); i++) {
				JSONObject st = array.getJSONObject(i);
				shiting.add(new Shiting_Two(st.getInt("shtid"), st
						.getString("sttitle"), st.getString("sturl")));
			}
			// Besides the course fields, this also requires kmid, bcid and kccontent to be
			// present.
			return new OnlyClass(object.getInt("kcid"),
					object.getString("kcname"), object.getString("kcimg"),
					object.getInt("kctime"), object.getInt("kcprice"),
					object.getInt("kctrueprice"), object.getInt("kcclick"),
					object.getInt("kmid"), object.getInt("bcid"),
					object.getString("kccontent"), jiaoshi, shiting);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 订单详情
	 */
	public OrdersFrom getOrdersFrom(String json) {
		try {
			JSONObject object = new JSONObject(json);
			List<OrderCourse> data = new ArrayList<OrderCourse>();
			// Each data entry must hold an int courseid and a coursename string.
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				OrderCourse course = new OrderCourse();
				course.setCourseid(array.getJSONObject(i).getInt("courseid"));
				course.setCoursename(array.getJSONObject(i).getString(
						"coursename"));
				data.add(course);
			}
			// price is read with getDouble, unlike the int course prices, so 99.5 keeps its
			// fraction.
			return new OrdersFrom(object.getInt("orderid"),
					object.getString("orderno"), object.getDouble("price"),
					object.getString("ordertime"), object.getString("states"),
					object.getString("paytime"), object.getString("uname"),
					object.getString("address"), object.getString("zipcode"),
					object.getString("tel"), object.getString("email"), data);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 用户收货信息 [{"uname","mobile","address","zip"}]
	 */
	public ArrayList<Customer> getCustomer(String json) {
		// The keys here are uname, mobile, address and zip, while the order detail uses tel and
		// zipcode.
		ArrayList<Customer> list = new ArrayList<Customer>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Customer customer = new Customer();
				customer.setUname(object.getString("uname"));
				customer.setMobile(object.getString("mobile"));
				customer.setAddress(object.getString("address"));
				customer.setZip(object.getString("zip"));
				list.add(customer);
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}
}
