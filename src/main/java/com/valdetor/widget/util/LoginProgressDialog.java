/*
 * Instances come only from createDialog, which reuses the parent's init with the login layout, the
 * loading style and the loading animation; that layout must also contain loadingImageView.
 */
package com.valdetor.widget.util;

import android.content.Context;

import com.hx.yixue.exam.R;

/**
 * 登录时的加载对话框
 */
public class LoginProgressDialog extends CustomProgressDialog {

	private LoginProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoginProgressDialog createDialog(Context context) {
		return init(new LoginProgressDialog(context, R.style.loading_dialog), R.layout.dialog_login, R.anim.loading);
	}
}
