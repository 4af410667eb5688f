/*
 * Builds a centered loading dialog whose image spins. createDialog supplies the default style,
 * layout and animation. The generic init lets subclasses apply their own and still get their own
 * type back.
 */
package com.valdetor.widget.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.yixue.exam.R;

/**
 * 加载数据时的转圈对话框
 */
public class CustomProgressDialog extends Dialog {

	protected CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return init(new CustomProgressDialog(context, R.style.CustomProgressDialog), R.layout.customprogressdialog,
				R.anim.progress_round);
	}

	/**
	 * 放入布局，居中，转圈动画
	 */
	static <T extends CustomProgressDialog> T init(T dialog, int layout, int anim) {
		dialog.setContentView(layout);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// The layout passed in must contain loadingImageView, or this line throws
		// NullPointerException.
		ImageView imageView = (ImageView) dialog.findViewById(R.id.loadingImageView);
		imageView.startAnimation(AnimationUtils.loadAnimation(dialog.getContext(), anim));
		return dialog;
	}

	/**
	 * 设置提示内容
	 */
	public void setMessage(String strMessage) {
		// The dialog's layout must contain id_tv_loadingmsg; otherwise tvMsg is null.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
	}
}
