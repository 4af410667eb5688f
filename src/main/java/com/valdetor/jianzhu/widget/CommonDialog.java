/*
 * Dialog subclass whose factory builds a themed, centered dialog from a fixed layout.
 */
package com.valdetor.jianzhu.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.hx.yixue.exam.R;

public class CommonDialog extends Dialog {

	private static CommonDialog dialog;

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonDialog(Context context) {
		super(context);
	}

	/**
	 * Builds a new dialog on every call with the CommonMyDialog theme and the dialog_common_my
	 * layout, centers its window, and stores it in the static field, replacing any earlier one.
	 */
	public static CommonDialog createCommonDialog(Context context) {
		dialog = new CommonDialog(context, R.style.CommonMyDialog);
		dialog.setContentView(R.layout.dialog_common_my);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
