/*
 * Builds request URLs by appending query parameters to a fixed base or to Config paths. String
 * arguments go through encode, while int arguments are appended as plain digits. Two methods hand
 * off to ServerShopHttp, and the password change is split into a URL and a separate form body.
 */
package com.valdetor.jianzhu.net;

import com.valdetor.jianzhu.common.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 课程中心、我的课程等接口的地址
 */
public class HttpToServiceUrl {

	private static final String API = "http://www.course-api.example/api/";

	/**
	 * 参数值做UTF-8的URL编码
	 */
	static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	// 考试类别
	public String getMyLessonJsonUrl(int id) {
		return API + "exam/leibie?id=" + id;
	}

	// 精品科目
	public String getOnlyKeMu(int kid, int tid) {
		return API + "exam/kemu?kid=" + kid + "&tid=" + tid;
	}

	// 我的课程
	public String getClassListNames(String userId) {
		return Config.NETPATH_FIRSTLIST + "?userid=" + encode(userId);
	}

	// 课程下的班级或课节
	public String getSecondClassListNames(String classId) {
		return Config.NETPATH_SECONDLIST + "?classid=" + encode(classId);
	}

	// 关联课程，token为参数名 bcid 或 kmid
	public String getRelevant_Count(int kid, int tid, int id, String token) {
		return new ServerShopHttp().getRelevant_Count(kid, tid, id, token);
	}

	// 精品课程班次信息
	public String getOnlyClass(int kcid) {
		return new ServerShopHttp().getOnlyClass(kcid);
	}

	// 考试分类
	public String getGeneralCourse(String examId) {
		return API + "exam/category?pid=" + encode(examId);
	}

	// 考试科目
	public String getGeneralCourseSubject(String categoryId) {
		return API + "exam/subject?category_id=" + encode(categoryId);
	}

	// 考试年份
	public String getXueYear(String categoryId) {
		return API + "exam/year?category_id=" + encode(categoryId);
	}

	// 批量课程
	public String getPiLiangCourse(String categoryId, String subjectId,
			String yearId) {
		return API + "course/list?category_id=" + encode(categoryId)
				+ "&subject_id=" + encode(subjectId) + "&year_id="
				+ encode(yearId);
	}

	// 课程信息
	public String getClassCoureInfo(String lessonId) {
		return API + "course/info?id=" + encode(lessonId);
	}

	// 修改密码（密码放在POST的表单里，见 get_Modify_password_form）
	public String get_Modify_password_url() {
		return API + "ccmobile/modifypwd.php";
	}

	/**
	 * The arguments come in the order new, old, username, while the body lists username, oldpwd,
	 * newpwd; each value is encoded.
	 */
	public String get_Modify_password_form(String newPassword,
			String oldPassword, String username) {
		return "username=" + encode(username) + "&oldpwd="
				+ encode(oldPassword) + "&newpwd=" + encode(newPassword);
	}

	// 用户关注的考试类别
	public String getObtainsubjectUrl(String token) {
		return API + "subject/get?userid=" + encode(token);
	}

	// 添加关注的考试类别
	public String getAddsubjectUrl(String token_id, String subject_id,
			String c_group_id) {
		return API + "subject/add?userid=" + encode(token_id)
				+ "&subject_id=" + encode(subject_id) + "&subject_name="
				+ encode(c_group_id);
	}
}
