/*
 * Settings screen offering a Wi-Fi preference toggle, a version check, an about page, account
 * editing and logout. Login state shapes the UI. When logged out the logout button is hidden and
 * the username label becomes a link to LoginActivity. onResume reloads the shown name from stored
 * login state each time the screen returns. The Wi-Fi toggle keeps its state as which of two
 * images is visible: initView sets it from the stored flag, and onClick flips it and writes it
 * back. Confirming logout clears the stored login and exam-type data, then opens LoginActivity.
 */
package com.valdetor.jianzhu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.model.UpdateManager;
import com.valdetor.jianzhu.util.Utility;
import com.valdetor.jianzhu.util.Utils;

public class SettingsActivity extends BasicActivity implements View.OnClickListener {

	private RelativeLayout	wifiSetting;// Wi-Fi设置开关

	private RelativeLayout	checkVersion;// 检查版本

	private RelativeLayout	aboutApp;// 关于软件

	private RelativeLayout	modfyUsername;// 修改信息

	private Button			login_out;// 退出登录

	private ImageButton		back;

	private TextView		topTextView;

	private ImageView		switch_open, switch_close;

	private UpdateManager	updateManager;

	private TextView		username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings_ui);

		// initView must run first: initEvent and the login check below use the views it looks up.
		initView();

		initEvent();

		ArchitectureApplication.getInstance().addActivity(this);

		updateManager = new UpdateManager(getApplicationContext());

		ArchitectureApplication.getInstance().addActivity(this);

		// Logged out: the label reads "未登录" and is clickable; its listener in initEvent sends the
		// user to log in.
		if (!Utils.isLogin(this)) {
			login_out.setVisibility(View.INVISIBLE);
			username.setText("未登录");
			username.setClickable(true);
		} else {
			username.setClickable(false);
		}
	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	private void initView() {

		wifiSetting = (RelativeLayout) findViewById(R.id.re2);
		checkVersion = (RelativeLayout) findViewById(R.id.re6);
		aboutApp = (RelativeLayout) findViewById(R.id.re7);
		login_out = (Button) findViewById(R.id.login_out);
		switch_close = (ImageView) findViewById(R.id.iv_switch_close_vibrate);
		switch_open = (ImageView) findViewById(R.id.iv_switch_open_vibrate);

		// 读取当前Wi-Fi设置的开关状态
		if (SharedTool.getInstance().readWifiState(this)) {

			// The flag is true when the open image is shown; onClick reads this visibility back as
			// the current state.
			switch_close.setVisibility(View.INVISIBLE);
			switch_open.setVisibility(View.VISIBLE);
		} else {

			switch_close.setVisibility(View.VISIBLE);
			switch_open.setVisibility(View.INVISIBLE);
		}

		back = (ImageButton) findViewById(R.id.back);
		topTextView = (TextView) findViewById(R.id.top_title);
		modfyUsername = (RelativeLayout) findViewById(R.id.modfyUsername);
		username = (TextView) findViewById(R.id.username_textview);
	}

	private void initEvent() {
		wifiSetting.setOnClickListener(this);

		topTextView.setText("设置");

		modfyUsername.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against a quick second tap starting the target screen twice.
				if (!Utility.isFastDoubleClick()) {
					// Logged-in users go to ModfyPasswordActivity. Others are sent to
					// LoginActivity and this screen closes.
					if (Utils.isLogin(SettingsActivity.this)) {
						Intent intent = new Intent();
						intent.setClass(SettingsActivity.this, ModfyPasswordActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(SettingsActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				}
			}
		});

		// 设置返回键的响应事件
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		aboutApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, AboutAppActivity.class);

				startActivity(intent);
			}
		});
		checkVersion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The version check runs only with a network connection; otherwise a toast asks
				// the user to retry later.
				if (Utils.isNetConnected(SettingsActivity.this)) {
					updateManager.checkUpdateVerson(false, SettingsActivity.this);
				} else {
					Toast.makeText(SettingsActivity.this, "没有网络，请稍后重试", Toast.LENGTH_SHORT).show();
				}

			}
		});

		login_out.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] login = SharedTool.getInstance().readLoginState(SettingsActivity.this);
				// The confirmation dialog opens only when both the first and second stored login
				// values are non-empty.
				if (!login[0].equals("") && login[0] != null && !login[1].equals("") && login[1] != null) {
					SettingsActivity.this.createDialogLoginOut();
				}
			}
		});
		// The label's link to LoginActivity works only while it is clickable, which onCreate
		// allows only when logged out.
		if (username != null) {
			username.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Utility.isFastDoubleClick()) {
						Intent intent = new Intent();
						intent.setClass(SettingsActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}

				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to this screen, so a login or name change made elsewhere shows
		// without recreating the activity.
		if (Utils.isLogin(this)) {
			String[] loginUser = SharedTool.getInstance().readLoginState(SettingsActivity.this);
			// Index 1 of the stored login state is the value shown as the user's name.
			username.setText(loginUser[1]);
		} else {
			username.setText("未登录");
		}

	}

	private void createDialogLoginOut() {
		final Dialog dialog = new Dialog(SettingsActivity.this, R.style.CommonMyDialog);
		View dialog_view = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.dialog_common_my, null);
		TextView tvShowMess = (TextView) dialog_view.findViewById(R.id.top_title);
		tvShowMess.setText("亲,您是否要退出？");
		Button fou_button = (Button) dialog_view.findViewById(R.id.fou_button);
		fou_button.setText("否");
		Button go_login = (Button) dialog_view.findViewById(R.id.go_login);
		go_login.setText("是");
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
				dialog.dismiss();

				// Empty strings are the logged-out state: the logout button's check treats empty
				// values as no login.
				SharedTool.getInstance().writeLoginState(SettingsActivity.this, "", "", "");
				SharedTool.getInstance().writeExamtypeInfo(SettingsActivity.this, "", "", "", "");

				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, LoginActivity.class);
				// NEW_TASK flag set before starting LoginActivity; this screen then finishes, so
				// it is not left behind in the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Only R.id.re2 reaches this method, since wifiSetting is the only view registered with this
	 * listener.
	 */
	public void onClick(View view) {
		switch (view.getId()) {

		// Wi-Fi设置开关
		case R.id.re2:

			// The visible open image means on: the code hides it, shows the closed image and
			// stores false; the else branch does the reverse.
			if (switch_open.getVisibility() == View.VISIBLE) {
				switch_open.setVisibility(View.INVISIBLE);
				switch_close.setVisibility(View.VISIBLE);

				// 保存该开关状态
				SharedTool.getInstance().writeWifiState(this, false);

			} else {

				switch_close.setVisibility(View.INVISIBLE);
				switch_open.setVisibility(View.VISIBLE);

				// 保存该开关状态
				SharedTool.getInstance().writeWifiState(this, true);

			}
			break;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and the key event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
