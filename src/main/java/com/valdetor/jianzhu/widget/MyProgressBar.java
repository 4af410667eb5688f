/*
 * Adds no behaviour to ProgressBar; it has only the XML inflation constructor, so it can be
 * created from layouts but not from a Context alone.
 */
package com.valdetor.jianzhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 下载进度条
 */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
