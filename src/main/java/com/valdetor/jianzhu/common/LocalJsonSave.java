/*
 * Keeps a list of offline videos as JSON in one file on external storage: an object with a data
 * flag and a videoArr array of videoId and videoName entries. saveJson reads the file through
 * getLocalJson, appends an entry and rewrites the whole file through saveOfflineJson. updateJson
 * reads it the same way, drops matching entries and rewrites it. When storage is not mounted,
 * reads return an empty string and writes do nothing.
 */
package com.valdetor.jianzhu.common;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将数据保存到本地文件
 * **/
public class LocalJsonSave {
	/**
	 *  将视频信息追加保存到本地json文件
	 *  videoId  视频id
	 *  titleName   视频名称
	 * **/
	public void saveJson(String videoId,String titleName){
		JSONObject jsonObject = null;
		String temp = getLocalJson();
		if(!temp.equals("") && temp != null){
			try {
				jsonObject = new JSONObject(temp);
				// 文件不是有效的json或没有videoArr时，下面按新文件保存本条
				JSONArray jsonArray = jsonObject.getJSONArray("videoArr");
				JSONObject mJsonObject = new JSONObject();
				jsonObject.put("data", "1");
				mJsonObject.put("videoId",videoId);
				mJsonObject.put("videoName",titleName);
				jsonArray.put(mJsonObject);
				jsonObject.put("videoArr", jsonArray);
			} catch (Exception e) {
				// Discarding the object sends control to the fresh-object branch below, so the
				// file is overwritten with a list holding only this entry.
				jsonObject = null;
			}
		}
		if(jsonObject == null){
			jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			JSONObject mJsonObject = new JSONObject();
			try {
				jsonObject.put("data", "1");
				mJsonObject.put("videoId",videoId);
				mJsonObject.put("videoName",titleName);
				jsonArray.put(mJsonObject);
				jsonObject.put("videoArr", jsonArray);
			} catch (Exception e) {
			}
		}
		saveOfflineJson(jsonObject.toString());
	}
	
	/** 根据视频的code删除指定视频
	 *   flag 是否需要删除
	 *   videoCode  判断条件
	 *   **/
	public void updateJson(String videoCode,boolean flag){
		String temp = getLocalJson();
		try {
			if(flag){
				// An empty or unparsable file makes this constructor throw JSONException, which is
				// caught below, so the file is left as it was.
				JSONObject mJonObject  = new JSONObject(temp);
				JSONArray mJsonArray = mJonObject.getJSONArray("videoArr");
				// After a removal the next entry shifts into index i, so i steps back to check it
				// too; for ids a, a, b with a removed, index 0 is checked twice and only b
				// remains.
				for (int i = 0; i < mJsonArray.length(); i++) {
					if(mJsonArray.getJSONObject(i).getString("videoId").equals(videoCode)){
						mJsonArray.remove(i);
						i--;
					}
				}
				mJonObject.put("videoArr", mJsonArray);
				saveOfflineJson(mJonObject.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 保存json 到本地 **/
	private void saveOfflineJson(String jsonStr){
		if (Environment.getExternalStorageState().equals("mounted")) {
			String localpath = "mnt/sdcard/haoxue/userdata/";
			File mfile = new File(localpath);
			if (!mfile.exists()) {
				mfile.mkdirs();
			}
			File file = new File(localpath+ "haoxue_offline_video.dat");
			try {
				// Opened with append false, so each save replaces the file's contents with the
				// full JSON text.
				FileOutputStream outStream = new FileOutputStream(file, false);
				OutputStreamWriter writer = new OutputStreamWriter(outStream,
						"UTF-8");
				writer.write(jsonStr);
				writer.flush();
				writer.close();
				outStream.close();
			} catch (Exception e) {
			}
		}
	}

	
	/** 获取本地文件的json 数据 **/
	public String getLocalJson(){
		if (Environment.getExternalStorageState().equals("mounted")) {
			String localpath = "mnt/sdcard/haoxue/userdata/";
			File mfile = new File(localpath);
			if (!mfile.exists()) {
				mfile.mkdirs();
			}
			localpath += "haoxue_offline_video.dat";
			File filem = new File(localpath);
			// A missing file yields an empty string, which saveJson treats as the start of a new
			// list.
			if (!filem.exists()) {
				return "";
			}
			try {
				StringBuffer sb = new StringBuffer();
				BufferedReader br = new BufferedReader(new FileReader(filem));
				String line = null;
				// saveOfflineJson writes the JSON as one line, so joining the lines without breaks
				// gives back the same text.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				return sb.toString();
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

}
