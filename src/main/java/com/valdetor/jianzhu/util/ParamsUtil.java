/*
 * Converts milliseconds to HH:MM:SS, so 3723000 gives 01:02:03, and parses integers, where
 * non-numeric text throws NumberFormatException.
 */
package com.valdetor.jianzhu.util;

public class ParamsUtil {

	/**
	 * 毫秒转成 HH:MM:SS
	 */
	public static String millsecondsToStr(int milliseconds) {
		int seconds = milliseconds / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public static int getInt(String str) {
		return Integer.parseInt(str);
	}
}
