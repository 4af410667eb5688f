/*
 * Static helpers for network state, the login and Wi-Fi flags kept by SharedTool, and a file cache
 * under Constant.CACHE_PATH keyed by name. Others cover layout and screen values, prices,
 * play-address ids, the app version and string checks. The cache methods work as a set:
 * saveLeftData writes a key's file and getLocalCatche reads it back. isModefyFile and
 * isModefyFile2 judge the file's age from its modification time.
 */
package com.valdetor.jianzhu.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.RelativeLayout;

import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.mbean.ShopClassListItemDetail;
import com.valdetor.jianzhu.model.MyClassDetail;
import com.valdetor.jianzhu.model.VideoUserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class Utils {

	/**
	 * 网络是否连接
	 */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// disconnected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否wifi网络
	 */
	public static boolean isWifiConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 是否设置了仅在wifi下播放和下载
	 */
	public static boolean getOnlyWifi(Context context) {
		return SharedTool.getInstance().readWifiState(context);
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLogin(Context context) {
		String[] ss = SharedTool.getInstance().readLoginState(context);
		// The first and second entries of the stored login state must both be non-null and
		// non-empty; if either is missing, the user counts as logged out.
		return ss[0] != null && !ss[0].equals("") && ss[1] != null && !ss[1].equals("");
	}

	// 缓存文件是否存在
	public static boolean isfileIsExists(String key) {
		return new File(getfileIsExistsPath(key)).exists();
	}

	// 缓存文件路径
	public static String getfileIsExistsPath(String key) {
		return Constant.CACHE_PATH + key;
	}

	/**
	 * 读取缓存文件，文件不存在返回null
	 */
	public static String getLocalCatche(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[Constant.FILE_READ_BUFFER];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The whole file is read as UTF-8; a read error returns null, just as a missing file
			// does.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 写入缓存文件，文件修改时间即缓存时间
	 */
	public static void saveLeftData(String key, String json) {
		try {
			// Creating the directory first lets FileOutputStream create the file on the first
			// save; write errors are only printed, never thrown.
			new File(Constant.CACHE_PATH).mkdirs();
			FileOutputStream out = new FileOutputStream(getfileIsExistsPath(key));
			out.write(json.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 缓存是否过期(10分钟)
	 */
	public static boolean isModefyFile(String key) {
		return isOlder(key, Constant.NET_CACHE_SECONDS);
	}

	/**
	 * 缓存是否过期：有网时总是重新获取，刚买的课程要马上出现在我的课程里
	 */
	public static boolean isModefyFile2(String key) {
		return isOlder(key, 0);
	}

	private static boolean isOlder(String key, long seconds) {
		File file = new File(getfileIsExistsPath(key));
		// File.lastModified is 0 for a missing file, so a key never saved always counts as
		// expired. With 0 seconds, any file written before the current millisecond also counts as
		// expired.
		return new Date().getTime() - file.lastModified() > seconds * 1000;
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getWidthOfScreen(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 总价
	 */
	public static double getAllPrice(ArrayList<ShopClassListItemDetail> list) {
		double price = 0;
		// 购物车为空时列表为null
		for (int i = 0; list != null && i < list.size(); i++) {
			price += list.get(i).getPriceString();
		}
		return price;
	}

	/**
	 * 从播放地址中取出vid和uid
	 */
	public static void saveUidAndVid(int index) {
		MyClassDetail detail = Manager.myClassDetailList.get(index);
		// The ids parsed from the file URL are written back into the shared detail object in
		// place.
		VideoUserInfo videoUserInfo = PlayUtil.parsePlayURL(detail.getFileURL());
		detail.setVid(videoUserInfo.getVideoId());
		detail.setUid(videoUserInfo.getUserId());
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isEmptyOrNull(String str) {
		// Only the blank check uses trim: "  " and "NULL" give true, but " null" gives false.
		return str == null || "".equals(str.trim()) || "null".equalsIgnoreCase(str);
	}

	/**
	 * 图片地址的文件名
	 */
	public static String subStringImageUrl(String url) {
		// With no slash, lastIndexOf gives -1 and the whole string comes back; a/b/c.png gives
		// c.png.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * SD卡可用空间(字节)
	 */
	public static long getSDAvailableSize() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
