package com.valdetor.widget.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.yixue.exam.R;

/**
 * 登录时的加载对话框
 */
public class LoginProgressDialog extends Dialog {

	private LoginProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoginProgressDialog createDialog(Context context) {
		LoginProgressDialog dialog = new LoginProgressDialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.dialog_login);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		ImageView imageView = (ImageView) dialog.findViewById(R.id.loadingImageView);
		imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading));
		return dialog;
	}

	/**
	 * 设置提示内容
	 */
	public void setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
	}
}
