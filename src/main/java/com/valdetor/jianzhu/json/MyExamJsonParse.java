/*
 * Turns four server JSON arrays into model lists: exam categories, subjects, years and lessons.
 * All four share one instance from getInsatnce. Each method returns null for input that
 * JsonParseUtil.isEmptyOrNull rejects. It also returns null when any element lacks a required key
 * or is not an object, so one bad element drops the whole list. An empty JSON array gives an empty
 * list, not null.
 */
package com.valdetor.jianzhu.json;

import com.valdetor.jianzhu.model.ExamCategory;
import com.valdetor.jianzhu.model.ExamClassLesson;
import com.valdetor.jianzhu.model.ExamSubject;
import com.valdetor.jianzhu.model.ExamYearCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试分类、科目、年份、课程列表的解析；数据为空或格式错误时返回null
 */
public class MyExamJsonParse {

	private static MyExamJsonParse instance;

	/**
	 * The instance is created on the first call; the parser keeps no per-call state.
	 */
	public static MyExamJsonParse getInsatnce() {
		if (instance == null)
			instance = new MyExamJsonParse();
		return instance;
	}

	/**
	 * 考试分类 [{"id","name"}]
	 */
	public List<ExamCategory> parseMyExamCategory(String json) {
		if (JsonParseUtil.isEmptyOrNull(json))
			return null;
		List<ExamCategory> list = new ArrayList<ExamCategory>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ExamCategory category = new ExamCategory();
				// getString also accepts a numeric id and returns its text form, so 5 becomes "5".
				category.setId(object.getString("id"));
				category.setName(object.getString("name"));
				list.add(category);
			}
		} catch (JSONException e) {
			// The partly filled list is discarded, so callers get either every item or null.
			return null;
		}
		return list;
	}

	/**
	 * 考试科目 [{"id","name"}]
	 */
	public List<ExamSubject> parseExamSubject(String json) {
		if (JsonParseUtil.isEmptyOrNull(json))
			return null;
		List<ExamSubject> list = new ArrayList<ExamSubject>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ExamSubject subject = new ExamSubject();
				subject.setId(object.getString("id"));
				subject.setName(object.getString("name"));
				list.add(subject);
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}

	/**
	 * 考试年份 [{"id","name"}]
	 */
	public List<ExamYearCategory> parseExamYearCategory(String json) {
		if (JsonParseUtil.isEmptyOrNull(json))
			return null;
		List<ExamYearCategory> list = new ArrayList<ExamYearCategory>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ExamYearCategory year = new ExamYearCategory();
				year.setId(object.getString("id"));
				year.setName(object.getString("name"));
				list.add(year);
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}

	/**
	 * 课程列表 [{"id","name","picurl","popularity","class_hour"}]
	 */
	public List<ExamClassLesson> parseExamClassLessons(String json) {
		if (JsonParseUtil.isEmptyOrNull(json))
			return null;
		List<ExamClassLesson> list = new ArrayList<ExamClassLesson>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ExamClassLesson lesson = new ExamClassLesson();
				// All five keys are required; a lesson without class_hour, for example, makes the
				// method return null for the whole list.
				lesson.setId(object.getString("id"));
				lesson.setName(object.getString("name"));
				lesson.setPicurl(object.getString("picurl"));
				lesson.setPopularity(object.getString("popularity"));
				lesson.setClass_hour(object.getString("class_hour"));
				list.add(lesson);
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}
}
