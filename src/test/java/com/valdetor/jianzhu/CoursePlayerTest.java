package com.valdetor.jianzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.BuyClassDetial;
import com.valdetor.jianzhu.activity.ClassCenterVideoPlayActivity;
import com.valdetor.jianzhu.common.SharedTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** J9：课程中心打开课程播放页（MainSplanActivity.goToVideoDownLoad 传 classId）。 */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayerTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
	}

	private ClassCenterVideoPlayActivity open(String classId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassCenterVideoPlayActivity.class).putExtra("classId", classId);
		ActivityController<ClassCenterVideoPlayActivity> controller = Robolectric.buildActivity(ClassCenterVideoPlayActivity.class, intent).create();
		final ClassCenterVideoPlayActivity activity = controller.get();
		surfaceCreated(activity, R.id.player_SurfaceView);
		controller.start().postCreate(null).resume().visible();
		AppTestSupport.waitFor(() -> ReflectionHelpers.getField(activity, "progressDialog") == null);
		return activity;
	}

	/** 宿主的一步：画面（Surface）建好后通知播放页。 */
	static void surfaceCreated(Activity activity, int id) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(id)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	private static String dialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.top_title)).getText().toString();
	}

	@Test
	public void trialPlaysAndLockedLessonLeadsToCoursePage() {
		AppTestSupport.login("13900000501", "123456");
		ClassCenterVideoPlayActivity activity = open("511194");
		DWMediaPlayer player = ReflectionHelpers.getField(activity, "player");
		AppTestSupport.waitFor(() -> player.isPlaying());
		assertEquals("t5111941", player.getVideoId());
		// 默认设置（不限 Wi-Fi）下点试听课照常播放，点未购买的课节去购买
		ListView list = (ListView) activity.findViewById(R.id.downLoadList);
		player.stop();
		list.performItemClick(null, 0, 0);
		AppTestSupport.waitFor(() -> player.isPlaying());
		list.performItemClick(null, 1, 1);
		assertEquals("购买即可观看课程", dialogTitle());
		AppTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.go_login));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyClassDetial.class.getName(), next.getComponent().getClassName());
		assertEquals(511194, next.getIntExtra("id", 0));
	}

	@Test
	public void guestGetsLoginDialogAndBadCourseClosesSpinner() {
		SharedTool.getInstance().writeLoginState(RuntimeEnvironment.getApplication(), "", "", "");
		ClassCenterVideoPlayActivity activity = open("511195");
		DWMediaPlayer player = ReflectionHelpers.getField(activity, "player");
		assertNull(player.getVideoId());
		((ListView) activity.findViewById(R.id.downLoadList)).performItemClick(null, 0, 0);
		assertEquals("登录即可观看视频", dialogTitle());
		// 服务器没有的课程：解析失败也要关掉等待框
		open("999");
	}
}
