/*
 * Fetches data from the server for lessons, exam categories, subjects, years, course lists and
 * password changes. Each method builds its URL through the shared HttpToServiceUrl and reads the
 * response with HttpDownload. Most methods pass the text to one of the JSON parsers and return the
 * result, falling back to null, an empty list or an empty string when something throws. Several
 * exam and class methods keep a local copy per key through Utils and choose between a fresh
 * download and the saved file. getPiLiangCourse returns nothing and instead posts its result to
 * MainSplanActivity's handler; callers reach the object through getInstance.
 */
package com.valdetor.jianzhu.net;

import android.os.Message;
import android.util.Log;

import com.valdetor.jianzhu.activity.MainSplanActivity;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.json.MyClassJsonParse;
import com.valdetor.jianzhu.json.MyExamJsonParse;
import com.valdetor.jianzhu.json.OpenKeMuDetailParse;
import com.valdetor.jianzhu.model.ClassDetailEntity;
import com.valdetor.jianzhu.model.ClassesInfo;
import com.valdetor.jianzhu.model.ExamCategory;
import com.valdetor.jianzhu.model.ExamClassLesson;
import com.valdetor.jianzhu.model.ExamSubject;
import com.valdetor.jianzhu.model.ExamYearCategory;
import com.valdetor.jianzhu.model.Exam_LeiBie;
import com.valdetor.jianzhu.model.KeMu_Only;
import com.valdetor.jianzhu.model.Lesson;
import com.valdetor.jianzhu.model.OnlyClass;
import com.valdetor.jianzhu.model.Only_subject;
import com.valdetor.jianzhu.util.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpBackFServiceData {


	/**
	 * Single shared object handed out by getInstance, created on its first call.
	 */
	private static HttpBackFServiceData instance;

	/**
	 * Builds every request URL and the password form used below; getInstance recreates it when it
	 * is null.
	 */
	private HttpToServiceUrl urlConnect;


	public static HttpBackFServiceData getInstance() {

		if (instance == null)
			instance = new HttpBackFServiceData();

		// Checked apart from the instance itself, so an existing object without a URL builder
		// still gets one before any method runs.
		if (instance.urlConnect == null) {
			instance.urlConnect = new HttpToServiceUrl();

		}

		return instance;
	}

	/**
	 * 根据url和http方法从服务器下载json数据并进行解析成对象
	 * 获得考试类别列表
	 */

	public List<Exam_LeiBie> getExam_LeiBies(int id) {
		// The empty list is replaced by the parser's result; on any exception the method returns
		// null instead.
		List<Exam_LeiBie> list = new ArrayList<Exam_LeiBie>();
		String path = urlConnect.getMyLessonJsonUrl(id);
		try {
			HttpDownload httpDownload = new HttpDownload(path);
			OpenKeMuDetailParse openKeMuDetailParse = new OpenKeMuDetailParse();
			list = openKeMuDetailParse
					.getExamTypeData(httpDownload.getContent(30));

		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据url和http方法从服务器下载json数据并进行解析成对象 获得精品科目的接口
	 */

	public List<Only_subject> getExamKeMu(int kid, int tid) {
		// As in getExam_LeiBies, any exception makes the result null rather than an empty list.
		List<Only_subject> list = new ArrayList<Only_subject>();
		String path = urlConnect.getOnlyKeMu(kid, tid);
		try {
			HttpDownload httpDownload = new HttpDownload(path);
			OpenKeMuDetailParse openKeMuDetailParse = new OpenKeMuDetailParse();
			list = openKeMuDetailParse
					.getKeMu_Only(httpDownload.getContent(30));

		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据url和http方法从服务器下载json数据并进行解析成对象 获得用户已经购买了的课程的名称
	 * 
	 * @param user_ID
	 */
	public List<ClassesInfo> getMyBuyClassNames(String user_ID) {

		// Stays null when the download or parse throws; the exception is only printed.
		List<ClassesInfo> classesInfos = null;
		String path = urlConnect.getClassListNames(user_ID);

		try {
			HttpDownload httpDownload = new HttpDownload(path);
			// The body is logged from one getContent call and parsed from a second call on the
			// same HttpDownload.
			Log.e("ssssss", httpDownload.getContent(30));
			MyClassJsonParse myClassJsonParse = new MyClassJsonParse();
			classesInfos = myClassJsonParse.getMyClassFirstLists(httpDownload
					.getContent(30));

		} catch (Exception e) {
			e.printStackTrace();

		}

		return classesInfos;
	}

	/**
	 * 根据url和http方法从服务器下载json数据并进行解析成对象 获得用户已经购买了的课程的名称
	 * 
	 * @param user_ID
	 */

	public void getMyBuyClassNames(String user_ID, String fenleiName) {
		String path = urlConnect.getClassListNames(user_ID);
		HttpDownload httpDownload = null;
		try {
			httpDownload = new HttpDownload(path);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		try {
			httpDownload.getContent(30);

		} catch (IOException e) {

			e.printStackTrace();
		} catch (HttpDownloadException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据url和http方法从服务器下载json数据并进行解析成对象 获得用户购买的二级课程列表下载列表
	 * 
	 * @param
	 */

	public List<Lesson> getMyBuyLessons(String class_ID) {
		// The wrapper from getSecondClassListNames carries return "-1" on a server msg or a
		// failure; the parser fills this initially empty list from it.
		List<Lesson> lessons = new ArrayList<Lesson>();
		JSONObject jsonObject = getSecondClassListNames(class_ID);
		MyClassJsonParse my = new MyClassJsonParse();
		my.getLessonSecondList(jsonObject, lessons);
		return lessons;
	}

	/**
	 * 根据url和http方法从服务器下载json数据并进行解析成对象 下载单个课程所有章节
	 */

	public List<ClassDetailEntity> getLessonList(String class_id) {
		// If the download or parse throws, the initial empty list is returned, not null.
		List<ClassDetailEntity> details = new ArrayList<ClassDetailEntity>();
		String path = urlConnect.getSecondClassListNames(class_id);
		try {
			HttpDownload httpDownload = new HttpDownload(path);
			MyClassJsonParse my2 = new MyClassJsonParse();
			details = my2.getClassLessonList(httpDownload.getContent(30));
		} catch (Exception e) {

			e.printStackTrace();
		}
		return details;
	}

	/**
	 * 根据课程id从服务器获取课程下章节且包括下载地址并打包成JSONOBject
	 * 
	 * @param class_ID
	 */
	public JSONObject getSecondClassListNames(String class_ID) {
		// Wrapper returned to callers: return is "1" on success and "-1" otherwise, and data holds
		// the response JSON as a string.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject1 = new JSONObject();
		String path = urlConnect.getSecondClassListNames(class_ID);
		try {
			HttpDownload httpDownload = new HttpDownload(path);
			jsonObject1 = new JSONObject(httpDownload.getContent(30));
			// A response with a msg key is marked -1, but its body is still passed along in data.
			if (jsonObject1.has("msg")) {
				jsonObject.put("return", "-1");
				jsonObject.put("data", jsonObject1.toString());
			} else {
				jsonObject.put("return", "1");
				jsonObject.put("data", jsonObject1.toString());
			}
		} catch (Exception e) {
			// On failure, data becomes the text error and return becomes -1; put can itself throw
			// JSONException, hence the nested try.
			try {
				jsonObject.put("data", "error");
				jsonObject.put("return", "-1");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * 根据url和http方法从服务器下载json数据并进行解析成对象 课程科目二级
	 */

	public List<KeMu_Only> getKeMuClass(int cid, int tid, int cuid, String token) {
		List<KeMu_Only> list = new ArrayList<KeMu_Only>();

		String path = urlConnect.getRelevant_Count(cid, tid, cuid, token);
		try {
			HttpDownload httpDownload = new HttpDownload(path);
			OpenKeMuDetailParse openKeMuDetailParse = new OpenKeMuDetailParse();
			// This parsed object is only logged; getKeMu parses the text from a second getContent
			// call.
			JSONObject datajsonObject = new JSONObject(
					httpDownload.getContent(30));
			Log.e("contentClass", datajsonObject.toString());
			list = openKeMuDetailParse
					.getKeMu(httpDownload.getContent(30));
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据url和http方法从服务器下载json数据并进行解析成对象 获得精品课程班次信息
	 */
	public OnlyClass getBanCiInfo(int kcid) {
		// Null when the built path is null or empty (no request is made), or when the download or
		// parse throws.
		OnlyClass oc = null;
		String path = urlConnect.getOnlyClass(kcid);
		if (path != null && !path.equals("")) {
			try {
				HttpDownload httpDownload = new HttpDownload(path);
				OpenKeMuDetailParse openKeMuDetailParse = new OpenKeMuDetailParse();
				oc = openKeMuDetailParse.getOnlyClass(httpDownload.getContent(30));
			} catch (Exception e) {
				oc = null;

			}
		}
		return oc;
	}

	/**
	 * 获得考试分类
	 * 
	 * @param exam_id_string
	 *            类别id
	 * @return
	 */
	public List<ExamCategory> getExamCategory(String exam_id_string) {
		// Built up front but only used when a download happens.
		String path = urlConnect.getGeneralCourse(exam_id_string);
		List<ExamCategory> examCategories = null;
		String jsonString;
		// Cache choice keyed by the category id: with no saved file, download and save; if a saved
		// file exists and Utils.isModefyFile2 accepts it, download again; otherwise parse the
		// saved copy. The response is saved before parsing, whatever it contains.
		if (!Utils.isfileIsExists(exam_id_string)) {

			try {

				HttpDownload httpDownload = new HttpDownload(path);
				jsonString = httpDownload.getContent(0);
				// 写入文件
				Utils.saveLeftData(exam_id_string, jsonString);
				MyExamJsonParse instance = MyExamJsonParse.getInsatnce();
				examCategories = instance.parseMyExamCategory(jsonString);

			} catch (Exception e) {
				examCategories = null;
			}

		} else {
			if (Utils.isModefyFile2(exam_id_string)) {
				try {
					HttpDownload httpDownload = new HttpDownload(path);
					jsonString = httpDownload.getContent(0);
					// 写入文件
					Utils.saveLeftData(exam_id_string, jsonString);
					MyExamJsonParse instance = MyExamJsonParse.getInsatnce();
					examCategories = instance.parseMyExamCategory(jsonString);
				} catch (Exception e) {
				}

			} else {
				// Reading and parsing the saved copy is not wrapped in a try, so an exception here
				// reaches the caller.
				String filePath = Utils.getfileIsExistsPath(exam_id_string);
				jsonString = Utils.getLocalCatche(filePath);
				MyExamJsonParse instance = MyExamJsonParse.getInsatnce();
				examCategories = instance.parseMyExamCategory(jsonString);

			}

		}
		return examCategories;

	}

	/**
	 * 获取考试科目
	 * 
	 * @param key
	 * @return
	 */
	public List<ExamSubject> getExamSubject(String key) {
		List<ExamSubject> list = null;
		// Same three-way choice as getExamCategory, but Utils.isModefyFile judges the saved file,
		// and the response is saved only after it parses into a non-empty list.
		if (!Utils.isfileIsExists(key)) {
			String path = urlConnect.getGeneralCourseSubject(key);
			try {
				HttpDownload httpDownload = new HttpDownload(path);
				String jsonString = httpDownload.getContent(0);
				MyExamJsonParse instance = MyExamJsonParse.getInsatnce();
				list = instance.parseExamSubject(jsonString);
				if (list != null) {
					if (!list.isEmpty()) {
						Utils.saveLeftData(key, jsonString);
					}
				}
			} catch (Exception e) {
				list = null;

			}

		} else {
			if (Utils.isModefyFile(key)) {
				String path = urlConnect.getGeneralCourseSubject(key);
				try {
					HttpDownload httpDownload = new HttpDownload(path);
					String jsonString = httpDownload.getContent(0);
					MyExamJsonParse instance = MyExamJsonParse.getInsatnce();
					list = instance.parseExamSubject(jsonString);
					if (list != null) {
						if (!list.isEmpty()) {
							Utils.saveLeftData(key, jsonString);
						}
					}
				} catch (Exception e) {
					list = null;
				}

			} else {
				String filePath = Utils.getfileIsExistsPath(key);
				String jsonString = Utils.getLocalCatche(filePath);
				MyExamJsonParse instance = MyExamJsonParse.getInsatnce();
				list = instance.parseExamSubject(jsonString);

			}

		}
		return list;
	}

	/**
	 * 获取本地考试科目
	 * 
	 * @param key
	 * @return
	 */
	public List<ExamSubject> getLocalExamSubject(String key) {
		List<ExamSubject> list = null;
		// Reads only the saved copy and returns null when Utils reports no file for the key.
		if (Utils.isfileIsExists(key)) {
			String filePath = Utils.getfileIsExistsPath(key);
			String jsonString = Utils.getLocalCatche(filePath);
			MyExamJsonParse instance = MyExamJsonParse.getInsatnce();
			list = instance.parseExamSubject(jsonString);
		}
		return list;
	}

	/**
	 * 获取通用考试年份
	 * 
	 * @param category_id
	 *            类别id
	 * @return
	 */
	public List<ExamYearCategory> getYearCourse(String category_id) {
		// Always downloads; any exception is swallowed and null is returned.
		List<ExamYearCategory> examYearCategories = null;

		String path = urlConnect.getXueYear(category_id);
		try {
			HttpDownload httpDownload = new HttpDownload(path);
			String jsonString = httpDownload.getContent(0);
			MyExamJsonParse instance = MyExamJsonParse.getInsatnce();
			examYearCategories = instance
					.parseExamYearCategory(jsonString);
		} catch (Exception e) {

		}

		return examYearCategories;

	}



	/**
	 * 批量生成课程
	 * 
	 * @param category_id
	 *            考试类别ID
	 * @param subject_id
	 *            考试科目ID
	 * @param year_id
	 *            考试年份ID
	 */
	public void getPiLiangCourse(String category_id, String subject_id,
                                 String year_id) {

		String key = "";
		String jsonString;
		Message msg;
		// The key joins category and subject, for example category "3" and subject "7" give "3_7";
		// year_id is not part of it.
		key = category_id + "_" + subject_id;

		String path = urlConnect.getPiLiangCourse(category_id, subject_id,
				year_id);
		// 按科目查不到课程时，改为不带科目再查一次
		String path2 = urlConnect.getPiLiangCourse(category_id, "", year_id);
		// With no saved file, the subject URL is tried first, then the URL without a subject. The
		// first non-empty list is saved and posted with what set to HANDER_RIGHTDATA.
		if (!Utils.isfileIsExists(key)) {

			try {
				HttpDownload httpDownload = new HttpDownload(path);
				jsonString = httpDownload.getContent(0);
				MyExamJsonParse instance = MyExamJsonParse.getInsatnce();
				List<ExamClassLesson> examClassLessons = instance
						.parseExamClassLessons(jsonString);
				if (examClassLessons != null && !examClassLessons.isEmpty()) {
					Utils.saveLeftData(key, jsonString);
					msg = Message.obtain();
					msg.obj = examClassLessons;
					msg.what = Constant.HANDER_RIGHTDATA;
					MainSplanActivity.m_nHandler.sendMessage(msg);
				} else {

					try {
						HttpDownload httpDownload2 = new HttpDownload(path2);
						jsonString = httpDownload2
								.getContent(0);
						MyExamJsonParse instance2 = MyExamJsonParse
								.getInsatnce();
						List<ExamClassLesson> examClassLessons2 = instance2
								.parseExamClassLessons(jsonString);
						if (examClassLessons2 != null && !examClassLessons2.isEmpty()) {
							Utils.saveLeftData(key, jsonString);
							msg = Message.obtain();
							msg.obj = examClassLessons2;
							msg.what = Constant.HANDER_RIGHTDATA;
							MainSplanActivity.m_nHandler
									.sendMessage(msg);
						} else {
							// When both queries give nothing, an empty string is saved under the
							// key and the null or empty list is still posted as HANDER_RIGHTDATA,
							// so receivers must accept either.
							Utils.saveLeftData(key, "");
							msg = Message.obtain();
							msg.obj = examClassLessons2;
							msg.what = Constant.HANDER_RIGHTDATA;
							MainSplanActivity.m_nHandler
									.sendMessage(msg);

						}
					} catch (Exception e) {
						// A failure in the fallback request posts HANDER_RETURN_DATA_ERROR with no
						// object attached.
						MainSplanActivity.m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_DATA_ERROR);
					}
				}
			} catch (Exception e) {
				MainSplanActivity.m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_DATA_ERROR);
			}
		} else {
			// Saved file judged stale: same two-step download as above, but here the fallback
			// shares the outer try, so its failure also posts HANDER_RETURN_DATA_ERROR.
			if (Utils.isModefyFile(key)) {
				try {
					HttpDownload httpDownload = new HttpDownload(path);
					jsonString = httpDownload.getContent(0);
					MyExamJsonParse instance = MyExamJsonParse.getInsatnce();
					List<ExamClassLesson> examClassLessons = instance
							.parseExamClassLessons(jsonString);
					if (examClassLessons != null && !examClassLessons.isEmpty()) {
						// 写入文件
						Utils.saveLeftData(key, jsonString);
						msg = Message.obtain();
						msg.obj = examClassLessons;
						msg.what = Constant.HANDER_RIGHTDATA;
						MainSplanActivity.m_nHandler.sendMessage(msg);

					} else {

						HttpDownload httpDownload2 = new HttpDownload(
								path2);
						jsonString = httpDownload2.getContent(0);
						MyExamJsonParse instance2 = MyExamJsonParse
								.getInsatnce();
						List<ExamClassLesson> examClassLessons2 = instance2
								.parseExamClassLessons(jsonString);
						if (examClassLessons2 != null && !examClassLessons2.isEmpty()) {
							Utils.saveLeftData(key, jsonString);
							msg = Message.obtain();
							msg.obj = examClassLessons2;
							msg.what = Constant.HANDER_RIGHTDATA;
							MainSplanActivity.m_nHandler
									.sendMessage(msg);
						} else {
							Utils.saveLeftData(key, "");
							msg = Message.obtain();
							msg.obj = examClassLessons2;
							msg.what = Constant.HANDER_RIGHTDATA;
							MainSplanActivity.m_nHandler
									.sendMessage(msg);
						}

					}
				} catch (Exception e) {
					MainSplanActivity.m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_DATA_ERROR);
				}

			} else {
				// Saved file still current: the saved text is parsed and posted. This branch has
				// no try, so an exception reaches the caller and no message is posted.
				String filePath = Utils.getfileIsExistsPath(key);
				jsonString = Utils.getLocalCatche(filePath);
				MyExamJsonParse instance = MyExamJsonParse.getInsatnce();
				List<ExamClassLesson> examClassLessons = instance
						.parseExamClassLessons(jsonString);
				msg = Message.obtain();
				msg.obj = examClassLessons;
				msg.what = Constant.HANDER_RIGHTDATA;
				MainSplanActivity.m_nHandler.sendMessage(msg);
				
			}

		}

	}

	/**
	 * 精品课程和通用课程公用的课程信息类
	 * 
	 * @param lesson_id
	 *            课程的id
	 * @return
	 */
	public String getClassCoureInfo(String lesson_id) {
		String jsonString;
		String path = urlConnect.getClassCoureInfo(lesson_id);
		Log.e("paths",path);
		try {
			HttpDownload httpDownload = new HttpDownload(path);
			// Returns the raw response text, or null if the request fails.
			jsonString = httpDownload.getContent(30);
		} catch (Exception e) {
			e.printStackTrace();
			jsonString = null;
		}
		return jsonString;
	}

	/**
	 * 获取我的班级列表
	 * 
	 * @param student_id
	 *            学生的id
	 * @param fenleiName
	 *            分类名
	 * @return
	 */
	public String getMyBuyClassFirstList(String student_id, String fenleiName) {
		String jsonString = "";
		// Cache key is fenleiName then student id, for example "A" and "42" give "A_42"; the URL
		// depends only on student_id.
		String key = fenleiName + "_" + student_id;
		String path = urlConnect.getClassListNames(student_id);
		// Same cache choice as getExamCategory, using Utils.isModefyFile2; the raw text is
		// returned unparsed, and an empty string marks a failed download.
		if (!Utils.isfileIsExists(key)) {

			try {
				HttpDownload httpDownload = new HttpDownload(path);
				jsonString = httpDownload.getContent(30);
				Log.e("httpDownload",jsonString);
				// 写入文件
				Utils.saveLeftData(key, jsonString);
			} catch (Exception e) {
				jsonString = "";
			}

		} else {
			if (Utils.isModefyFile2(key)) {
				try {
					HttpDownload httpDownload = new HttpDownload(path);
					jsonString = httpDownload.getContent(30);
					// 写入文件
					Utils.saveLeftData(key, jsonString);
				} catch (Exception e) {
					jsonString = "";
				}

			} else {
				String filePath = Utils.getfileIsExistsPath(key);
				jsonString = Utils.getLocalCatche(filePath);

			}
		}
		return jsonString;
	}

	/**
	 * 获取列表二维的列表
	 * 
	 * @param l_course_id
	 *            课程的id
	 * @return
	 */
	public String getMyClassSeconedList(String l_course_id) {
		String path = urlConnect.getSecondClassListNames(l_course_id);
		String jsonString;
		try {
			HttpDownload httpDownload = new HttpDownload(path);
			jsonString = httpDownload.getContent(30);
		} catch (Exception e) {
			e.printStackTrace();
			// Null on failure, whereas getLiveToday and postAddsubject return an empty string.
			jsonString = null;
		}

		return jsonString;
	}

	/**
	 * 获取当前日期的直播课程
	 * 
	 * @param path
	 *            请求地址
	 * @return
	 */
	public String getLiveToday(String path) {
		String jsonString = "";
		try {
			// The caller supplies the complete URL.
			HttpDownload httpDownload = new HttpDownload(path);
			jsonString = httpDownload.getContent(30);

		} catch (Exception e) {
			jsonString = "";
		}
		return jsonString;
	}

	/**
	 * 处理返回的数据
	 * 
	 * @param path
	 *            请求地址
	 * @return
	 */
	public String postAddsubject(String path) {
		String jsonString;
		try {
			HttpDownload httpDownload = new HttpDownload(path);
			// Uses the one-argument HttpDownload constructor, unlike the password change, which
			// also passes a form string.
			jsonString = httpDownload.getContent(0);

		} catch (Exception e) {
			jsonString = "";
		}
		return jsonString;
	}

	/**
	 * 返回密码修改的结果
	 * 
	 * @param newPassword
	 *            新设置的密码
	 * @param oldPassword
	 *            老的密码
	 * @param username
	 *            用户的名字
	 * @return 返回结果及结果返回值信息
	 */
	public String[] get_Modify_password_result(String newPassword,
			String oldPassword, String username) {
		String string_url = urlConnect.get_Modify_password_url();
		String form = urlConnect.get_Modify_password_form(newPassword,
				oldPassword, username);
		String result;
		// Result pair: [0] is "1" when the response has a result field, "0" when it has only an
		// error field, and "-1" on failure; [1] holds that field's text, or "-1" when the request
		// fails.
		String[] strings = new String[2];
		try {
			HttpDownload httpDownload = new HttpDownload(string_url, form);
			result = httpDownload.getContent(0);
		} catch (Exception e) {
			result = null;
			strings[0] = "-1";
			strings[1] = "-1";
			return strings;
		}
		if (result == null) {

			strings[0] = "-1";
			strings[1] = "-1";

		} else {

			try {
				JSONObject jsonObject = new JSONObject(result);
				result = jsonObject.getString("result");
				strings[0] = "1";
				strings[1] = result;
			} catch (JSONException e) {
				// getString throws when result is absent, so the body is parsed again to look for
				// an error field.
				try {

					JSONObject jsonObject = new JSONObject(result);
					result = jsonObject.getString("error");

					strings[0] = "0";
					strings[1] = result;
				} catch (JSONException e2) {

					// Neither field is present or the body is not JSON, so [1] is left null.
					strings[0] = "-1";

				}
			}
		}
		return strings;
	}

	/**
	 * 获得考试关注科目的数据
	 * 
	 * @param token
	 *            用户的token值
	 * @return
	 */
	public String getObtainsubjectData(String token) {
		String path = urlConnect.getObtainsubjectUrl(token);
		String jsonString;
		try {
			HttpDownload httpDownload = new HttpDownload(path);

			jsonString = httpDownload.getContent(0);
		} catch (Exception e1) {
			// Null, not an empty string, marks a failure here and in getAddsubjectUrl.
			jsonString = null;
		}

		return jsonString;
	}

	/**
	 * 请求网络获取添加用户关注的科目
	 * 
	 * @param token_id
	 * @param subject_id
	 * @param c_group_id
	 * @return
	 */
	public String getAddsubjectUrl(String token_id, String subject_id,
			String c_group_id) {
		String path = urlConnect.getAddsubjectUrl(token_id, subject_id,
				c_group_id);
		String jsonString;
		try {
			HttpDownload httpDownload = new HttpDownload(path);
			jsonString = httpDownload.getContent(0);
		} catch (Exception e) {
			jsonString = null;
		}

		return jsonString;
	}

}
