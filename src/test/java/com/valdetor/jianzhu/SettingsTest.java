/*
 * Drives the settings screen, building a fresh SettingsActivity with Robolectric's setup() for
 * each check. One test toggles the Wi-Fi-only switch and reads the flag back through Utils.
 * Another follows the about row, then runs the update check against version files set with
 * StubServer.update. The last logs out through the confirmation dialog and checks that
 * SharedTool's login and exam-type data are cleared. The activities share no state directly: each
 * new one reads what Utils and SharedTool hold for the application context, which is how the tests
 * see that settings persist.
 */
package com.valdetor.jianzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.AboutAppActivity;
import com.valdetor.jianzhu.activity.LoginActivity;
import com.valdetor.jianzhu.activity.SettingsActivity;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** 设置页的仅Wi-Fi开关、关于、检查新版本、退出登录。设置页由“更多”页无附加数据打开。 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * A new activity on each call runs create through resume, so its views reflect whatever is
	 * stored at that moment rather than a previous instance's view state.
	 */
	private Activity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void wifiSwitchIsStored() {
		Context context = RuntimeEnvironment.getApplication();
		// The flag starts off in a fresh test application, so the first click on re2 must turn it
		// on.
		assertFalse(Utils.getOnlyWifi(context));
		AppTestSupport.click(settings().findViewById(R.id.re2));
		// 下载页读的就是这个值；再打开设置页开关仍是开
		assertTrue(Utils.getOnlyWifi(context));
		Activity again = settings();
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_switch_open_vibrate).getVisibility());
		// Clicking re2 on the second instance toggles the flag back off, and the close image
		// becomes the visible one.
		AppTestSupport.click(again.findViewById(R.id.re2));
		assertFalse(Utils.getOnlyWifi(context));
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_switch_close_vibrate).getVisibility());
	}

	@Test
	public void aboutAndUpdateCheck() throws Exception {
		AppTestSupport.startServer();
		Activity settings = settings();
		AppTestSupport.click(settings.findViewById(R.id.re7));
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutAppActivity.class.getName(), next.getComponent().getClassName());
		Activity about = Robolectric.buildActivity(AboutAppActivity.class, next).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.top_title)).getText().toString());
		// 服务器的版本文件：versionCode 1 与应用相同，不是新版本
		StubServer.update(1);
		AppTestSupport.click(settings.findViewById(R.id.re6));
		AppTestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Version code 2 is above the app's 1, so the check now shows a dialog instead of the
		// toast, and its message must mention 1.1.
		StubServer.update(2);
		AppTestSupport.click(settings.findViewById(R.id.re6));
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
	}

	@Test
	public void logoutReturnsToLogin() throws Exception {
		AppTestSupport.startServer();
		Context context = RuntimeEnvironment.getApplication();
		Activity guest = settings();
		// Before login, the login_out row is INVISIBLE and the name field reads 未登录.
		assertEquals(View.INVISIBLE, guest.findViewById(R.id.login_out).getVisibility());
		assertEquals("未登录", ((TextView) guest.findViewById(R.id.username_textview)).getText().toString());
		AppTestSupport.login("13800008002", "123456");
		// Exam-type data is written here so the logout can be seen clearing it: tid must read
		// empty afterwards.
		SharedTool.getInstance().writeExamtypeInfo(context, "24", "99", "一级建造师", "2015");
		Activity settings = settings();
		assertEquals("13800008002", ((TextView) settings.findViewById(R.id.username_textview)).getText().toString());
		AppTestSupport.click(settings.findViewById(R.id.login_out));
		// Clicking login_out only opens a confirmation dialog; its go_login button performs the
		// logout, clears the stored login and finishes the settings screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppTestSupport.click(dialog.findViewById(R.id.go_login));
		assertEquals("", SharedTool.getInstance().readLoginState(context)[0]);
		assertEquals("", SharedTool.getInstance().readExamTypeInfo(context).get("tid"));
		assertFalse(Utils.isLogin(context));
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}
}
