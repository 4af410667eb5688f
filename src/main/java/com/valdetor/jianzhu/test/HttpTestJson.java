/*
 * Tries LocalJsonSave by hand: storing two entries, reading back the stored JSON, updating entry
 * "123", and building a sample download record. None of its method names start with "test", so the
 * runner skips them all.
 */
package com.valdetor.jianzhu.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.valdetor.jianzhu.common.LocalJsonSave;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTestJson extends AndroidTestCase{
	
	public  HttpTestJson() {
	}
	
	public  void  save() throws Exception{
		LocalJsonSave mLocalJsonSave  = new LocalJsonSave();
		
		
		
		// Both entries share the value "1321", differing only by key.
		mLocalJsonSave.saveJson("123", "1321");
		mLocalJsonSave.saveJson("321", "1321");
		
		
	}
	public void read() throws Exception{
		
		LocalJsonSave mLocalJsonSave  = new LocalJsonSave();
		
		Log.e("local", mLocalJsonSave.getLocalJson());
		
		
	}
	public void delet() {
	 	LocalJsonSave mLocalJsonSave  = new LocalJsonSave();
		// Acts on the entry saved under "123" by save().
		mLocalJsonSave.updateJson("123", true);
		
	}
	
	/**
	 * Builds one sample record under "downclass" and only logs it, without saving it.
	 */
	public void down()throws Exception{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("data", "1");
			JSONArray mJsonArray = new JSONArray();
			
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("videoId", "A9A5467019E7CC259C33DC5901307461");
			mJsonObject.put("videoName", "试听课程");
			mJsonObject.put("lessonId", "课件的id 课件的唯一标示");
			mJsonObject.put("classId","课件所属班的id");
			mJsonObject.put("className", "课件所属班的名字");
			mJsonArray.put(mJsonObject);
			jsonObject.put("downclass", mJsonArray);
			Log.e("mjson", jsonObject.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	

}
