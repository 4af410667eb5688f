/*
 * Returns the external storage root directory as a plain path string.
 */
package com.valdetor.jianzhu.model;

import android.os.Environment;

/**
 * 存储卡挂载信息
 */
public class Dev_MountInfo {

	/**
	 * 存储卡路径
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
