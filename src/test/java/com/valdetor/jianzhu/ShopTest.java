/*
 * Walks the shop screens with a logged-in user. Tests start at My Class and the package shop, with
 * its hot list, small-class groups and browsing record, then move on to the per-group "more" list
 * and the single-course page. The course page covers cart, buy, teacher, phone and trial playback.
 * Each test restarts and resets StubServer and writes the same exam type (24, 99), and course()
 * builds its URL from those two numbers. Screens are chained by taking the intent an activity
 * started, checking its target with next(), and handing it to start(), so extras pass along as the
 * app set them.
 */
package com.valdetor.jianzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.AuditionPlayer;
import com.valdetor.jianzhu.activity.BuyClassDetial;
import com.valdetor.jianzhu.activity.TeacherInfoActivity;
import com.valdetor.jianzhu.activity.GetMoreActivity;
import com.valdetor.jianzhu.activity.MyClassActivity;
import com.valdetor.jianzhu.activity.SubmitOrderActivityUi;
import com.valdetor.jianzhu.actui.PackageShopActivity;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.db.ShopCartDBService;
import com.valdetor.jianzhu.mbean.ShopClassListItemDetail;
import com.valdetor.jianzhu.net.HttpToServiceUrl;
import com.valdetor.jianzhu.net.ServerShopHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** 商城各页与更多列表，课程页（购买、购物车、试听）。 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void setUp() throws Exception {
		// Every test begins from the same server data and exam type, so earlier tests' carts,
		// logins or listings cannot leak into the next one.
		AppTestSupport.startServer();
		StubServer.reset();
		SharedTool.getInstance().writeExamtypeInfo(RuntimeEnvironment.getApplication(), "24", "99", "一级建造师", "一级建造师 2015");
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass fixes the target component, so a bare Intent from course() and an intent taken
		// from another activity both launch the requested type.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	private static Intent next(Activity activity, Class<?> type) {
		// getNextStartedActivity consumes the intent, so each call sees the next launch only once;
		// the class assertion fails the test early if a click opened the wrong screen.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 本地购物车表里该用户是否有这门课。 */
	static boolean inCart(String userid, int id) {
		// Reads the local cart table shop_cart_new_two for the user and matches a row whose
		// getIdString equals the course id.
		for (ShopClassListItemDetail item : ShopCartDBService.getInstance(RuntimeEnvironment.getApplication()).getShopCartList("shop_cart_new_two", userid)) {
			if (item.getIdString() == id) {
				return true;
			}
		}
		return false;
	}

	/** 列表第一行的课程名。 */
	private static String title(AdapterView<?> list, int id) {
		// The row view is built straight from the adapter for position 0, so this works even when
		// the list was never laid out and has no children.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	/** SmallClass 打开课程页时给的 extras。 */
	private static Intent course(int id) {
		// The same extras SmallClass passes; the URL uses 99 and 24, the values setUp writes as
		// the exam type.
		return new Intent().putExtra("id", id).putExtra("isClasses", "nomal").putExtra("BK", "bc")
				.putExtra("url", new ServerShopHttp().getOnlyBanCi(99, 24));
	}

	@Test
	public void shopPagesListCoursesAndMoreListSorts() {
		AppTestSupport.login("13900000511", "123456");
		MyClassActivity myClass = start(MyClassActivity.class, new Intent());
		View goShop = myClass.findViewById(R.id.myclass_go_shop);
		// The go-shop button is only checked once shown, since it appears after the class list
		// request completes.
		AppTestSupport.waitFor(() -> goShop.isShown());
		AppTestSupport.click(goShop);
		PackageShopActivity shop = start(PackageShopActivity.class, next(myClass, PackageShopActivity.class));
		// 推荐：该类型该年份的课程按人气
		ListView hot = (ListView) shop.findViewById(R.id.hot_more_list);
		AppTestSupport.waitFor(() -> hot.getAdapter() != null);
		assertEquals(4, hot.getAdapter().getCount());
		assertEquals("建设工程经济精讲班", title(hot, R.id.class_title));
		// 小班课：按班次分组
		AppTestSupport.click(shop.findViewById(R.id.text2));
		ListView groups = (ListView) shop.findViewById(R.id.smallclass_list);
		AppTestSupport.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
		// 浏览记录：看过的课程
		start(BuyClassDetial.class, course(511196));
		AppTestSupport.click(shop.findViewById(R.id.text4));
		AdapterView<?> scan = (AdapterView<?>) shop.findViewById(R.id.shop_scan_list);
		AppTestSupport.waitFor(() -> scan.getAdapter() != null && scan.getAdapter().getCount() == 1);
		assertEquals("建设工程法规冲刺班", title(scan, R.id.sc_title));
		// 班次的更多列表：默认按人气，“新”按最新重新加载
		groups.measure(0, 0);
		groups.layout(0, 0, 480, 2000);
		AppTestSupport.click(groups.getChildAt(0).findViewById(R.id.re1));
		Intent more = next(shop, GetMoreActivity.class);
		// The first group's row opens the more list for class group 7.
		assertEquals(7, more.getIntExtra("bcid", 0));
		GetMoreActivity list = start(GetMoreActivity.class, more);
		ListView rows = (ListView) list.findViewById(R.id.more_list);
		AppTestSupport.waitFor(() -> rows.getAdapter() != null);
		assertEquals("建设工程经济精讲班", title(rows, R.id.class_title));
		AppTestSupport.click(list.findViewById(R.id.more_new));
		AppTestSupport.waitFor(() -> title(rows, R.id.class_title).equals("建设工程项目管理精讲班"));
		// 服务器答非所问：显示无数据
		GetMoreActivity bad = start(GetMoreActivity.class, more.putExtra("url", new ServerShopHttp().getOnlyClass(0)));
		AppTestSupport.waitFor(() -> bad.getNodata().getParent() != null);
	}

	@Test
	public void emptyMoreListHasNoRows() {
		// 服务器没有这个班次或科目：更多列表为空
		GetMoreActivity banci = start(GetMoreActivity.class, new Intent().putExtra("type", "nomal").putExtra("BK", "bc")
				.putExtra("bcid", 12).putExtra("url", new ServerShopHttp().getOnlyBanCi(99, 24)));
		ListView rows = (ListView) banci.findViewById(R.id.more_list);
		AppTestSupport.waitFor(() -> rows.getAdapter() != null);
		assertEquals(0, rows.getAdapter().getCount());
		GetMoreActivity kemu = start(GetMoreActivity.class, new Intent().putExtra("type", "nomal").putExtra("BK", "km")
				.putExtra("bcid", 999).putExtra("url", new HttpToServiceUrl().getOnlyKeMu(99, 24)));
		ListView kemuRows = (ListView) kemu.findViewById(R.id.more_list);
		AppTestSupport.waitFor(() -> kemuRows.getAdapter() != null);
		assertEquals(0, kemuRows.getAdapter().getCount());
	}

	@Test
	public void coursePageShowsDetailsAddsToCartBuysAndPlaysTrial() {
		// login returns the user id, which keys the local cart rows checked by inCart.
		String userid = AppTestSupport.login("13900000512", "123456");
		BuyClassDetial page = start(BuyClassDetial.class, course(511194));
		AppTestSupport.waitFor(() -> text(page, R.id.class_title).length() > 0);
		assertEquals("建设工程经济精讲班", text(page, R.id.class_title));
		assertEquals("现价：￥200", text(page, R.id.class_actual_price));
		assertEquals("原价:￥300", text(page, R.id.class_price));
		assertEquals("<p>系统讲解建设工程经济考点，覆盖考纲100%。</p>", CoursePlayerTest.html(page, R.id.classdetailwebview));
		// 点老师：教师详情
		((GridView) page.findViewById(R.id.teacher_gv)).performItemClick(null, 0, 0);
		assertEquals("王建平", next(page, TeacherInfoActivity.class).getStringExtra("teacher_name"));
		AppTestSupport.click(page.findViewById(R.id.buy_to_shopcart));
		assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(inCart(userid, 511194));
		// A second add of the same course must not add a duplicate; the page answers with the
		// already-in-cart toast instead.
		AppTestSupport.click(page.findViewById(R.id.buy_to_shopcart));
		assertEquals("购物车里已经有啦！", ShadowToast.getTextOfLatestToast());
		AppTestSupport.click(page.findViewById(R.id.buy_to_now));
		assertEquals("normol", next(page, SubmitOrderActivityUi.class).getStringExtra("SubmitOrderActivity"));
		AppTestSupport.click(page.findViewById(R.id.search_class_btn));
		next(page, PackageShopActivity.class);
		AppTestSupport.click(page.findViewById(R.id.phone));
		// The phone popup is held in the private field mPopWindows, so reflection is the way to
		// reach its call button.
		PopupWindow pop = ReflectionHelpers.getField(page, "mPopWindows");
		AppTestSupport.click(pop.getContentView().findViewById(R.id.call));
		assertEquals(Intent.ACTION_CALL, shadowOf(page).getNextStartedActivity().getAction());
		// 免费试听：在试听播放页播放
		AppTestSupport.click(page.findViewById(R.id.audition_video));
		// The trial launch happens after an asynchronous request, so the test polls with
		// peekNextStartedActivity, which leaves the intent for next() to consume.
		AppTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent trial = next(page, AuditionPlayer.class);
		assertEquals("t5111941", trial.getStringExtra("vid"));
		// The activity is only created, then the video surface callback is fired, and only after
		// that is it started, resumed and shown.
		ActivityController<AuditionPlayer> controller = Robolectric.buildActivity(AuditionPlayer.class, trial).create();
		CoursePlayerTest.surfaceCreated(controller.get(), R.id.videoplayer);
		controller.start().resume().visible();
		DWMediaPlayer player = ReflectionHelpers.getField(controller.get(), "player");
		// With the player stub, isPlaying only becomes true after its posted prepared callback
		// runs and the activity calls start.
		AppTestSupport.waitFor(() -> player.isPlaying());
		assertEquals("t5111941", player.getVideoId());
	}

	@Test
	public void coursePageWithoutBkOrUnknownCourse() {
		// 订单页打开课程页时没有 BK
		BuyClassDetial page = start(BuyClassDetial.class, new Intent().putExtra("id", 511195));
		AppTestSupport.waitFor(() -> text(page, R.id.class_title).equals("建设工程项目管理精讲班"));
		// 没有的课程：显示重新加载，点它会再请求；试听按钮提示暂无试听
		BuyClassDetial missing = start(BuyClassDetial.class, course(999));
		View regain = missing.getRegain();
		AppTestSupport.waitFor(() -> regain.getParent() != null);
		// A single ACTION_DOWN on the reload view detaches it at once and sends the request again;
		// course 999 still fails, so the view returns.
		regain.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(regain.getParent() == null);
		AppTestSupport.waitFor(() -> regain.getParent() != null);
		AppTestSupport.click(missing.findViewById(R.id.audition_video));
		AppTestSupport.waitFor(() -> "暂无试听，敬请期待！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void moreListRetryShowsLoadingAgain() {
		// 服务器连不上：更多列表显示重新加载
		String port = System.getProperty("http.proxyPort");
		// Port 1 makes HTTP connections through the proxy fail, forcing the load error; the
		// finally block restores the previous port before the retry.
		System.setProperty("http.proxyPort", "1");
		GetMoreActivity more;
		try {
			more = start(GetMoreActivity.class, course(0).putExtra("type", "nomal").putExtra("bcid", 7));
			View regain = more.getRegain();
			AppTestSupport.waitFor(() -> regain.getParent() != null);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// 点重新加载：再显示加载中，列表加载出来
		more.getRegain().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Right after the retry touch, the loading layout is attached; with the proxy restored,
		// the list then loads its rows.
		assertTrue(more.getNetlLayout().getParent() != null);
		ListView rows = (ListView) more.findViewById(R.id.more_list);
		AppTestSupport.waitFor(() -> rows.getAdapter() != null);
		assertEquals("建设工程经济精讲班", title(rows, R.id.class_title));
	}
}
