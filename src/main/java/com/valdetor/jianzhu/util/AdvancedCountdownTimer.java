/*
 * Counts down by posting mTick on the main looper once per interval. Each tick subtracts the
 * interval from mRemain, reports the remaining time and the percent elapsed, and posts itself
 * again. When the time runs out it calls onFinish, or starts over from the full length if
 * infinite.
 */
package com.valdetor.jianzhu.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时，在主线程回调；infinite为true时到时后重新开始
 */
public abstract class AdvancedCountdownTimer {

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private final boolean mInfinite;
	private long mRemain;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mRemain -= mCountdownInterval;
			if (mRemain <= 0) {
				if (!mInfinite) {
					onFinish();
					return;
				}
				mRemain = mMillisInFuture;
			}
			// Percent is elapsed over total: with 60000 total and a 1000 interval, the first tick
			// leaves 59000 and gives (60000-59000)*100/60000 = 1.
			onTick(mRemain, (int) ((mMillisInFuture - mRemain) * 100 / mMillisInFuture));
			mHandler.postDelayed(this, mCountdownInterval);
		}
	};

	/**
	 * @param millisInFuture 总时长
	 * @param countDownInterval 间隔
	 * @param futureTimeStamp 到期的时间点(未用，剩余时间每次减去间隔)
	 * @param infinite 是否循环
	 */
	protected AdvancedCountdownTimer(long millisInFuture, long countDownInterval, long futureTimeStamp, boolean infinite) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
		mInfinite = infinite;
	}

	public void start() {
		mRemain = mMillisInFuture;
		// Removing any pending tick first keeps a restart from running two tick chains at once.
		mHandler.removeCallbacks(mTick);
		mHandler.postDelayed(mTick, mCountdownInterval);
	}

	public void cancel() {
		mHandler.removeCallbacks(mTick);
	}

	public abstract void onTick(long millisUntilFinished, int percent);

	public abstract void onFinish();
}
