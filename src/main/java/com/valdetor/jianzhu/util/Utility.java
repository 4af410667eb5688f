/*
 * Flags a click that comes within 500 ms of the last accepted one. A flagged click leaves the
 * stored time unchanged, so clicks at 1000, 1300 and 1600 ms return false, true, false.
 */
package com.valdetor.jianzhu.util;

public class Utility {

	// 上次点击时间，0为还没有点击
	private static long lastClickTime;

	/**
	 * 500毫秒内的再次点击算作连击
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (lastClickTime != 0 && 0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
