/*
 * Walks a user who bought a class from "my classes" into its lessons and into online playback.
 * Static helpers here cover buying on the stub server, reflective field access, creating player
 * surfaces and building the activity a screen just started. lessonsOf chains these to reach a
 * class's download-and-play screen, and other tests reuse them. Every step that depends on loaded
 * data waits through AppTestSupport.waitFor, since loading finishes asynchronously.
 */
package com.valdetor.jianzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.DownLoadVideoActivity;
import com.valdetor.jianzhu.activity.LessonActivity;
import com.valdetor.jianzhu.activity.MyClassActivity;
import com.valdetor.jianzhu.activity.VideoPlayActivity;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.net.HttpDownload;
import com.valdetor.jianzhu.net.ServerShopHttp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/** 买了课程的用户在“我的课程”里看到它，打开课节列表并在线播放一讲。 */
@RunWith(RobolectricTestRunner.class)
public class MyClassTest {

	/** 像支付页一样在服务器上下单并报告付款（test/HttpTest.updateOrder 的做法）。 */
	static void buy(String phone, String classid) throws Exception {
		ServerShopHttp shop = new ServerShopHttp();
		// The order id comes from the orderinfo object of the purchase reply.
		String no = new JSONObject(new HttpDownload(shop.getBuy("", "", "", "", classid, 0, "new", phone)).getContent(0))
				.getJSONObject("orderinfo").getString("orderid");
		// The price is taken from the first entry of the user's order list, which the test relies
		// on being this order.
		String price = new JSONArray(new HttpDownload(shop.getOrderStu(phone, 0)).getContent(0)).getJSONObject(0).getString("price");
		// The order id is URL-encoded as UTF-8 before it is reported together with the class id
		// and price. A reply without OK fails, with the reply as the message.
		String r = new HttpDownload(shop.getBuyUpte(URLEncoder.encode(no, "utf8"), classid, price, "YOUR_SHOP_KEY")).getContent(0);
		assertTrue(r, r.contains("OK"));
	}

	/**
	 * Reads a field declared directly on the object's class, not on superclasses. Reflection
	 * failures become assertion errors, so callers need not declare them.
	 */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 宿主建立播放画面（Robolectric 不会自己回调 surfaceCreated）。 */
	static void surface(Activity a, int id) {
		SurfaceView v = (SurfaceView) a.findViewById(id);
		// Each registered callback gets surfaceCreated with the view's own holder.
		for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(v.getHolder());
	}

	/**
	 * Consumes the next started intent, fails unless it targets cls, then builds and sets up that
	 * activity with the same intent.
	 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 打开“我的课程”（主页面第二个标签的内容）。 */
	static MyClassActivity myClasses() {
		return Robolectric.buildActivity(MyClassActivity.class).setup().get();
	}

	/** 已登录并买了课程的用户从“我的课程”进入该课程的课节页（单个班级直接转到下载播放页）。 */
	static DownLoadVideoActivity lessonsOf(String phone, String classid) throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.login(phone, "123456");
		buy(phone, classid);
		MyClassActivity my = myClasses();
		ListView list = (ListView) my.findViewById(R.id.myclass_list);
		// Waits for at least two rows; the purchased class is taken from position 1.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(null, 1, 1);
		LessonActivity lessons = next(my, LessonActivity.class);
		// The forward happens only after loading, so the test waits for it.
		AppTestSupport.waitFor(() -> shadowOf(lessons).peekNextStartedActivity() != null);
		DownLoadVideoActivity video = next(lessons, DownLoadVideoActivity.class);
		ListView lessonList = (ListView) video.findViewById(R.id.downLoadList);
		AppTestSupport.waitFor(() -> lessonList.getAdapter() != null);
		return video;
	}

	@Test
	public void boughtClassShowsItsLessonsAndPlays() throws Exception {
		AppTestSupport.startServer();
		ActivityController<MyClassActivity> guest = Robolectric.buildActivity(MyClassActivity.class).setup();
		// Before login, the login prompt is shown.
		assertEquals(View.VISIBLE, guest.get().findViewById(R.id.no_class_bg_login).getVisibility());
		AppTestSupport.login("13900000171", "123456");
		// 登录后回到这一页：登录提示收起，显示无课程
		guest.pause().resume();
		AppTestSupport.waitFor(() -> guest.get().findViewById(R.id.no_class_bg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, guest.get().findViewById(R.id.no_class_bg_login).getVisibility());
		MyClassActivity my = myClasses();
		AppTestSupport.waitFor(() -> my.findViewById(R.id.no_class_bg).getVisibility() == View.VISIBLE);

		// 买一个套餐：我的课程里出现它，点开是它的两个班级，点班级进入课节
		buy("13900000171", "511197");
		MyClassActivity my2 = myClasses();
		ListView list = (ListView) my2.findViewById(R.id.myclass_list);
		// After the purchase there are two rows, with the package at row 1.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, my2.findViewById(R.id.content).getVisibility());
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.classeslist_list_classtitle);
		assertEquals("一级建造师精讲套餐", title.getText().toString());
		list.performItemClick(null, 1, 1);
		LessonActivity lessons = next(my2, LessonActivity.class);
		ListView classes = (ListView) lessons.findViewById(R.id.lesson_detail_list);
		AppTestSupport.waitFor(() -> classes.getAdapter() != null);
		assertEquals(2, classes.getAdapter().getCount());
		classes.performItemClick(null, 1, 1);

		DownLoadVideoActivity video = next(lessons, DownLoadVideoActivity.class);
		// The surface must exist before a lesson is clicked, or the player cannot start.
		surface(video, R.id.player_SurfaceView);
		ListView lessonList = (ListView) video.findViewById(R.id.downLoadList);
		AppTestSupport.waitFor(() -> lessonList.getAdapter() != null);
		assertEquals(3, lessonList.getAdapter().getCount());
		lessonList.performItemClick(null, 1, 1);
		AppTestSupport.waitFor(() -> ((DWMediaPlayer) field(video, "player")).isPlaying());
		// Row 1 is the second lesson of this class, video v5111952.
		assertEquals("v5111952", ((DWMediaPlayer) field(video, "player")).getVideoId());
	}

	/** 课节播放页（课程中心以 classId 打开）：暂停后换一讲从头播放；仅 Wi-Fi 下载被拒的课节改了设置仍能下载。 */
	@Test
	public void lessonPlayerSwitchesLessonsAndRetriesARefusedDownload() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.login("13900000172", "123456");
		buy("13900000172", "511194");
		// Only create() runs here, so the surface callbacks fire before start and resume begin
		// playback.
		ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("classId", "511194")).create();
		VideoPlayActivity video = controller.get();
		surface(video, R.id.player_SurfaceView);
		controller.start().resume().visible();
		DWMediaPlayer player = (DWMediaPlayer) field(video, "player");
		AppTestSupport.waitFor(() -> player.isPlaying());
		// Plays 5 seconds of main-looper time first, so a position near zero later can only mean
		// the new lesson restarted.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		AppTestSupport.click(video.findViewById(R.id.player_btnPlay));
		assertFalse(player.isPlaying());
		((ListView) video.findViewById(R.id.downLoadList)).performItemClick(null, 1, 1);
		AppTestSupport.waitFor(() -> player.isPlaying());
		assertEquals("v5111942", player.getVideoId());
		// Under 1000 ms shows the new lesson started from the beginning rather than continuing the
		// paused position.
		assertTrue(player.getCurrentPosition() < 1000);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With Wi-Fi-only download on and no Wi-Fi, the download below is refused with a toast.
		SharedTool.getInstance().writeWifiState(video, true);
		AppTestSupport.click(video.findViewById(R.id.download));
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((GridView) pop.findViewById(R.id.content_down)).performItemClick(null, 2, 2);
		AppTestSupport.click(pop.findViewById(R.id.downRelativeLayout));
		assertEquals("当前没有wifi网络,使用3G观看或下载请更改设置", ShadowToast.getTextOfLatestToast());
		SharedTool.getInstance().writeWifiState(video, false);
		// With the setting turned off, the same popup button now starts the service, and its
		// intent carries vid v5111943.
		AppTestSupport.click(pop.findViewById(R.id.downRelativeLayout));
		assertEquals("v5111943", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("vid"));
	}
}
