// Stand-in for the payment SDK's helper (plain stand-in): only the debug log the app calls.
package com.alipay.sdk.pay.util;

import android.util.Log;

public class BaseHelper {
	public static void log(String tag, String info) {
		Log.d(tag, info);
	}
}
