package com.valdetor.jianzhu.json;

import android.os.Bundle;
import android.os.Message;

import com.valdetor.jianzhu.activity.LessonActivity;
import com.valdetor.jianzhu.activity.MyClassActivity;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.model.ClassDetailEntity;
import com.valdetor.jianzhu.model.ClassesInfo;
import com.valdetor.jianzhu.model.Lesson;
import com.valdetor.jianzhu.model.PDFFileEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Results go out as Message codes to the static handlers of MyClassActivity and LessonActivity.
 * The lists stay in static fields for the getters, and each call replaces them, so a getter
 * returns the most recent parse.
 */
public class ParseJsonMyClass {
	private static JSONArray mJsonArray;
	private static JSONObject mJsonObject;
	private static Message msg;
	/*
	 * 第一级列表
	 */
	private static List<ClassesInfo> data_classesList;

	/*
	 * 第二级列表
	 */
	private static List<Lesson> data_lessonList;
	/*
	 * 第三级 
	 */
	private static List<Lesson> data_lessonlist2;
	/*
	 * 第四级
	 */
	private static ArrayList<ClassDetailEntity> mClassDetailEntities;
	/*
	 * 解析展开PDF
	 */
	private static List<PDFFileEntity> mPdfFileEntities;

	/**
	 * 登陆时候解析json列表
	 * 
	 * @param data
	 */
	public static void jsonParse_firstList_userLoginHxActivity(String data) {
		// Null or empty data sends MYCLASS_NO_DATA without parsing.
		if (data != null && !data.equals("")) {
			msg = Message.obtain();

			data_classesList = new ArrayList<ClassesInfo>();

			try {
				mJsonArray = new JSONArray(data);

				for (int i = 0; i < mJsonArray.length(); i++) {
					mJsonObject = mJsonArray.getJSONObject(i);

					data_classesList
							.add(new ClassesInfo(mJsonObject
									.getString("oid"), mJsonObject.getInt("classid"), mJsonObject
									.getString("classtitle"), mJsonObject
									.getString("timelength"), mJsonObject
									.getString("learning"), mJsonObject
									.getInt("classpresent"), mJsonObject
									.getString("teacher"), mJsonObject
									.getString("class_content")));

				}

				// LOAD_FIRSTLIST_OK is sent only after every entry is added. One bad entry leaves the list partly
				// filled and jumps to the catch.
				msg.what = Constant.LOAD_FIRSTLIST_OK;

				MyClassActivity.mhandler.sendMessage(msg);

			} catch (Exception e) {

				// On failure this reads "msg" and "returncode" from the reply as an object. If
				// that fails too, LOAD_FIRSTLIST_ERR is sent.
				try {
					mJsonObject = new JSONObject(data);
					String errmsg = mJsonObject.getString("msg");

					int returncode = mJsonObject.getInt("returncode");

					msg.what = Constant.REGIITER_ERR_INFO;

					Bundle b = new Bundle();
					b.putInt("returncode", returncode);
					b.putString("msg", errmsg);
					msg.setData(b);
					MyClassActivity.mhandler.sendMessage(msg);
				} catch (Exception e2) {

					msg.what = Constant.LOAD_FIRSTLIST_ERR;

					MyClassActivity.mhandler.sendMessage(msg);
				}
			}
		} else {
			MyClassActivity.mhandler.sendEmptyMessage(Constant.MYCLASS_NO_DATA);
		}

	}

	/**
	 * Two reply shapes: "pactclasses" gives Lesson items (LOAD_SECONDLIST_OK, or LOAD_DATA_ENPTY
	 * when empty), and without that key "lessonlist" gives ClassDetailEntity items (34).
	 * Unparseable data or both keys missing sends LOAD_SECONDLIST_ERR.
	 */
	public static void jsonParse_secondList(String data) {
		msg = new Message();
		data_lessonList = new ArrayList<Lesson>();
		mPdfFileEntities = new ArrayList<PDFFileEntity>();
		try {
			mJsonObject = new JSONObject(data);

			// A missing "pactclasses" throws and falls into the inner catch, which tries
			// "lessonlist" on the root. If an entry inside "pactclasses" fails, mJsonObject
			// already points at that entry, so the "lessonlist" lookup fails too and LOAD_SECONDLIST_ERR is sent.
			try {
				mJsonArray = mJsonObject.getJSONArray("pactclasses");
				if (mJsonArray.length() != 0) {
					for (int i = 0; i < mJsonArray.length(); i++) {
						mJsonObject = mJsonArray.getJSONObject(i);

						data_lessonList.add(new Lesson(mJsonObject
								.getInt("classid"), mJsonObject
								.getString("classtitle"), mJsonObject
								.getString("timelength"), mJsonObject
								.getString("teacher"), mJsonObject
								.getInt("classpresent")));

					}
					msg.what = Constant.LOAD_SECONDLIST_OK;

					LessonActivity.mHander.sendMessage(msg);
				} else {
					msg.what = Constant.LOAD_DATA_ENPTY;
					LessonActivity.mHander.sendMessage(msg);
				}

			} catch (Exception e) {
				mClassDetailEntities = new ArrayList<ClassDetailEntity>();
				mJsonArray = mJsonObject.getJSONArray("lessonlist");
				for (int i = 0; i < mJsonArray.length(); i++) {
					mJsonObject = mJsonArray.getJSONObject(i);

					// Here classid is read as a string and lessonnum as an int. Every entry gets
					// false as its last argument.
					mClassDetailEntities.add(new ClassDetailEntity(mJsonObject
							.getString("lessionsid"), mJsonObject
							.getString("lessionstitle"), mJsonObject
							.getString("timelength"), mJsonObject
							.getString("teachername"), mJsonObject
							.getString("fileurl"), mJsonObject
							.getString("downloadurl"), mJsonObject
							.getString("classtitle"), mJsonObject
							.getString("jyfileUrl"), mJsonObject
							.getString("classid"), mJsonObject
							.getString("classimg"), mJsonObject
							.getInt("lessonnum"),false));

				}
				
				// jytitle and jyfileUrl come from mJsonObject after the loop, that is the last
				// lessonlist entry, so at most one PDF entry is added.
				if ((mJsonObject.getString("jytitle") != null)&&(mJsonObject.getString("jyfileUrl")!=null)) {
					mPdfFileEntities.add(new PDFFileEntity(mJsonObject.getString("jytitle"), mJsonObject.getString("jyfileUrl")));
				} else {
					msg.what = 35;
					LessonActivity.mHander.sendMessage(msg);
				}
				
				msg.what = 34;

				LessonActivity.mHander.sendMessage(msg);
			}

		} catch (Exception e) {
			msg.what = Constant.LOAD_SECONDLIST_ERR;
			LessonActivity.mHander.sendMessage(msg);
		}

	}

	

	/**
	 * 第三级列表
	 * 
	 * @param data
	 */
	public static void jsonParse_threeList(String data) {
		// Same as the "pactclasses" branch of the second list but sends LOAD_THREELIST_OK on
		// success. Any exception sends CONNECT_ERROR, as the caller does when the request fails.
		msg = new Message();
		data_lessonlist2 = new ArrayList<Lesson>();
		mPdfFileEntities = new ArrayList<PDFFileEntity>();
		try {
			mJsonObject = new JSONObject(data);

			mJsonArray = mJsonObject.getJSONArray("pactclasses");
			if (mJsonArray.length() != 0) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					mJsonObject = mJsonArray.getJSONObject(i);

					data_lessonlist2.add(new Lesson(mJsonObject
							.getInt("classid"), mJsonObject
							.getString("classtitle"), mJsonObject
							.getString("timelength"), mJsonObject
							.getString("teacher"), mJsonObject
							.getInt("classpresent")));
				}
				msg.what = Constant.LOAD_THREELIST_OK;

				LessonActivity.mHander.sendMessage(msg);
			} else {
				msg.what = Constant.LOAD_DATA_ENPTY;
				LessonActivity.mHander.sendMessage(msg);
			}

		} catch (Exception e) {
			msg.what = Constant.CONNECT_ERROR;
			LessonActivity.mHander.sendMessage(msg);
		}

	}

	/**
	 * 用户登陆时候的第一级列表
	 * 
	 * @return
	 */
	public static ArrayList<ClassesInfo> getmClassFirstInfoEntities() {
		// The cast holds because these fields are only ever assigned ArrayList. It is null until
		// the matching parse has run.
		return (ArrayList<ClassesInfo>) data_classesList;
	}

	/**
	 * 第二级列表
	 * 
	 * @return
	 */
	public static ArrayList<Lesson> getmClassSecondInfoEntities() {
		return (ArrayList<Lesson>) data_lessonList;
	}

	public static ArrayList<ClassDetailEntity> getmClassDetailEntities() {
		return mClassDetailEntities;
	}

	/**
	 * 返回PDF的文件列表
	 * 
	 * @return
	 */
	public static ArrayList<PDFFileEntity> getmPdfFileEntities() {
		return (ArrayList<PDFFileEntity>)mPdfFileEntities;
	}
	

	/**
	 * 第三级列表
	 * 
	 * @return
	 */
	public static ArrayList<Lesson> getmClassThreeInfoEntities() {
		return (ArrayList<Lesson>) data_lessonlist2;
	}
}
