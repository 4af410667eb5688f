/*
 * Tests ClassCenterVideoPlayActivity opened with a classId extra: trial playback, the login and
 * purchase dialogs, the download manager, and the course-detail and teacher screens. open drives
 * the lifecycle step by step. It fires the SurfaceView callbacks after create and before start,
 * then waits until the activity's progressDialog field is null, which means loading has ended.
 * surfaceCreated and html are static and package-visible. Whether lessons play or prompt depends
 * on the login state set beforehand through AppTestSupport.login or SharedTool.
 */
package com.valdetor.jianzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.BuyClassDetial;
import com.valdetor.jianzhu.activity.ClassCenterVideoPlayActivity;
import com.valdetor.jianzhu.activity.ClassDetailActivity;
import com.valdetor.jianzhu.activity.DownMangerVideoPlayActivity;
import com.valdetor.jianzhu.activity.PlayActivity;
import com.valdetor.jianzhu.activity.TeacherInfoActivity;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.db.VideoDBService;
import com.valdetor.jianzhu.service.SdCard;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** 课程中心打开课程播放页（MainSplanActivity.goToVideoDownLoad 传 classId）。 */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayerTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
	}

	private ClassCenterVideoPlayActivity open(String classId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassCenterVideoPlayActivity.class).putExtra("classId", classId);
		// Only create runs here, so the surface callbacks can fire before start and resume.
		ActivityController<ClassCenterVideoPlayActivity> controller = Robolectric.buildActivity(ClassCenterVideoPlayActivity.class, intent).create();
		final ClassCenterVideoPlayActivity activity = controller.get();
		surfaceCreated(activity, R.id.player_SurfaceView);
		controller.start().postCreate(null).resume().visible();
		// The field is null again after a load, whether it succeeded or failed; the "999" case
		// relies on this wait finishing.
		AppTestSupport.waitFor(() -> ReflectionHelpers.getField(activity, "progressDialog") == null);
		return activity;
	}

	/** 宿主的一步：画面（Surface）建好后通知播放页。 */
	static void surfaceCreated(Activity activity, int id) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(id)).getFakeSurfaceHolder();
		// Calls every registered callback with the fake holder, as happens once a real surface
		// exists.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/** 网页控件原样收到的 HTML（没有则为 null）。 */
	static String html(Activity activity, int id) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL();
		// data is the string exactly as passed to loadDataWithBaseURL.
		return data == null ? null : data.data;
	}

	private static String dialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.top_title)).getText().toString();
	}

	@Test
	public void trialPlaysAndLockedLessonLeadsToCoursePage() {
		AppTestSupport.login("13900000501", "123456");
		ClassCenterVideoPlayActivity activity = open("511194");
		DWMediaPlayer player = ReflectionHelpers.getField(activity, "player");
		// For a logged-in user, the first trial lesson starts by itself.
		AppTestSupport.waitFor(() -> player.isPlaying());
		assertEquals("t5111941", player.getVideoId());
		// 默认设置（不限 Wi-Fi）下点试听课照常播放，点未购买的课节去购买
		ListView list = (ListView) activity.findViewById(R.id.downLoadList);
		// Playback is stopped first, so the wait below proves that the item click started it
		// again.
		player.stop();
		list.performItemClick(null, 0, 0);
		AppTestSupport.waitFor(() -> player.isPlaying());
		// 设置了仅 Wi-Fi 播放而不在 Wi-Fi 下：去设置
		SharedTool.getInstance().writeWifiState(activity, true);
		// The test device is not on Wi-Fi, so the Wi-Fi-only setting turns a play tap into the
		// go-to-settings dialog.
		list.performItemClick(null, 0, 0);
		assertEquals("去设置在Wifi下播放", dialogTitle());
		SharedTool.getInstance().writeWifiState(activity, false);
		// 下载弹窗里的课节同样要先购买
		AppTestSupport.click(activity.findViewById(R.id.download));
		PopupWindow down = ReflectionHelpers.getField(activity, "bottomPopupWindow");
		((GridView) down.getContentView().findViewById(R.id.content_down)).performItemClick(null, 2, 2);
		assertEquals("购买即可观看课程", dialogTitle());
		list.performItemClick(null, 1, 1);
		assertEquals("购买即可观看课程", dialogTitle());
		// The dialog's go_login button leads to BuyClassDetial, with the course id as the int
		// extra "id".
		AppTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.go_login));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyClassDetial.class.getName(), next.getComponent().getClassName());
		assertEquals(511194, next.getIntExtra("id", 0));
	}

	@Test
	public void guestGetsLoginDialogAndBadCourseClosesSpinner() {
		// Empty values store the guest state.
		SharedTool.getInstance().writeLoginState(RuntimeEnvironment.getApplication(), "", "", "");
		ClassCenterVideoPlayActivity activity = open("511195");
		DWMediaPlayer player = ReflectionHelpers.getField(activity, "player");
		// As a guest, no video is set on the player.
		assertNull(player.getVideoId());
		((ListView) activity.findViewById(R.id.downLoadList)).performItemClick(null, 0, 0);
		assertEquals("登录即可观看视频", dialogTitle());
		// 服务器没有的课程：解析失败也要关掉等待框
		open("999");
	}

	@Test
	public void downloadManagerPlaysFinishedLesson() throws Exception {
		String userid = AppTestSupport.login("13900000502", "123456");
		VideoDBService db = VideoDBService.getInstance(RuntimeEnvironment.getApplication());
		// Seeds the offline-video and verification tables for this user, so the download manager
		// has lesson v5111941 to list.
		db.insterOffLineVideo("v5111941", "YOUR_CC_USER_ID", userid, "第1讲 资金时间价值", "建设工程经济精讲班", "1", "307200", "307200", "511194", "0");
		db.insterClassVerification("v5111941", userid, "");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted, an empty file at the test video path is what the play intent's
		// filepath is expected to point to.
		new File(SdCard.getTestVideoPath(), "v5111941").createNewFile();
		ClassCenterVideoPlayActivity player = open("511194");
		AppTestSupport.click(player.findViewById(R.id.download_manger));
		Intent intent = shadowOf(player).getNextStartedActivity();
		DownMangerVideoPlayActivity manager = Robolectric.buildActivity(DownMangerVideoPlayActivity.class, intent).setup().get();
		AppTestSupport.click(manager.findViewById(R.id.wancheng_list_btn));
		((ListView) manager.findViewById(R.id.dengdai_zanting_list)).performItemClick(null, 0, 0);
		Intent play = shadowOf(manager).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(SdCard.getTestVideoPath() + "/v5111941", play.getStringExtra("filepath"));
	}

	/** ClassDetailActivity 显示播放页刚解析的课程（代码里没有入口）；点老师进教师详情。 */
	@Test
	public void courseDetailShowsParsedCourseAndTeacher() {
		String userid = AppTestSupport.login("13900000503", "123456");
		// Must run first, because the detail screen is built without extras and shows the course
		// that the player just parsed.
		open("511197");
		ClassDetailActivity detail = Robolectric.buildActivity(ClassDetailActivity.class).setup().get();
		assertEquals("一级建造师精讲套餐", ((TextView) detail.findViewById(R.id.class_title)).getText().toString());
		assertEquals("￥420", ((TextView) detail.findViewById(R.id.class_price)).getText().toString());
		// 说明里的“%”是正文，不是URL转义：页面原样收到
		assertEquals("<p>经济与项目管理精讲班合报优惠，比分报省30%。</p>", html(detail, R.id.classdetailwebview));
		GridView teachers = (GridView) detail.findViewById(R.id.teacher_gv);
		assertEquals(2, teachers.getAdapter().getCount());
		// Position 1 is the second teacher, whose name, title and HTML description are checked on
		// the teacher screen.
		teachers.performItemClick(null, 1, 1);
		Intent next = shadowOf(detail).getNextStartedActivity();
		TeacherInfoActivity teacher = Robolectric.buildActivity(TeacherInfoActivity.class, next).setup().get();
		assertEquals("李晓东", ((TextView) teacher.findViewById(R.id.teacher_name)).getText().toString());
		assertEquals("项目管理、计价主讲", ((TextView) teacher.findViewById(R.id.teacher_title)).getText().toString());
		assertEquals("<p>李晓东，一级建造师，主讲项目管理与工程计价，学员通过率85%。</p>", html(teacher, R.id.teacher_info));
		// 电话弹窗的“拨打”真的去拨号
		AppTestSupport.click(detail.findViewById(R.id.telephone));
		// The popup is a private field, reached by reflection so that its call button can be
		// clicked.
		PopupWindow pop = ReflectionHelpers.getField(detail, "mPopWindows");
		AppTestSupport.click(pop.getContentView().findViewById(R.id.call));
		assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
		AppTestSupport.click(detail.findViewById(R.id.buyclass_to_shopcart));
		// The add-to-cart button puts 511197 into this user's cart, which ShopTest.inCart checks.
		assertTrue(ShopTest.inCart(userid, 511197));
	}
}
