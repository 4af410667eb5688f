/*
 * Formats a byte count as B, KB, MB or GB in powers of 1024, so 1536 gives 1.50KB; counts under
 * 1024, negatives included, are printed whole in B.
 */
package com.valdetor.jianzhu.util;

import java.text.DecimalFormat;

/**
 * 文件大小转换
 */
public class GetFileSize {

	/**
	 * 字节数转成B、KB、MB、GB
	 */
	public String FormetFileSize3(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (fileS < 1024) {
			return fileS + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		} else {
			return df.format((double) fileS / 1073741824) + "GB";
		}
	}
}
