/*
 * Bottom popup built from layout_pop, with a call button wired to a caller-supplied listener and a
 * dismiss button that closes the window. Setup lives in the void method PopWindowss rather than a
 * constructor, so it has to be called on an instance before the popup is shown.
 */
package com.valdetor.jianzhu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.hx.yixue.exam.R;

public class PopWindows extends PopupWindow{
	
	private View mMenuView;
	private Button mCallPhone,mDismiss;
	
	public void PopWindowss(Activity context,View.OnClickListener itemsOnClick) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the PopupWindow itself hosts this view through
		// setContentView.
		mMenuView = inflater.inflate(R.layout.layout_pop, null);
		
		mCallPhone = (Button) mMenuView.findViewById(R.id.call);
		mDismiss = (Button) mMenuView.findViewById(R.id.dismiss);
		
		// The dismiss handler is internal; only the call button's behavior comes from the caller.
		mDismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dismiss();
			}
		});

		//设置按钮监听
		mCallPhone.setOnClickListener(itemsOnClick);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		//设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());

	}

}
