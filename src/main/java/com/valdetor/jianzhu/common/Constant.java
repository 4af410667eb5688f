/*
 * Collects a second set of constants: integer handler message codes for loading, live play,
 * password change, registration and list loading, SharedPreferences file and key names, cache and
 * storage paths, web text size levels, and broadcast action strings. The paths are computed once,
 * when the class is first loaded, from the storage state at that moment. FileHelper takes its copy
 * buffer size from here.
 */
package com.valdetor.jianzhu.common;

import android.os.Environment;

import java.io.File;

public class Constant {
	
	/**
	 * Handler message codes; a receiver tells messages apart only by these ints, so a new code
	 * needs a value not already used by any message that receiver may get.
	 */
	public static final int CONNECT_ERROR = 31;
	public static final int LOADING_MSG = 32;
	public static final int LOAD_DATA_ENPTY = 33;
	public static final int UPDATE_RIGHT_PART = 34;
	public static final int UPDATE_RIGHT_EMPTY = 35;
	
	public static final int INTENT_TO_DOWNLOADMANGER = 36;
	public static final int INTENT_TO_DOWNLOADMANGER_BACK = 37;
	
	public static final int LOCAL_VIDEO_RETURNDATA = 38;
	public static final int LOCAL_VIDEO_RETURNDATA_ERROR = 39;
 
	//进入直播时处理网络请求返回的数据
	public static final int MIANSPLAY_STATIC_HANDER_DATA = 40;
	public static final int MIANSPLAY_STATIC_HANDER_DATA_ERROR = 41;
	//当正在直播的时候。如果要退出时需要向UI层显示提示信息的hander
	public static final int LIVE_TODAY_HANDLER_NO_DATA = 42;
	public static final int GO_TO_CLASS_CENTER_VIDEO_PLAY=43;
	//修改密码
	public static final int MODEFY_PASSWORD_ISNULL_CURRENTPASSWORD = 44;
	public static final int MODEFY_NEW_PASSWORD_ISNULL = 45;
	public static final int MODEFY_NEW_PASSWORD_ISNOT_SAME = 46;
	public static final int MODEFY_PASSWORD_SUCCESS = 47;
	public static final int MODEFY_USER_ERROR = 48;
	public static final int MODEFY_OPWD_ERROR = 49;
	public static final int MODEFY_NPWD_ERROR = 50;
	public static final int MODEFY_NETWORK_ERROR=51;
	
	
	public static final int EXAMTYPE_ADD_SUBJECT_ERROR = 52;
	
	/**
	 * 服务请求错误
	 * */
	public static final int SERVICE_REQUEST_ERROR = 53;
	/***注册*/
	public static int REGIITER_OK = 23;
	/**
	 * Like REGIITER_OK above, these registration codes are not final, so any caller can reassign
	 * them at run time and every reader sees the new value.
	 */
	public static int REGIITER_ERR_INFO = 24;
	public static int REGIITER_ERR_NET = 25;
	
	
	

	public static final int HANDER_RIGHTDATA = 6;
	public static final int HANDER_NET_ERROR = 8;
	public static final int HANDER_MAINSLIP_LEFT_VISIABLE = 9;
	public static final int HANDER_MAINSLIP_LEFT_INVISIABLE = 10;
	public static final int HANDER_MAINSLIP_RIGHT_VISIABLE = 11;
	public static final int HANDER_MAINSLIP_RIGHT_INVISIABLE = 12;

	public static final int HANDER_RETURN_CATEGORY_YEAR = 15;
	public static final int HANDER_RETURN_CATEGORY_YEAR_ERROR = 16;

	public static final int HANDER_RETURN_DATA_ERROR = 7;

	public static final int MAX_BOFANG_NUM = 100000;

	/**
	 * Thirty days in milliseconds: 30 * 24 * 60 * 60 * 1000 = 2,592,000,000, above the int maximum
	 * of 2,147,483,647, so the leading 30L makes the whole product long arithmetic.
	 */
	public static final long EXPIRATION_TIME = 30L * 24 * 60 * 60 * 1000;

	public static final int INTENT_TO_SELECTTYPE = 17;

	public static final int INTENT_TO_SELECTTYPE_BACK = 18;

	public static final int MYCLASS_NO_DATA = 19;
	public static final int MYCLASS_LOAD_MSG = 20;
	public static final int MYCLASS_CONNECT_ERROR = 21;
	public static final int MYCLASS_NO_LOGIN = 44;
	public static final int LOAD_FIRSTLIST_OK = 22;
	public static final int LOAD_FIRSTLIST_ERR = 26;
	public static final int LOAD_SECONDLIST_OK = 27;
	public static final int LOAD_THREELIST_OK = 28;
	public static final int LOAD_SECONDLIST_ERR = 29;
	public static final int LOAD_SECONDLIST_ISNULL = 30;

	public static final String SHARED_PREFERENCES_UPDATA_TITLEDATA = "ht_sp_updata_titledata";
	public static final String SHARED_PREFERENCES_CATEGORY_DATA = "ht_sp_category_data";
	public static final String SHARED_PREFERENCES_DIQU_DATA = "ht_sp_diqu_data";
	public static final String SHARED_PREFERENCES_KEMU_DATA = "ht_sp_kemu_data";
	public static final String SHARED_PREFERENCES_SHARE = "ht_sp_share";
	public static final String SHARED_PREFERENCES_SHARE_DATA = "ht_sp_share_data";
	public static final String SHARED_PREFERENCES_FILECACHE = "ht_sp_file";
	public static final String SHARED_USERNAME_USERID_DATA = "ht_sp_username_id_data";
	public static final String NAME_SAVE_USER_NAME = "UserName";
	public static final String NAME_SAVE_USER_PASSWORD = "UserPassword";
	public static final String NAME_SAVE_USER_ID = "UserId";
	public static final String NAME_SAVE_USER_INFO = "userInfo";

	public static final long NET_CACHE_SECONDS = 10 * 60; // 10min
	/**
	 * 88 * 24 * 60 * 60 = 7,603,200 seconds, small enough to compute in int before widening to
	 * long.
	 */
	public static final long SHARE_SESSION_SECONDS = 88 * 24 * 60 * 60; // 88days

	/**
	 * Evaluated once at class load, so it keeps the storage root seen then; it ends with a slash
	 * so CACHE_PATH can append directly.
	 */
	public static final String HT_HOME_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/htexam/";
	public static final String CACHE_PATH = HT_HOME_PATH + "cache/";
	public static final int FILE_READ_BUFFER = 8192;
	/**
	 * Same directory as CACHE_PATH but without the trailing slash.
	 */
	public static final String CACHE_FILE = HT_HOME_PATH + "cache";
	/**
	 * Joins a literal /data prefix with the data directory path, so on a device whose data
	 * directory is /data it yields /data/data/com.ht.exam/newsCache.
	 */
	public static final String LIST_FILENAME = "/data"
			+ Environment.getDataDirectory().getAbsolutePath()
			+ "/com.ht.exam/newsCache";// 列表新闻缓冲文件名

	/**
	 * Has no trailing separator, so a separator must be added before a file name.
	 */
	public static final String SDCARD_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "haoxue" + "/images"; // SD卡图片路径

	/**
	 * Text size levels rise in order from 0, smallest, to 4, largest.
	 */
	public static final int WEBVIEW_TEXTSIZE_SMALLEST = 0;
	public static final int WEBVIEW_TEXTSIZE_SMALLER = 1;
	public static final int WEBVIEW_TEXTSIZE_NOMORL = 2;
	public static final int WEBVIEW_TEXTSIZE_LARGER = 3;
	public static final int WEBVIEW_TEXTSIZE_LARGEREST = 4;
	// downservice action
	public static final int VIDEO_DOWNLOADSERVICE_REFRESH_PROGRESS = 13;
	public static final int VIDEO_DOWNLOADSERVICE_FINISH = 14;
	public static final int VIDEO_DOWNLOADSERVICE_EXCEPTION = -1;

	/**
	 * These three action strings have exactly the same text as the ones in Config, so a broadcast
	 * sent with either class's value matches a receiver filtering on the other's.
	 */
	public static final String OFFLINE_SUCCESS = "com.ht.service.offlinesuccess";// 更新我的列表
	public static final String OFFLINE_REFRESH = "com.ht.service.offlinerefresh";// 更新数据
	public static final String OFFLINE_REFRESH_INSTER_DD = "com.ht.service.offlinerefreshInsterDD";// 增加下载队列
	public static final String VIDEO_OFFLINE_START = "com.hx.yixue.exam.service.VideoDownLoadService";

	private static Constant instance;

}
