/*
 * Hosts three tab activities, the course center, the class list and the user center, under tab
 * tags "0", "1" and "2", with a list of icon views kept in the same order. onTabChanged swaps each
 * icon between its blue and white image by comparing its index to the selected tag.
 * Manager.loginState picks the tab in onCreate and again in onRestart. The back key needs two
 * presses within 3000 ms: the first starts the download service and arms a timer that clears
 * isQuit, and the second stops the service and exits the app.
 */
package com.valdetor.jianzhu.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.Toast;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.service.VideoDownLoadService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainTabActivity extends TabActivity implements OnTabChangeListener {

	private TabHost mTabHost;

	private TabWidget mTabWidget;

	/**
	 * Static, so it is shared by every instance; cleared by the timer task and in onDestroy.
	 */
	private static boolean isQuit = false;

	/**
	 * Icon views added in tab order by setIndicator, so an index here equals the numeric tab tag.
	 */
	private List<View> list = new ArrayList<View>();

	/**
	 * One timer per activity, cancelled in onDestroy along with any pending reset.
	 */
	private Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 请求取消标题栏
		setContentView(R.layout.activity_main);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mTabHost.setOnTabChangedListener(this);
		initBootomView();

		// Values other than 0 to 2 leave the TabHost on its default tab.
		switch (Manager.loginState) {
		case 0:
			mTabHost.setCurrentTab(0);
			break;
		case 1:
			mTabHost.setCurrentTab(1);
			break;
		case 2:
			mTabHost.setCurrentTab(2);
			break;
		default:
			break;
		}
	}

	// 重新启动的时候
	@Override
	protected void onRestart() {
		super.onRestart();
		// Rereads the shared state so a value set while this activity was stopped, such as the 0
		// written by MainSplanActivity.onResume, selects the tab.
		switch (Manager.loginState) {
		case 0:
			mTabHost.setCurrentTab(0);
			break;
		case 1:
			mTabHost.setCurrentTab(1);
			break;
		case 2:
			mTabHost.setCurrentTab(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Tags are made by String.valueOf in setIndicator, so parsing gives 0, 1 or 2; example:
		// tag "1" turns icon 1 blue and icons 0 and 2 white.
		int tabID = Integer.valueOf(tabId);
		for (int i = 0; i < mTabWidget.getChildCount(); i++) {
			if (i == tabID) {
				// Skips icon updates while list is still empty.
				if (list.size() != 0) {
					if (i == 0) {
						((ImageView) list.get(i)).setBackgroundResource(R.drawable.dao_classctener_blue);
					}
					if (i == 1) {
						((ImageView) list.get(i)).setBackgroundResource(R.drawable.zixun_blue);
					} else if (i == 2) {
						((ImageView) list.get(i)).setBackgroundResource(R.drawable.geren_blue);
					}
				}
			} else {
				// Removes the background of each unselected tab view.
				mTabWidget.getChildAt(i).setBackgroundDrawable(null);
				if (list.size() != 0) {
					if (i == 0) {
						if (i != tabID) {
							((ImageView) list.get(i)).setBackgroundResource(R.drawable.dao_class_center);
						}
					}
					if (i == 1) {
						if (i != tabID) {
							((ImageView) list.get(i)).setBackgroundResource(R.drawable.zixun_white);
						}
					} else if (i == 2) {
						if (i != tabID) {
							((ImageView) list.get(i)).setBackgroundResource(R.drawable.geren_white);
						}
					}
				}
			}
		}
	}

	private void initBootomView() {
		// 底部的导航标签
		setIndicator(R.drawable.dao_classctener_blue, 0, new Intent(this, MainSplanActivity.class));
		setIndicator(R.drawable.zixun_white, 1, new Intent(this, MyClassActivity.class));
		setIndicator(R.drawable.geren_white, 2, new Intent(this, MoreUserCenterActivity.class));
	}

	private void setIndicator(int icon, int tabID, Intent intent) {

		// Each indicator is a separate inflated view whose image shows the starting icon.
		View view = LayoutInflater.from(mTabHost.getContext()).inflate(R.layout.homepage_bottom_menu, null);
		ImageView iv = (ImageView) view.findViewById(R.id.main_activity_tab_image);
		iv.setBackgroundResource(icon);
		String tag = String.valueOf(tabID);
		TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(view).setContent(intent);
		mTabHost.addTab(tabSpec);
		// Added after addTab, keeping the list index equal to the tab tag.
		list.add(iv);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDown = true;
		// Only the back key's ACTION_DOWN is handled here; every other event, including the back
		// key's ACTION_UP, goes to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!isQuit) {
				// 启动一个service 去处理视频下载！
				Intent intent = new Intent();
				intent.setAction("com.hx.yixue.exam.service.VideoDownLoadService");
				// The service is started with controlState 1 on the first press only.
				intent.putExtra("controlState", 1);
				startService(intent);
				isQuit = true;
				Toast.makeText(this, "再按一次返回键退出好学医学", Toast.LENGTH_SHORT).show();
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
					}
				};
				// Clears isQuit after 3000 ms, so a second press later than that counts as a new
				// first press.
				timer.schedule(timerTask, 3000);
			} else {
				// 停止service
				Intent stopIntent = new Intent(MainTabActivity.this, VideoDownLoadService.class);
				stopService(stopIntent);
				ArchitectureApplication.getInstance().exitApp();
				// Returning false after exit marks the event as not consumed.
				isDown = false;
			}
		} else {
			isDown = super.dispatchKeyEvent(event);
		}
		return isDown;
	}

	@Override
	protected void onDestroy() {
		// 结束计时线程，待执行的复位一并做掉
		timer.cancel();
		isQuit = false;
		super.onDestroy();
	}

	// 退出应用时的提示框
	private void createDialogOutAplication() {
		// Cancel only dismisses the dialog; confirm stops the download service and exits, the same
		// steps as the second back press.
		final Dialog dialog = new Dialog(MainTabActivity.this, R.style.CommonMyDialog);
		View dialog_view = LayoutInflater.from(MainTabActivity.this).inflate(R.layout.dialog_common_live, null);
		Button fou_button = (Button) dialog_view.findViewById(R.id.fou_button);
		fou_button.setText("取消");
		Button go_login = (Button) dialog_view.findViewById(R.id.go_login);
		go_login.setText("确定");

		dialog.setContentView(dialog_view);
		fou_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		go_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent stopIntent = new Intent(MainTabActivity.this, VideoDownLoadService.class);
				stopService(stopIntent);
				ArchitectureApplication.getInstance().exitApp();
			}
		});
		dialog.show();
	}
}
