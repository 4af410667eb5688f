// Billing stand-in for the payment SDK's pay call: it always answers unpaid ("6001");
// only a test's own call to setPaidForTest(true) makes it answer paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paidForTest = false;

	public PayTask(Activity activity) {
	}

	// 只给测试用
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String pay(String orderInfo) {
		return paidForTest ? "9000" : "6001";
	}
}
