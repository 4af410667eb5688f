// Small working replacement for the sliding menu library (not served under this package): a
// container holding the content view and the behind (menu) view; toggle() shows the menu (its
// width is the width minus behindOffset) and slides the content aside by that much, with the
// shadow at its left edge, or hides the menu again. The menu is the first child, so it sits under
// the content.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	private View content;
	private View menu;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean showing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		menu.setVisibility(showing ? View.VISIBLE : View.GONE);
		addView(menu, 0, params);
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
			menu.requestLayout();
		}
		slide();
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * Stored only; the menu is not faded here, unlike the library, which dims it while sliding.
	 */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/**
	 * Stored only; swiping from the edge never opens the menu here, unlike the library.
	 */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	// 打开或关闭左侧菜单
	public void toggle() {
		showing = !showing;
		if (menu != null) {
			menu.setVisibility(showing ? View.VISIBLE : View.GONE);
		}
		slide();
	}

	private void slide() {
		if (content != null) {
			content.setTranslationX(showing ? Math.max(0, getWidth() - behindOffset) : 0);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		slide();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showing && content != null && shadowDrawable != null && shadowWidth > 0) {
			int left = (int) content.getTranslationX();
			shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	// 菜单打开时，点击右侧露出的内容区域关闭菜单
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return showing && content != null && ev.getX() >= content.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (showing && ev.getAction() == MotionEvent.ACTION_UP) {
			toggle();
		}
		return showing || super.onTouchEvent(ev);
	}
}
