/*
 * Tests the main tab host, the course centre with its subject menu and offline cache, the
 * live-today list and the ad banner, all as a guest from ExamTypeTest.guestToMainTabs. The tests
 * do the host's part themselves: they take a tab's content intent from the TabHost and build that
 * activity, or move tab indicators into the TabWidget. courseCentre empties Constant.CACHE_PATH
 * before loading, so each test starts uncached. reopenOffline clears the active network and
 * rebuilds the centre from the same intent, so its list can only come from what the online run
 * cached.
 */
package com.valdetor.jianzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.ClassCenterVideoPlayActivity;
import com.valdetor.jianzhu.activity.LiveTodayActivity;
import com.valdetor.jianzhu.activity.MainSplanActivity;
import com.valdetor.jianzhu.activity.MainTabActivity;
import com.valdetor.jianzhu.activity.MoreUserCenterActivity;
import com.valdetor.jianzhu.activity.MyClassActivity;
import com.valdetor.jianzhu.activity.WebViewActivity;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.model.ExamClassLesson;
import com.valdetor.jianzhu.model.ExamSubject;
import com.valdetor.jianzhu.util.Utils;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StubServer;

/** 主页面标签，课程中心，今日直播，广告条。 */
@RunWith(RobolectricTestRunner.class)
public class CourseCentreTest {

	private static boolean icon(View tab, int drawable) {
		Drawable d = ((ImageView) tab.findViewById(R.id.main_activity_tab_image)).getBackground();
		// Constant states are compared because two drawables loaded from the same resource are
		// separate objects.
		return d.getConstantState().equals(tab.getContext().getDrawable(drawable).getConstantState());
	}

	/** 游客进入后，做宿主的事：启动第0个标签的课程中心，等课程列表出来。 */
	private static MainSplanActivity courseCentre() throws Exception {
		File[] cached = new File(Constant.CACHE_PATH).listFiles(); // 不用上个测试的缓存
		// listFiles returns null when the directory does not exist, hence the null check in the
		// loop condition.
		for (int i = 0; cached != null && i < cached.length; i++)
			cached[i].delete();
		TabHost host = ExamTypeTest.guestToMainTabs().findViewById(android.R.id.tabhost);
		// Tabs are tagged "0", "1" and "2"; tab 0's content intent targets MainSplanActivity.
		Intent tab0 = shadowOf(shadowOf(host).getSpecByTag("0")).getContentAsIntent();
		MainSplanActivity centre = Robolectric.buildActivity(MainSplanActivity.class, tab0).setup().get();
		ListView list = centre.findViewById(R.id.center_content_list);
		// Ready means the list has rows and the latest dialog has closed.
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		return centre;
	}

	private static String courseId(MainSplanActivity centre, int position) {
		ListView list = centre.findViewById(R.id.center_content_list);
		return ((ExamClassLesson) list.getAdapter().getItem(position)).getId();
	}

	@Test
	public void mainTabsAndBackTwice() throws Exception {
		MainTabActivity main = ExamTypeTest.guestToMainTabs();
		TabHost host = main.findViewById(android.R.id.tabhost);
		String[] pages = {MainSplanActivity.class.getName(), MyClassActivity.class.getName(), MoreUserCenterActivity.class.getName()};
		for (int i = 0; i < 3; i++) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(host).getSpecByTag(String.valueOf(i)));
			assertEquals(pages[i], spec.getContentAsIntent().getComponent().getClassName());
			host.removeView(spec.getIndicatorAsView()); // 宿主的事：标签放进 TabWidget
			host.getTabWidget().addView(spec.getIndicatorAsView());
		}
		assertEquals(0, host.getCurrentTab());
		// Tab 0 starts selected with the blue icon and tab 2 white; after switching to tab 2, the
		// two swap and tab 1 stays white.
		assertTrue(icon(host.getTabWidget().getChildAt(0), R.drawable.dao_classctener_blue));
		assertTrue(icon(host.getTabWidget().getChildAt(2), R.drawable.geren_white));
		host.setCurrentTab(2);
		assertTrue(icon(host.getTabWidget().getChildAt(0), R.drawable.dao_class_center));
		assertTrue(icon(host.getTabWidget().getChildAt(1), R.drawable.zixun_white));
		assertTrue(icon(host.getTabWidget().getChildAt(2), R.drawable.geren_blue));
		// The first back press only shows the toast and starts a service with controlState 1; the
		// second kills the process.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出好学医学", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(main).getNextStartedService().getIntExtra("controlState", -1));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void subjectMenuAndCourses() throws Exception {
		MainSplanActivity centre = courseCentre();
		// The first subject's first course is 511194; the second and third subjects lead with
		// 511195 and 511196.
		assertEquals("511194", courseId(centre, 0));
		// 左侧菜单：开关
		ListView menu = centre.findViewById(R.id.layout_menu_content);
		assertFalse(menu.isShown());
		AppTestSupport.click(centre.findViewById(R.id.openleft));
		assertTrue(menu.isShown());
		assertEquals(3, menu.getAdapter().getCount());
		// 选第二个科目：菜单关上，课程列表重新加载
		AppTestSupport.click(menu.getAdapter().getView(1, null, menu).findViewById(R.id.relat));
		assertFalse(menu.isShown());
		// The list already has rows, so the test waits for the first id to change rather than for
		// a count.
		AppTestSupport.waitFor(() -> courseId(centre, 0).equals("511195"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 点课程进入播放界面
		ExamTypeTest.clickItem(centre.findViewById(R.id.center_content_list), 0);
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(ClassCenterVideoPlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("511195", next.getStringExtra("classId"));
		// 断网后重开课程中心：科目和课程从缓存来，选中的还是第二个科目
		MainSplanActivity offline = reopenOffline(centre);
		assertEquals("511195", courseId(offline, 0));
		// A flag of 1 marks the selected subject, and offline it is still position 1.
		assertEquals(1, ((ExamSubject) ((ListView) offline.findViewById(R.id.layout_menu_content)).getAdapter().getItem(1)).getFlag());
	}

	/** 断网后重开课程中心，等缓存里的课程出来。 */
	private static MainSplanActivity reopenOffline(MainSplanActivity centre) {
		ConnectivityManager cm = (ConnectivityManager) centre.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the test takes the device offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainSplanActivity offline = Robolectric.buildActivity(MainSplanActivity.class, centre.getIntent()).setup().get();
		AppTestSupport.waitFor(() -> ((ListView) offline.findViewById(R.id.center_content_list)).getAdapter().getCount() > 0);
		return offline;
	}

	@Test
	public void offlineShowsWhatWasShownOnlineWithoutATap() throws Exception {
		MainSplanActivity offline = reopenOffline(courseCentre());
		assertEquals("511194", courseId(offline, 0));
		// With no menu tap, the first subject keeps flag 1 offline, and its course 511194 is
		// shown.
		assertEquals(1, ((ExamSubject) ((ListView) offline.findViewById(R.id.layout_menu_content)).getAdapter().getItem(0)).getFlag());
	}

	@Test
	public void offlineCacheWithFewerSubjects() throws Exception {
		MainSplanActivity centre = courseCentre();
		ListView menu = centre.findViewById(R.id.layout_menu_content);
		AppTestSupport.click(centre.findViewById(R.id.openleft));
		AppTestSupport.click(menu.getAdapter().getView(2, null, menu).findViewById(R.id.relat));
		AppTestSupport.waitFor(() -> courseId(centre, 0).equals("511196"));
		// 缓存里的科目表比在线时短（较早存下的）：断网重开仍显示所选科目的课程
		JSONArray subjects = new JSONArray(Utils.getLocalCatche(Utils.getfileIsExistsPath("24")));
		subjects.remove(2);
		Utils.saveLeftData("24", subjects.toString());
		assertEquals("511196", courseId(reopenOffline(centre), 0));
	}

	@Test
	public void failedCourseListClosesSpinner() throws Exception {
		MainSplanActivity centre = courseCentre();
		ListView menu = centre.findViewById(R.id.layout_menu_content);
		AppTestSupport.click(centre.findViewById(R.id.openleft));
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // 服务器连不上
		try {
			AppTestSupport.click(menu.getAdapter().getView(2, null, menu).findViewById(R.id.relat));
			// Only the dialog's closing is awaited; the toast is checked after the port is
			// restored.
			AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("网络连接错误，请检查你的网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void liveToday() throws Exception {
		MainSplanActivity centre = courseCentre();
		AppTestSupport.click(centre.findViewById(R.id.add_zhibo));
		LiveTodayActivity live = Robolectric.buildActivity(LiveTodayActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		ListView list = live.findViewById(R.id.live_today_content);
		// The stub returns two live entries; tapping the second opens live/2.html in
		// WebViewActivity.
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		ExamTypeTest.clickItem(list, 1);
		Intent next = shadowOf(live).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		assertEquals("http://www.school.example/live/2.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void adBannerCountsClickAndOpensLink() throws Exception {
		MainSplanActivity centre = courseCentre();
		ImageView ad = centre.findViewById(R.id.iv_guide);
		Drawable.ConstantState placeholder = centre.getDrawable(R.drawable.default_shipin).getConstantState();
		// The banner starts with the default_shipin placeholder, so a different drawable means the
		// ad image has arrived.
		AppTestSupport.waitFor(() -> !ad.getDrawable().getConstantState().equals(placeholder)); // 图片已换成广告图
		// Clicks are counted relative to the current value, so clicks recorded earlier do not
		// matter.
		int clicks = StubServer.adClicks("511194");
		AppTestSupport.click(ad);
		AppTestSupport.waitFor(() -> StubServer.adClicks("511194") == clicks + 1);
		Intent next = shadowOf(centre).getNextStartedActivity();
		// Resolving through the package manager checks the target whether or not the intent names
		// a component.
		assertEquals(WebViewActivity.class.getName(), centre.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		assertEquals("http://www.school.example/images/class/511194.jpg",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
