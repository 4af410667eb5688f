/*
 * Exercises the app's remote data calls on a device: each method fetches a course, exam, live or
 * order resource through the singleton HttpBackFServiceData, HttpDownload or ServerShopHttp and
 * writes the reply to the error log, asserting nothing. A few methods try out local helpers
 * instead: slicing the file name off an image URL, the file cache in AsyncImageUtil, and building
 * and editing JSONObject trees. Under the JUnit 3 runner behind AndroidTestCase, only public
 * no-argument methods whose names start with "test" run automatically; the rest must be invoked by
 * hand. Methods that read the login state depend on getContext(), which the runner supplies.
 */
package com.valdetor.jianzhu.test;

import android.annotation.TargetApi;
import android.test.AndroidTestCase;
import android.util.Log;

import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.json.OpenKeMuDetailParse;
import com.valdetor.jianzhu.model.Exam_LeiBie;
import com.valdetor.jianzhu.net.HttpBackFServiceData;
import com.valdetor.jianzhu.net.HttpDownload;
import com.valdetor.jianzhu.net.HttpToServiceUrl;
import com.valdetor.jianzhu.net.ServerShopHttp;
import com.valdetor.jianzhu.util.AsyncImageUtil;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTest extends AndroidTestCase {
	public HttpTest() {
	}

	/**
	 * Downloads the lesson JSON for argument 1, parses it into Exam_LeiBie entries and logs each
	 * entry's name; an empty list logs nothing.
	 */
	public void testGetLeibie() throws Exception {
		String path = new HttpToServiceUrl().getMyLessonJsonUrl(1);
		HttpDownload httpDownload = new HttpDownload(path);
		String ssString = httpDownload.getContent(30);
		OpenKeMuDetailParse openKeMuDetailParse = new OpenKeMuDetailParse();
		List<Exam_LeiBie> ssEs = openKeMuDetailParse.getExamTypeData(ssString);
		for (Exam_LeiBie ss : ssEs) { 
			Log.e("content", ss.getTname() + "....");
		}
	}

	/**
	 * Fetches the second-level class list for id 9944 and logs the returned object, which must be
	 * non-null or toString() throws.
	 */
	public void testGet() throws Exception {
		JSONObject ss = HttpBackFServiceData.getInstance().getSecondClassListNames(
				"9944");
		Log.e("contentID", ss.toString());
	}

	public void testGetSe() {
	}

	public void testGetbanciInfo() throws Exception {
		HttpBackFServiceData.getInstance().getBanCiInfo(510814);
	}

	public void getClassList() throws Exception {

		 HttpBackFServiceData.getInstance().getKeMuClass(121, 23, 0,"kmid");
		
	}

	/**
	 * Same call as testGet with a different id, under a name the runner also picks up.
	 */
	public void test() throws Exception {
		JSONObject ss = HttpBackFServiceData.getInstance().getSecondClassListNames(
				"511477");

		Log.e("contentSS", ss.toString());

	}

	/**
	 * Takes the first element of the stored login state, so a login must have been saved on the
	 * device beforehand.
	 */
	public void getMyBuyClass() throws Exception {
		String[] ssStrings = SharedTool.getInstance().readLoginState(
				getContext());
		Log.e("httpDownload", ssStrings[0]);
		String temp = "";
		HttpBackFServiceData.getInstance().getMyBuyClassNames(
				ssStrings[0], temp);
		Log.e("httpDownload", temp);

	}

	public void getMyClass() throws Exception {

		HttpBackFServiceData.getInstance().getExamCategory("22");
		Log.e("paths", "ss");

	}

	// 获取专业考试的科目列表
	public void getGeneralCourseSubject() {
		HttpBackFServiceData.getInstance().getExamSubject("23");
	}

	// 获取专业推荐课程
	public void getPiLiangCourse() {

		HttpBackFServiceData.getInstance().getPiLiangCourse("24", "138", "99");

	}

	// 获取真题分年的列表

	public void getXueYear() {
		HttpBackFServiceData.getInstance().getYearCourse("94");

	}

	// 获取课程的简单介绍
	public void getClassCoureInfo() {
		// The course id "100" is passed as a string and the reply comes back as raw text.
		String ss = HttpBackFServiceData.getInstance().getClassCoureInfo("100");
		// 课程 id，
		String temp = null;
		// If parsing fails, temp stays null and the Log.e call below logs "null".
		try {
			// Parsing and re-serializing normalizes the reply to compact JSON.
			temp = new JSONObject(ss).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("paths", String.valueOf(temp));

	}
	public void getString(){
		String ssString = "http://www.school.example/images/class/20150326100127_45936.jpg";

		// For the URL above, lastIndexOf finds the slash before the file name.
		int selectionStart = ssString.lastIndexOf("/");
		int length = ssString.length();
		// Skipping one character drops the slash and yields "20150326100127_45936.jpg".
		String ssString2 = ssString.substring(selectionStart+1);
		Log.e("ssString2", ssString2);
		// Starting at the slash itself yields "/20150326100127_45936.jpg".
		String ssString3 = ssString.substring(selectionStart, length);

		Log.e("ssString2", ssString3);
	}
	 public void  downLoadIamge(){
		 
		 try {
			// A second run returns the cached file path without a network request.
			String path = 	AsyncImageUtil.getImage("http://www.school.example/images/class/20140930153211_689172.jpg", Constant.SDCARD_DIR);
				Log.e("uri", path.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
	 
	/**
	 * JSONArray.remove(int), used below, exists only from API level 19.
	 */
	@TargetApi(19)
	 public void jsonAA(){
		 JSONObject  jsonObject = new JSONObject();
		 
		 try {
			jsonObject.put("data", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		 JSONArray jsonArray = new JSONArray();
			JSONObject jsonarr = new JSONObject();
			try {
				jsonarr.put("id", "id");
				jsonarr.put("name", "name");
				jsonArray.put(jsonarr);
				JSONObject jsonarr2 = new JSONObject();
				jsonarr2.put("id", "id12");
				jsonarr2.put("name", "name12");
				jsonArray.put(jsonarr2);
				jsonObject.put("dataarr", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e("onjects", jsonObject.toString());
			JSONObject mJsonObject1 = null;
			
			try {
				// Parsing the serialized text gives a separate tree, so appending id1 below leaves
				// jsonObject unchanged.
				mJsonObject1 = new JSONObject(jsonObject.toString());
	  
				JSONArray mJsonArray =	mJsonObject1.getJSONArray("dataarr");
				
				JSONObject jsonarr1 = new JSONObject();
				jsonarr1.put("id", "id1");
				jsonarr1.put("name", "name1");
				
				mJsonArray.put(jsonarr1);
				mJsonObject1.put("dataarr", mJsonArray);
				Log.e("onjects", mJsonObject1.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				
				// Parses the three-entry array again and removes the entry with id "id1" appended
				// above, leaving two entries in the logged object.
				JSONObject mJsonObject = new JSONObject(mJsonObject1.toString());
				JSONArray mJsonArray =	mJsonObject.getJSONArray("dataarr");
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject jsonObject2 = mJsonArray.getJSONObject(i);
					String ss = jsonObject2.getString("id");
					if(ss.equals("id1")){
						mJsonArray.remove(i);
					}
				}
				mJsonObject.put("dataarr", mJsonArray);
				Log.e("onjects", mJsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
	 }
	 
	 
	 
	 public void testGetLive()throws Exception{

		String temp =	HttpBackFServiceData.getInstance().getLiveToday("http://test.example/zhibo/url/zhibo.json");
		Log.e("temp", "temp"+temp);
	 }
	 public void testPost()throws Exception{
		 // The first element of the saved login state is sent to the subject endpoint.
		 String ssStrings = SharedTool.getInstance().readLoginState(getContext())[0]; 
		 Log.e("temp", "temp22"+ssStrings);
		 String temp = HttpBackFServiceData.getInstance().getObtainsubjectData(ssStrings);
		 Log.e("temp", "temp"+temp);
		 
	 }
	 public void testPostGet()throws Exception{
		 String ssStrings = SharedTool.getInstance().readLoginState(getContext())[0]; 
		 Log.e("temp", "temp22"+ssStrings);
		 // Adds subject 35 with its display name for the logged-in user.
		 String temp = HttpBackFServiceData.getInstance().getAddsubjectUrl(ssStrings, "35", "物业管理师");
		 Log.e("temp", "temp"+temp);
		 
	 }
	 
	 
	 public void updateOrder() throws Exception{
		 
		 ServerShopHttp serverShopHttp = new ServerShopHttp();
		 String orderNumber = "HXAPP1505141626258800";
		 
		// Builds the order update URL from the URL-encoded order number, a comma-separated id
		// list, an amount and a shop key.
		String httpurl = serverShopHttp.getBuyUpte(URLEncoder.encode(orderNumber), "511194,511742", "0.01", "YOUR_SHOP_KEY");
			
		
		 String ssString = new HttpDownload(httpurl).getContent(0);
		 Log.e("orderNumber_ssString", ssString);
	 }
}
