/*
 * Hides a header above the list with a negative top padding equal to its measured height, and
 * reveals it as the user drags down from the top. onTouchEvent turns half the drag distance into
 * the header's padding and a state: pulling, ready to release, or done. Releasing when ready
 * switches to refreshing and calls the listener, which must call onRefreshComplete to hide the
 * header again. Touch events always go on to ListView afterwards.
 */
package com.valdetor.jianzhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hx.yixue.exam.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView，第0行是刷新头
 */
public class PullDownRefreshListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;// 下拉刷新
	private static final int RELEASE_TO_REFRESH = 2;// 松开刷新
	private static final int REFRESHING = 3;// 正在刷新

	// 手指移动距离与刷新头移动距离的比例
	private static final int RATIO = 2;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;

	private int headContentHeight;
	private int startY;
	private boolean isRecored;
	private int state = DONE;

	private OnRefreshListener refreshListener;

	public PullDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.lv_header, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.lvHeaderArrowIv);
		progressBar = (ProgressBar) headView.findViewById(R.id.lvHeaderProgressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.lvHeaderTipsTv);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.lvHeaderLastUpdatedTv);
		// The header is not laid out yet, so it is measured without constraints to get its natural
		// height.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Passing false makes the header unselectable.
		addHeaderView(headView, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) ev.getY();
			// A drag that starts lower in the list begins tracking once row 0 is visible, measured
			// from that point.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = tempY;
			}
			// While refreshing, drags neither change the state nor move the header.
			if (isRecored && state != REFRESHING) {
				// With a 100 px header, a 250 px drag gives 125, so RELEASE_TO_REFRESH and top
				// padding 25; an 80 px drag gives 40, so PULL_TO_REFRESH and padding -60.
				int distance = (tempY - startY) / RATIO;
				if (distance >= headContentHeight) {
					setState(RELEASE_TO_REFRESH);
				} else if (distance > 0) {
					setState(PULL_TO_REFRESH);
				} else {
					setState(DONE);
				}
				if (distance > 0) {
					headView.setPadding(0, distance - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			// Tracking ends with each lift, so the next gesture records a fresh start point.
			isRecored = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		// Repeated states are ignored, so moves within one state don't reset the text or the
		// views.
		if (newState == state) {
			return;
		}
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			tipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			tipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新完成，收起刷新头
	 */
	public void onRefreshComplete() {
		setState(DONE);
		lastUpdatedTextView.setText("最近更新: " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
