/*
 * Reads and writes small user settings, each kind in its own SharedPreferences file: the chosen
 * area and its id, a first-run flag, a number loaded into Manager.SelectItem, and a video storage
 * path. An instance reads the saved login (user id, name and decrypted password) from the
 * "loginstate" file. findHyIcon maps a membership level name to its badge drawable.
 */
package com.valdetor.jianzhu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.model.Dev_MountInfo;

import java.util.HashMap;
import java.util.Map;

public class UserUtil {

	/**
	 * Filled by getUser and returned directly, so each call overwrites and hands back the same map
	 * object.
	 */
	private Map<String, String> userData;

	public interface ICallback {
		public void funs();
	}

	public static String USER_PASSWORD,USER_STRING,uSER_ID;
	public static boolean iS_USER_INFO;
	public static String BUY_CLASSES_ORDER_STRING = "1";
	public static final String SHAREOREFER_FIRST = "user_first";
	public static final String SHAREOREFER_AREA = "user_area";
	public static final String SHARE_WEB_NUM = "web_number";
	public static final String SHARE_USER_VOIDE_PATH = "video_path";
	public static final String SHARE_USER_INFO = "user_info";

	private SharedPreferences preferences;
	private Context context;

	public UserUtil(Context context) {
		this.context = context;
		userData = new HashMap<String, String>();
	}

	/**
	 * Both values go into the "user_area" file under the keys "area" and "id"; commit writes them
	 * synchronously before returning.
	 */
	public static void setUserArea(Context context, String area,String id) {

		SharedPreferences preferences = context.getSharedPreferences(
				SHAREOREFER_AREA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("area", area);
		editor.putString("id", id);
		editor.commit();
	}

	/**
	 * Missing keys come back as empty strings, so the map always holds both keys with non-null
	 * values.
	 */
	public static Map<String, String> getUserArea(Context context) {
		
		Map<String, String> data = new HashMap<String, String>();
		
		SharedPreferences preferences = context.getSharedPreferences(SHAREOREFER_AREA, Context.MODE_PRIVATE);
		
		data.put("area", preferences.getString("area", ""));
		data.put("id", preferences.getString("id", ""));
		
		return data;
		
	}

	public static void setFirst(Context context, boolean isFirst) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREOREFER_FIRST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("first", isFirst);
		editor.commit();

	}

	public static boolean getFirst(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(
				SHAREOREFER_FIRST, Context.MODE_PRIVATE);

		// Defaults to false when setFirst has never run.
		return preferences.getBoolean("first", false);

	}

	/**
	 * Pairs with getNumber, which reads the same "num" key.
	 */
	public static void setTextNum(Context context, int num) {

		SharedPreferences preferences = context.getSharedPreferences(
				SHARE_WEB_NUM, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("num", num);
		editor.commit();
	}

	public static void setVideoPaht(Context context, String path) {

		SharedPreferences preferences = context.getSharedPreferences(
				SHARE_USER_VOIDE_PATH, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("path", path);
		editor.commit();

	}

	public static String getVideoPath(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(
				SHARE_USER_VOIDE_PATH, Context.MODE_PRIVATE);

		// With no saved path, the default comes from Dev_MountInfo.getSDCardPath().
		return preferences.getString("path", Dev_MountInfo.getSDCardPath());// 获取外置存储卡路劲
	}

	/**
	 * Returns nothing; it stores the saved number, or 2 when none is saved, straight into the
	 * static Manager.SelectItem.
	 */
	public static void getNumber(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(
				SHARE_WEB_NUM, Context.MODE_PRIVATE);

		Manager.SelectItem = preferences.getInt("num", 2);
	}

	public Map<String, String> getUser() {

		SharedPreferences preferences = this.context.getSharedPreferences(
				"loginstate", Context.MODE_PRIVATE);
		String userid = preferences.getString("userid", "");
		String name = preferences.getString("name", "");
		String password = preferences.getString("password", "");
		// The password is stored encrypted and decrypted here with TripleDES.keyDecrypt; an empty
		// saved value is still passed through it.
		password = TripleDES.keyDecrypt(password);

		userData.put("userid", userid);
		userData.put("name", name);
		userData.put("password", password);
		return userData;
	}

	public static int findHyIcon(String name) {

		// A null name or any unmatched name keeps this transparent color resource, so callers
		// always get a usable id.
		int id = R.color.transparent;

		if (name != null) {

			// Six fixed level names map in order to lv1 through lv6.
			if (name.equals("注册会员")) {
				id = R.drawable.lv1;

			} else if (name.equals("普通会员")) {
				id = R.drawable.lv2;
			} else if (name.equals("铜卡会员")) {
				id = R.drawable.lv3;
			} else if (name.equals("银卡会员")) {
				id = R.drawable.lv4;
			} else if (name.equals("金卡会员")) {
				id = R.drawable.lv5;
			} else if (name.equals("钻石会员")) {
				id = R.drawable.lv6;
			}
		}

		return id;
	}

}
