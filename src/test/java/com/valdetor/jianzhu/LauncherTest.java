/*
 * Starts whichever activity the package manager reports as the launcher, as the home screen would,
 * and checks where it leads. With nothing saved it shows the login form; with a login stored
 * through SharedTool it forwards straight to MainTabActivity.
 */
package com.valdetor.jianzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;


import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.MainTabActivity;
import com.valdetor.jianzhu.common.SharedTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 桌面图标启动登录页；已保存登录时直接进入主页面。README 的启动命令运行 startShowsLogin。 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@SuppressWarnings("unchecked")
	private Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Resolves the launcher class by name from the launch intent, so the test follows the
		// manifest rather than a hard-coded class; the unchecked cast assumes it is an Activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void startShowsLogin() throws Exception {
		AppTestSupport.startServer();
		Activity activity = launch();
		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button).getVisibility());
		assertTrue(activity.findViewById(R.id.username).isShown());
		assertTrue(AppTestSupport.screenshot(activity, "start-login").length() > 0);
	}

	@Test
	public void savedLoginGoesToMainTabs() throws Exception {
		SharedTool.getInstance().writeLoginState(RuntimeEnvironment.getApplication(), "10001", "13800000000", "123456");
		Activity activity = launch();
		// Finishing at once shows that the launcher forwarded instead of showing the login form.
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
	}
}
