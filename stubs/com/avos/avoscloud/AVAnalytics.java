// Stand-in for the analytics service's statistics SDK (plain stand-in): page and event
// statistics are only written to the log; nothing leaves the device.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

public class AVAnalytics {
	private static final String TAG = "AVAnalytics";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "onEvent " + eventId + " " + label);
	}
}
