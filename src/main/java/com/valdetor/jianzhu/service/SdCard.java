/*
 * Returns a fixed folder under external storage, creating it and any missing parents first; the
 * returned path has no trailing separator.
 */
package com.valdetor.jianzhu.service;

import android.os.Environment;

import java.io.File;

public class SdCard {

	/**
	 * 下载视频的存放目录(不带结尾的/)，不存在时创建
	 */
	public static String getTestVideoPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/CC/tempVideo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}
}
