/*
 * Turns course-list JSON replies into model objects: class entries (ClassesInfo), lessons of a
 * class package (Lesson) and the lessons of one class (ClassDetailEntity). Each method parses with
 * org.json and catches every exception, so malformed input never throws to the caller. Instead,
 * getClassLessonList and getMyClassFirstLists return null, and getLessonSecondList stops and keeps
 * whatever it already appended. The class keeps no state between calls.
 */
package com.valdetor.jianzhu.json;

import android.util.Log;

import com.valdetor.jianzhu.model.ClassDetailEntity;
import com.valdetor.jianzhu.model.ClassesInfo;
import com.valdetor.jianzhu.model.Lesson;
import com.valdetor.jianzhu.model.PDFFileEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyClassJsonParse {

	/**
	 * Adds the lessons under data.pactclasses to the list when "return" is "1".
	 */
	public void getLessonSecondList(JSONObject data,List<Lesson> data_lessonList){
		
			try {
				// getString throws when "return" is missing; the catch below turns that into
				// adding nothing.
				if(data.getString("return").equals("1")){
					JSONObject data_ = new JSONObject(data.getString("data"));// "data"存的是文本
					JSONArray pactclasses = data_.getJSONArray("pactclasses");
					if(pactclasses.length() == 0)return;
					for(int i=0; i<pactclasses.length(); i++){
						JSONObject pactclasses_ = pactclasses.getJSONObject(i);
						// Entries are appended one at a time, so if entry 3 of 5 lacks a key,
						// entries 1 and 2 stay in the caller's list.
						Lesson mlesson = new Lesson(pactclasses_.getInt("classid"),pactclasses_.getString("classtitle"),pactclasses_.getString("timelength"),pactclasses_.getString("teacher"),pactclasses_.getInt("classpresent"));
						data_lessonList.add(mlesson);
					}
				}
			} catch (Exception e) {
				

			}
	}
	
	
	public List<ClassDetailEntity> getClassLessonList(String data){
		
			List<ClassDetailEntity> list = new ArrayList<ClassDetailEntity>();
			
			try {
				// A missing key in any entry discards the whole result and returns null rather
				// than a partial list; an empty lessonlist gives an empty list.
				JSONObject dataObject = new JSONObject(data);
				Log.e("mJsonArray", dataObject.toString());
				JSONArray mJsonArray = dataObject.getJSONArray("lessonlist");
				Log.e("mJsonArray", mJsonArray.toString());
				for(int i = 0; i < mJsonArray.length(); i++){

					JSONObject mJsonObject = mJsonArray.getJSONObject(i);
					ClassDetailEntity mClassDetailEntity = new ClassDetailEntity(
							mJsonObject.getString("lessionsid"),
							mJsonObject.getString("lessionstitle"),
							mJsonObject.getString("timelength"),
							mJsonObject.getString("teachername"),
							mJsonObject.getString("fileurl"),
							mJsonObject.getString("downloadurl"),
							mJsonObject.getString("classtitle"),
							mJsonObject.getString("jyfileUrl"),
							mJsonObject.getString("classid"),
							mJsonObject.getString("classimg"),
							mJsonObject.getInt("lessonnum"),
							false
					);
					list.add(mClassDetailEntity);
				}
				
				
			
			} catch (Exception e) {
				return null;
			}

		return list;
		
	}
	
	/**
	 * Tries the top-level pactclasses array first and returns as soon as it parses; only when that
	 * array is missing or one of its entries fails does it read lessonlist and the jytitle and
	 * jyfileUrl pair.
	 */
	public void jsonParse_secondList(String jsonStr){

		List<Lesson> data_lessonList = new ArrayList<Lesson>();
		List<PDFFileEntity> mPdfFileEntities = new ArrayList<PDFFileEntity>();
		JSONObject pactclasses_;
		try {
			JSONObject data = new JSONObject(jsonStr);
			JSONArray pactclasses;
			try {
				pactclasses = data.getJSONArray("pactclasses");
				// An empty pactclasses array returns at once, without trying lessonlist.
				if(pactclasses.length() == 0)return;
				for(int i=0; i<pactclasses.length(); i++){
					pactclasses_ = pactclasses.getJSONObject(i);
					Lesson mlesson = new Lesson(pactclasses_.getInt("classid"),pactclasses_.getString("classtitle"),pactclasses_.getString("timelength"),pactclasses_.getString("teacher"),pactclasses_.getInt("classpresent"));
					data_lessonList.add(mlesson);
				}
				
				return;
			} catch (Exception e) {
				
			}
			
			// No usable "pactclasses": fall back to "lessonlist"
			List<ClassDetailEntity> mClassDetailEntities = new ArrayList<ClassDetailEntity>();
			pactclasses = data.getJSONArray("lessonlist");
			for(int i=0;i<pactclasses.length(); i++){
				pactclasses_ = pactclasses.getJSONObject(i);
				ClassDetailEntity lesson = new ClassDetailEntity(
						pactclasses_.getString("lessionsid"),
						pactclasses_.getString("lessionstitle"),
						pactclasses_.getString("timelength"),
						pactclasses_.getString("teachername"),
						pactclasses_.getString("fileurl"),
						pactclasses_.getString("downloadurl"),
						pactclasses_.getString("classtitle"),
						pactclasses_.getString("jyfileUrl"),
						pactclasses_.getString("classid"),
						pactclasses_.getString("classimg"),
						pactclasses_.getInt("lessonnum"),
				false);
				mClassDetailEntities.add(lesson);
			}

			// getString throws instead of returning null when a key is missing, so a reply without
			// jytitle or jyfileUrl ends in the outer catch.
			if (data.getString("jytitle") != null && data.getString("jyfileUrl") != null) {
				PDFFileEntity mPdfFileEntity = new PDFFileEntity(data.getString("jytitle"), data.getString("jyfileUrl"));
				mPdfFileEntities.add(mPdfFileEntity);
			}

					
		} catch (Exception jsonException) {

		}
	}
	
	
	public List<ClassesInfo> getMyClassFirstLists(String jsonStr){
	
		JSONObject classes_ = null;
		List<ClassesInfo> data_classesList = new ArrayList<ClassesInfo>();

		try {
			// The reply must be a top-level JSON array, and each entry needs all eight keys read
			// below.
			JSONArray classes = new JSONArray(jsonStr);
			for(int i=0; i<classes.length(); i++){
				classes_ = classes.getJSONObject(i);
				ClassesInfo mClass = new ClassesInfo(classes_.getString("oid"), classes_.getInt("classid"),classes_.getString("classtitle"), classes_.getString("timelength"),classes_.getString("learning"), classes_.getInt("classpresent"),classes_.getString("teacher"), classes_.getString("class_content"));
				data_classesList.add(mClass);
			}
		
		} catch (Exception e) {
			try {
				classes_.getString("msg");
				classes_.getInt("returncode");
			} catch (Exception msgError) {
			}

			// Any failure, including text that is not an array or one entry with a missing key,
			// gives null rather than an empty list; an empty array gives an empty list.
			data_classesList = null;
		}
		
		return data_classesList;

		
	}
}
