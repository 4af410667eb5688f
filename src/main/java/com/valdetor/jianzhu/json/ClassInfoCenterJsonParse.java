/*
 * Parses a course-detail JSON reply into a CourseInfo, a teacher list and a lesson list, then
 * posts a message to ClassCenterVideoPlayActivity.classInfoHandler so the activity can read the
 * results through the getters. The course, teacher and lesson fields are static, so every instance
 * shares them and the next centerClassParse call replaces them. The teacher and lesson lists are
 * cleared and refilled in place, so a list a caller got from a getter earlier also changes. The
 * Temp lists are separate slots that callers set and read themselves, and parsing never touches
 * them.
 */
package com.valdetor.jianzhu.json;

import com.valdetor.jianzhu.activity.ClassCenterVideoPlayActivity;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.model.CourseInfo;
import com.valdetor.jianzhu.model.SectionLesson;
import com.valdetor.jianzhu.model.TeacherInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassInfoCenterJsonParse {

	
	public static ClassInfoCenterJsonParse instance;
	
	private JSONObject firstJson;
	private JSONObject courseJSon;
	
	/**
	 * Static, unlike the JSON fields below, so all instances share the last parsed course.
	 */
	private static CourseInfo courseInfo;
	private static List<SectionLesson> sectionLessons;
	private static List<TeacherInfo> teacherInfos;
	
	/**
	 * Set and read only through the Temp accessors; the constructor starts them as empty lists.
	 */
	private List<SectionLesson> sectionLessonsTemp;
	private List<TeacherInfo> teacherInfosTemp;
	
	private JSONArray teacherinfo;
	private JSONArray audition;
	private JSONArray part;
	private JSONArray chapter;
	private JSONArray section;
	
	private Map<String,TeacherInfo> map = null;
	
	public ClassInfoCenterJsonParse(){
		sectionLessonsTemp = new ArrayList<SectionLesson>();
		teacherInfosTemp = new ArrayList<TeacherInfo>();
		map = new HashMap<String, TeacherInfo>();
	}
	
	public static ClassInfoCenterJsonParse getInstance(){
		
		if (instance == null)
			instance = new ClassInfoCenterJsonParse();
		
		return instance;
	}
	
	/**
	 * Parses the course JSON and notifies the play activity (HANDER_RIGHTDATA on success,
	 * HANDER_RETURN_DATA_ERROR on any failure).
	 * 
	 */
	public void centerClassParse(String temp,String classId){
		
		try {
			
			// temp must be JSON object text whose "course" member is an object; getJSONObject
			// throws when that member is not an object.
			firstJson = new JSONObject(temp);
			
			if(firstJson.has("course")){
				
				courseJSon = firstJson.getJSONObject("course");
				
				if(courseJSon != null){
					
					// The course object is replaced before the arrays are parsed, so if a later
					// key fails, getCourseInfo returns this new, partly filled object.
					courseInfo = new CourseInfo();
					
					// getJSONArray throws when the key is missing, so a course without
					// "teacherinfo" ends in HANDER_RETURN_DATA_ERROR.
					teacherinfo = courseJSon.getJSONArray("teacherinfo");
					
					if(null != teacherinfo){
						
						if(teacherInfos != null){
							teacherInfos.clear();
						}else{
							teacherInfos = new ArrayList<TeacherInfo>();
						}
						
						for(int i = 0;i < teacherinfo.length();i++){
							
							TeacherInfo Info = new TeacherInfo();
							JSONObject mJsonObject = teacherinfo.getJSONObject(i);
							
							// Every teacher entry needs all four keys; getString throws on any
							// missing one, and the whole parse then ends in
							// HANDER_RETURN_DATA_ERROR.
							Info.setTeacherIntro(mJsonObject.getString("teacher_intro"));
							Info.setTeacherName(mJsonObject.getString("teacher_name"));
							Info.setTeacherPicUrl(mJsonObject.getString("teacher_picurl"));
							Info.setTeacherSimpleIntro(mJsonObject.getString("teacher_simple_intro"));
							
							teacherInfos.add(Info);
						}
					}
					
					// Audition lessons come first with flag "0", then the course sections with
					// flag "1": 2 auditions and 3 sections give a 5-item list in that order. If
					// teacherinfo failed above, this line is never reached and the previous
					// course's lessons stay.
					if(sectionLessons != null){
						sectionLessons.clear();
					}else{
						sectionLessons = new ArrayList<SectionLesson>();
					}
					
					// Like teacherinfo, "audition" is required: a missing key throws and the parse
					// reports an error.
					audition = courseJSon.getJSONArray("audition");
					
					if(audition != null){
						
						for(int i = 0;i < audition.length();i++){
							
							SectionLesson sectionLesson = new SectionLesson();
							JSONObject mJsonObject = audition.getJSONObject(i);
							
							sectionLesson.setSectionFlag("0");
							sectionLesson.setSectionName(mJsonObject.getString("audition_name"));
							sectionLesson.setSectionUrl(mJsonObject.getString("audition_url"));
							sectionLesson.setSectionId(mJsonObject.getString("audition_id"));
							
							sectionLessons.add(sectionLesson);
						}
					}
					
					part = courseJSon.getJSONArray("part");
					
					if(part != null){
						
						if(part.length() > 0){
							// Only the first part and, below, its first chapter are read; sections
							// in any other part or chapter are not added.
							chapter = part.getJSONObject(0).getJSONArray("chapter");
						}
						
						// "part" 为空时没有课节
						if(part.length() > 0 && chapter.length() > 0){
							
							JSONObject chapterJsonObject = chapter.getJSONObject(0);
							
							// Sections are added only when that chapter's iscourse is the string
							// "1"; otherwise the list holds only the auditions.
							if(chapterJsonObject.has("iscourse") && chapterJsonObject.getString("iscourse").equals("1")){
								
								section = chapterJsonObject.getJSONArray("section");
						
								if(section.length() > 0){
									
									for(int i = 0;i < section.length();i++){
										
										SectionLesson sectionLesson = new SectionLesson();
										JSONObject mObject = section.getJSONObject(i);
										sectionLesson.setSectionFlag("1");
										sectionLesson.setSectionId(mObject.getString("section_id"));
										sectionLesson.setSectionName(mObject.getString("section_name"));
										sectionLesson.setSectionTry(mObject.getString("section_try"));
										sectionLesson.setSectionTeacher(mObject.getString("section_teacher"));
										sectionLesson.setSectionUrl(mObject.getString("section_url"));
										
										sectionLessons.add(sectionLesson);
									}
								}
							}
						}
					}
					
					// These fields are optional: each is copied only when present, so a missing
					// key leaves that field unset instead of failing the parse.
					if(courseJSon.has("category_id")){
						courseInfo.setCategory_id(courseJSon.getString("category_id"));
					}
					if(courseJSon.has("id")){
						courseInfo.setId(courseJSon.getString("id"));
					}
					if(courseJSon.has("course_hour")){
						courseInfo.setCourse_hour(courseJSon.getString("course_hour"));
					}
					if(courseJSon.has("price")){
						courseInfo.setPrice(courseJSon.getString("price"));
					}
					if(courseJSon.has("subject_id")){
						courseInfo.setSubject_id(courseJSon.getString("subject_id"));
					}
					if(courseJSon.has("content")){
						courseInfo.setContent(courseJSon.getString("content"));
					}
					if(courseJSon.has("name")){
						courseInfo.setName(courseJSon.getString("name"));
					}
					if(courseJSon.has("picurl")){
						courseInfo.setPicurl(courseJSon.getString("picurl"));
					}
					
					// Sent only after every field is filled, so the activity can read the getters
					// when it handles HANDER_RIGHTDATA.
					ClassCenterVideoPlayActivity.classInfoHandler.sendEmptyMessage(Constant.HANDER_RIGHTDATA);
				}
			}else{
				// 没有 "course"(如课程不存在)也通知关闭等待框
				ClassCenterVideoPlayActivity.classInfoHandler.sendEmptyMessage(Constant.HANDER_RETURN_DATA_ERROR);
			}
		} catch (Exception e) {
			// temp 为 null(请求失败)时 new JSONObject 抛出 NullPointerException，
			// 同样发 HANDER_RETURN_DATA_ERROR
			ClassCenterVideoPlayActivity.classInfoHandler.sendEmptyMessage(Constant.HANDER_RETURN_DATA_ERROR);
		}
	}
	
	/**
	 * Teachers of the last parsed course.
	 * @return
	 */
	public List<TeacherInfo> getTeacherInfo(){
		
		// Null until the first parse reaches the teacherinfo array.
		if(teacherInfos == null){
			return null;
		}
		
		return teacherInfos;
	}
	
	/**
	 * Audition and section lessons of the last parsed course.
	 * @return
	 */
	public List<SectionLesson> getSectionLessons(){
		
		// Null until a parse gets past teacherinfo; after that it is a list, possibly empty.
		if(sectionLessons == null){
			return null;
		}
		
		return sectionLessons;
	}
	
	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to it show
	 * through getTempSectionLessons.
	 */
	public void setTempSectionLessons(List<SectionLesson> sectionLessons){
		sectionLessonsTemp = sectionLessons;
	}
	
	public List<SectionLesson> getTempSectionLessons(){
		
		if(sectionLessonsTemp == null){
			return null;
		}
		
		return sectionLessonsTemp;
	}
	
	public void setTempTeacherInfoS(List<TeacherInfo> teacherInfos){
		
		teacherInfosTemp = teacherInfos;
	}
	
	public List<TeacherInfo> getTempTeacherInfoS(){
		
		if(teacherInfosTemp == null){
			return null;
		}
		
		return teacherInfosTemp;
	}
	
	public CourseInfo getCourseInfo(){
		
		// Null before any parse; after a failed parse it can be a partly filled object.
		if(courseInfo == null){
			return null;
		}
		
		return courseInfo;
	}
}
