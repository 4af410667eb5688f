/*
 * Tests exam-type and subject selection through the real screens, backed by the stub server.
 * chooseType opens ExamTypeSelect with a given intent, waits for the three-entry list, clicks one
 * entry and returns the activity the screen started, or null when it started none. guestToMainTabs
 * and loginThroughScreen chain the login screen and type selection. Tests then check the choice
 * saved through SharedTool and where the next login leads. Some tests change shared state, such as
 * the proxy port system property or the stub server's seed data, and restore it in finally blocks.
 */
package com.valdetor.jianzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.ExamSubjectSelectActivity;
import com.valdetor.jianzhu.activity.ExamTypeSelect;
import com.valdetor.jianzhu.activity.LoginActivity;
import com.valdetor.jianzhu.activity.MainSplanActivity;
import com.valdetor.jianzhu.activity.MainTabActivity;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.net.HttpBackFServiceData;
import com.valdetor.jianzhu.util.Utility;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** 选择考试类型（游客、登录用户），选择科目。 */
@RunWith(RobolectricTestRunner.class)
public class ExamTypeTest {

	/** 点击列表的一行（同 AppTestSupport.click，先清掉防连点的上次点击时间）。 */
	static void clickItem(ListView list, int position) throws Exception {
		// lastClickTime is a static field, so it is set with a null target; 0 makes the next click
		// look long after the previous one.
		Field last = Utility.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Runs posted main-thread work so the click's effects are visible when this returns.
		ShadowLooper.idleMainLooper();
	}

	/** 等考试类型列表出来后选第 position 个，返回下一个界面的 intent。 */
	static Intent chooseType(Intent intent, int position) throws Exception {
		ExamTypeSelect select = Robolectric.buildActivity(ExamTypeSelect.class, intent).setup().get();
		ListView list = select.findViewById(R.id.examType);
		// Waits for exactly three types, the number the stub serves.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		clickItem(list, position);
		// Stops waiting once either an activity has started or the loading dialog has closed,
		// which covers failures that start nothing. In that case the return value is null.
		AppTestSupport.waitFor(() -> shadowOf(select).peekNextStartedActivity() != null || !ShadowDialog.getLatestDialog().isShowing());
		return shadowOf(select).getNextStartedActivity();
	}

	/** 从登录页以游客进入，选第一个考试类型，返回主页面。 */
	static MainTabActivity guestToMainTabs() throws Exception {
		AppTestSupport.startServer();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppTestSupport.click(login.findViewById(R.id.enter_button));
		// The enter button starts ExamTypeSelect, and its intent is passed on so the type screen
		// sees the same extras.
		Intent next = chooseType(shadowOf(login).getNextStartedActivity(), 0);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
	}

	private static Intent loginThroughScreen(String phone, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(pwd);
		AppTestSupport.click(login.findViewById(R.id.login_button));
		// Login is complete once the login screen finishes itself.
		AppTestSupport.waitFor(login::isFinishing);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void guestChoosesType() throws Exception {
		MainTabActivity main = guestToMainTabs();
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("24", SharedTool.getInstance().readExamTypeInfo(c).get("tid"));
		assertEquals("99", SharedTool.getInstance().readExamTypeInfo(c).get("kid")); // 最新年份
		assertEquals("一级建造师", SharedTool.getInstance().readExamTypeInfo(c).get("exam_type_name"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void loggedInFollowIsStoredForNextLogin() throws Exception {
		AppTestSupport.startServer();
		Context c = RuntimeEnvironment.getApplication();
		// Returns the user id, used later to ask the server which subject this user follows.
		String userid = AppTestSupport.login("13900000041", "123456");
		// Clears the saved login so the login screen is shown instead of skipped; the account
		// stays on the server.
		SharedTool.getInstance().writeLoginState(c, "", "", "");
		// 第一次登录还没关注类型：去选择类型
		Intent next = loginThroughScreen("13900000041", "123456");
		assertEquals(ExamTypeSelect.class.getName(), next.getComponent().getClassName());
		assertEquals(MainTabActivity.class.getName(), chooseType(next, 1).getComponent().getClassName());
		// Type position 1 must be stored on the server as subject 25 for this user.
		assertTrue(HttpBackFServiceData.getInstance().getObtainsubjectData(userid).contains("\"subject_id\":\"25\""));
		// 退出后再登录：直接进入主页面，类型从服务器取回
		SharedTool.getInstance().writeLoginState(c, "", "", "");
		// Wipes the local type as well, so tid 25 and kid 101 afterwards can only have come from
		// the server.
		SharedTool.getInstance().writeExamtypeInfo(c, "", "", "", "");
		next = loginThroughScreen("13900000041", "123456");
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("25", SharedTool.getInstance().readExamTypeInfo(c).get("tid"));
		assertEquals("101", SharedTool.getInstance().readExamTypeInfo(c).get("kid"));
	}

	@Test
	public void secondNewAccountReachesMainTabs() throws Exception {
		AppTestSupport.startServer();
		Context c = RuntimeEnvironment.getApplication();
		SharedTool.getInstance().writeFirstLogin(c, true); // 本机已有人选过类型
		AppTestSupport.login("13900000042", "123456");
		SharedTool.getInstance().writeLoginState(c, "", "", "");
		Intent next = loginThroughScreen("13900000042", "123456");
		assertEquals(ExamTypeSelect.class.getName(), next.getComponent().getClassName());
		assertEquals(MainTabActivity.class.getName(), chooseType(next, 0).getComponent().getClassName());
	}

	@Test
	public void typeListSurvivesFailedReloadAndEmptyYears() throws Exception {
		AppTestSupport.startServer();
		ActivityController<ExamTypeSelect> controller = Robolectric.buildActivity(ExamTypeSelect.class).setup();
		ListView list = controller.get().findViewById(R.id.examType);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// 回到此页时重新加载失败：加载中点的类别仍是原列表里的那一个
		String port = System.getProperty("http.proxyPort");
		// Points the proxy at port 1 so the reload's requests fail; the old value is put back in
		// finally.
		System.setProperty("http.proxyPort", "1");
		try {
			// Pausing and resuming triggers the reload that happens on returning to this screen.
			controller.pause().resume();
			// Polls at most 2000 times at 10 ms, about 20 seconds. It stops as soon as a message
			// is queued on the main looper or the dialog closes.
			for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle() && ShadowDialog.getLatestDialog().isShowing(); i++)
				Thread.sleep(10); // 等后台加载结束，但先不处理它送回的消息
			// Clicks while the reload's result is still unprocessed.
			clickItem(list, 0);
			AppTestSupport.waitFor(() -> "网络有点忙请重试!!!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// 游客选的类别没有年份：提示并关闭加载框
		Field seed = StubServer.class.getDeclaredField("seed");
		seed.setAccessible(true);
		JSONObject type = ((JSONObject) seed.get(null)).getJSONArray("types").getJSONObject(2);
		Object years = type.get("years");
		type.put("years", new JSONArray());
		// Clears earlier toasts so the final assertion only sees this attempt's toast.
		ShadowToast.reset();
		try {
			// An empty intent takes the guest path; null means no next screen was started.
			assertNull(chooseType(new Intent(), 2));
		} finally {
			type.put("years", years);
		}
		assertEquals("网络有点忙请重试!!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followFailsForUnknownUser() throws Exception {
		AppTestSupport.startServer();
		// Saves a login whose user id the stub does not know, so following a type fails.
		SharedTool.getInstance().writeLoginState(RuntimeEnvironment.getApplication(), "99999", "13900000049", "123456");
		assertNull(chooseType(new Intent(), 0));
		assertEquals("登录初始化失败!! 请重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chooseSubject() throws Exception {
		AppTestSupport.startServer();
		Intent intent = new Intent();
		// kid 99 and tid 24 are the values the guest flow stores for the first type.
		intent.putExtra("kid", 99);
		intent.putExtra("tid", 24);
		Activity activity = Robolectric.buildActivity(ExamSubjectSelectActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.keMuListView);
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		clickItem(list, 1);
		// Choosing row 1 stores kmid 139.
		assertEquals("139", SharedTool.getInstance().readExamSubjectsMap(activity).get("kmid"));
		assertEquals(MainSplanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
