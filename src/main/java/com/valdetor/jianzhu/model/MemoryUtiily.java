/*
 * Reads storage block counts with StatFs and formats free and total space as one text.
 */
package com.valdetor.jianzhu.model;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储卡空间
 */
public class MemoryUtiily {

	/**
	 * 存储卡的剩余空间和总空间
	 */
	public static String sdCardSizeText() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// blockSize is a long, so multiplying it by the int block counts is done in long
		// arithmetic and cannot overflow.
		long blockSize = stat.getBlockSize();
		return "剩余空间 " + sizeText(blockSize * stat.getAvailableBlocks()) + "/共 "
				+ sizeText(blockSize * stat.getBlockCount());
	}

	/**
	 * Sizes of at least 1 GiB print in G and smaller ones in M: 1610612736 gives 1.50G, and
	 * 524288000 gives 500.00M.
	 */
	private static String sizeText(long size) {
		if (size >= 1024L * 1024 * 1024) {
			return String.format("%.2fG", size / (1024f * 1024 * 1024));
		}
		return String.format("%.2fM", size / (1024f * 1024));
	}
}
