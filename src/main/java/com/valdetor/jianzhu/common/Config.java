/*
 * Holds app-wide constants and a few mutable statics: integer codes for handler messages and UI
 * events, download status strings, broadcast action names, server endpoints, storage paths, paging
 * size and database names. No logic runs here. Callers compare incoming codes against these values
 * and read or assign the non-final fields directly, so those fields act as shared global state
 * with no locking.
 */
package com.valdetor.jianzhu.common;

import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;

public class Config {
	/**
	 * Readable and assignable from anywhere; it stays null until some caller assigns it, so
	 * readers must allow for null.
	 */
	public static PackageInfo appInfo;
	public static String userName;

	/**
	 * Negative, so it sits apart from the UI event codes below, which start at 0.
	 */
	public static final int NEED_PROGRESS_DIALOG = -1;
	// UI views
	public static final int PAUSE_DOWNLOAD = 0;
	public static final int DELETE_DOWNLOAD = 1;
	public static final int STOP_DOWNLOAD = 2;
	public static final int ADD_NEW_DOWN = 3;
	public static final int CLEAR_DOWNLOAD = 4;
	public static final int DOWNLOAD_FINISH = 5;
	public static final int LOAD_CLASS_IMG_OK = 6;//下载图片完成
	public static final int NEED_REFRESH_DOWN_SECONDLIST = 7;//需要刷新二级目录
	public static final int NEED_REFRESH_DOWN_FIRSTLIST = 8;//刷新一级目录
	public static final int INSERT_DOWN_DB = 9;//插入数据库
	public static final int NEED_REFRESH_DISKSPACE = 10;//刷新磁盘占用
	public static final int CHECK_UPDATE_NEW_VERSION = 11;//检测更新
	public static final int LOAD_DATA_ENPTY = 12;//数据为空
	public static final int UPDATE_RIGHT_EMPTY = 13;//右侧为空
	public static final int CHANGE_VIEW = 14;//改变视图
	public static final int RIGHT_PART_BTN_PRESS = 5;//右侧按钮
	public static final String VERSION = "1.0";
	//Log日志
	public static int LOG_ERR_EE =212;
	//登陆
	public static final int LOGIN_OK = 111;
	public static final int FUWUQIYICHANGJINGGAO = 111;
	public static int LOGIN_ERR_NET = 32;
	//提示数据请求注册
	public static int LOGIN_FROM_REG = 555;
	//班次
	public static final int BANCI_URL_ENTRY = 411;
	/**
	 * Each request family uses its own hundred-block: x11 marks the request entry, x12 success,
	 * x13 error and x14 no network, as 411 to 414 do here.
	 */
	public static final int BANCI_OK = 412;
	public static final int BANCI_ERR = 413;
	public static final int BANCI_NET_NO = 414;
	//科目
	public static final int SUBJECT_URL_ENTRY = 211;
	public static final int SUBJECT_OK = 212;
	public static final int SUBJECT_ERR = 213;
	public static final int SUBJSCT_NET_NO = 214;
	//列表
	public static final int COURSE_URL_ENTRY = 311;
	public static final int COURSE_OK = 312;
	public static final int COURSE_ERR = 313;
	public static final int COURSE_NET_NO = 314;
	//下载屏显
	public static final int UPDATE_RIGHT_PART = 422;
	//常量声明
	public static final String SHAREDPREFERENCEKEY = "hthaoxue";
	public static final String OFFLINE_SUCCESS = "com.ht.service.offlinesuccess";//更新我的列表
	public static final String OFFLINE_REFRESH = "com.ht.service.offlinerefresh";//更新数据
	public static final String OFFLINE_REFRESH_INSTER_DD = "com.ht.service.offlinerefreshInsterDD";//增加下载队列
	public static final String NETPATH_FIRSTLIST = "http://www.course-api.example/api/ccmobile/class.php";
	public static final String NETPATH_SECONDLIST = "http://www.course-api.example/api/ccmobile/lessonlist.php";
	public static final String NETPATH_LOGIN = "http://www.course-api.example/api/ccmobile/login.php";
	public static final String NETPATH_REG = "http://www.course-api.example/api/ccmobile/reg.php";
	/**
	 * Download states are strings, not ints, so a stored state must be matched with equals against
	 * these exact texts.
	 */
	public static final String DOWN_PAUSE = "2";//暂停
	public static final String DOWN_FINISH = "3";//完成
	public static final String DOWN_DOING = "1";//正在下载
	public static final String DOWN_WAIT = "-1";//等待下载
	//系统标识
	public static final int viewItemNum = 433;
	//缓存存放位置
	public static String LOCAL_CACHE_PATH = "mnt/sdcard/wangxiao/userdata/";
	/**
	 * Built once when the class loads, from the external storage root; it ends with a separator so
	 * a file name can be appended directly.
	 */
	public static String LOCAL_VIDEO_CACHE_PATH = Environment.getExternalStorageDirectory() + File.separator + "wangxiao" + File.separator + "userdata" + File.separator + "cache" + File.separator;
	/**
	 * Carries no storage root of its own; it begins and ends with a separator so it can sit
	 * between a root path and a file name.
	 */
	public static String LOCAL_DOWNLOAD_PATH = File.separator + "wangxiao" + File.separator + "userdata_download" + File.separator;
	//上传数据
	public static String SEND_LESSON_HISTORY = "http://www.course-api.example/api/ccmobile/lessonlog.php";
	//离线缓存数量
	public static String OFFLINE_TIME_CNT = "20";
	//引导显示
	public static final long INTRO_SHOW = 3000;
	public static final long VIDEO_DELAY = 360000;
	/**
	 * Starts at 0 until a caller assigns it.
	 */
	public static long totalTime;

	public static boolean loadThumb = true;
	public static boolean loadMore = false;
	public static int loadNum = 20;       //一页加载20条
	//数据库参数
	public static String dbName = "huatu";//数据库名称
	/**
	 * This name and version pair is separate from DB_NAME and DB_VERSION below; changing one pair
	 * leaves the other as it is.
	 */
	public static int dbVersion = 14;

	public static String DB_NAME = "haoxue";
	public static int DB_VERSION = 1;

	//检测更新
	public static String CHECK_UPDATE_URL = "http://app.update-host.example/download/Android/App_Mobile_verCheck.txt";


}
