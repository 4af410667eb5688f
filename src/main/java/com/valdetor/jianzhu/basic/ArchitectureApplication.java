/*
 * Holds process-wide state: a static instance set in onCreate, the activities to finish on exit,
 * and the last video's ids. onCreate also initializes ImageLoader with the default configuration.
 * The class offers helpers for login state, the video account key and the status bar height.
 * getInstance returns null until Application.onCreate has run.
 */
package com.valdetor.jianzhu.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valdetor.jianzhu.activity.VideoPlayActivity;
import com.valdetor.jianzhu.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ArchitectureApplication extends Application {

	private static ArchitectureApplication instance;

	// 退出时要销毁的界面
	private List<Activity> activityList = new ArrayList<Activity>();

	// 上次播放的视频
	private String downUid, downVid, downClassId;

	public static ArchitectureApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 添加到销毁列表里面
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 退出应用
	 */
	public void exitApp() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		// After every registered activity is finished the process is killed, so no code after
		// exitApp runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public boolean isLoginSuccess(Context context) {
		return Utils.isLogin(context);
	}

	/**
	 * CC账号的key，未知账号返回null
	 */
	public String getUserKey(String uid) {
		// Only VideoPlayActivity.USERID maps to a key; any other uid, null included, gives null.
		if (VideoPlayActivity.USERID.equals(uid)) {
			return VideoPlayActivity.API_KEY;
		}
		return null;
	}

	/**
	 * 状态栏高度
	 */
	public int getStatusHeight(Activity activity) {
		int statusHeight = 0;
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusHeight = frame.top;
		// When the visible frame's top is 0, the height is read by reflection from the platform's
		// internal status_bar_height dimension. If that fails, 0 is returned.
		if (0 == statusHeight) {
			try {
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimen = dimenClass.newInstance();
				int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
				statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	/**
	 * 保存下载管理前正在播放的视频，返回后继续播放
	 */
	public void setDownPlay(String uid, String vid, String classTempId) {
		downUid = uid;
		downVid = vid;
		downClassId = classTempId;
	}
}
