/*
 * End-to-end tests of the cart, order submission, payment and the order list, each run against a
 * reset stub server with PHONE logged in. The helpers chain screens the way a user taps through
 * them. cart seeds the local cart database and opens the cart from the user centre. next clicks a
 * view, waits for the started intent and builds that activity from it. order waits until the
 * submit screen shows a price, and submit goes on to PaySuccessActivity. orders reads the server's
 * order list through the app's own ServerShopHttp and MyOrderParser, so the assertions check
 * server state as well as UI text. PayTask.setPaidForTest chooses the payment outcome.
 */
package com.valdetor.jianzhu;

import static com.valdetor.jianzhu.AppTestSupport.click;
import static com.valdetor.jianzhu.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.MoreUserCenterActivity;
import com.valdetor.jianzhu.activity.MyOrderActivty;
import com.valdetor.jianzhu.activity.PaySuccessActivity;
import com.valdetor.jianzhu.activity.ShopCartActivity;
import com.valdetor.jianzhu.activity.SubmitOrderActivityUi;
import com.valdetor.jianzhu.actui.WritePersonalInformationActivity;
import com.valdetor.jianzhu.db.ShopCartDBService;
import com.valdetor.jianzhu.json.MyOrderParser;
import com.valdetor.jianzhu.mbean.GetBuy_FanHuiZhi;
import com.valdetor.jianzhu.mbean.Orders;
import com.valdetor.jianzhu.net.HttpDownload;
import com.valdetor.jianzhu.net.ServerShopHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import server.StubServer;

/** 购物车、提交订单、支付、我的订单。 */
@RunWith(RobolectricTestRunner.class)
public class CartOrderTest {
	private static final String PHONE = "13900000006";
	private String userid;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		// Reset runs after start and before login, so if the reset drops the account, login takes
		// its register-then-login branch.
		StubServer.reset();
		userid = AppTestSupport.login(PHONE, "123456");
	}

	@After
	public void tearDown() {
		// The paid flag is static, so clearing it stops a test that turned payment on from leaking
		// into the next test.
		PayTask.setPaidForTest(false);
	}

	/** 像课程页的“加入购物车”那样写入本地购物车，再从用户中心打开购物车。 */
	private ShopCartActivity cart(boolean both) throws Exception {
		ShopCartDBService db = ShopCartDBService.getInstance(RuntimeEnvironment.getApplication());
		// Course 511194 costs 200; with both, 511195 adds 260, for a cart total of 460. The final
		// argument ties each row to this user.
		db.insterShopCart("shop_cart_new_two", 511194, "建设工程经济精讲班", 24, 200, "hot", "", "nomal_now", userid);
		if (both) {
			db.insterShopCart("shop_cart_new_two", 511195, "建设工程项目管理精讲班", 24, 260, "hot", "", "nomal_now", userid);
		}
		// R.id.re5 on the user centre leads to the cart; the cast fails if a different screen
		// starts.
		return (ShopCartActivity) next(Robolectric.buildActivity(MoreUserCenterActivity.class).setup().get(), R.id.re5);
	}

	/** 点击后等应用打开下一个界面，并把它建起来。 */
	@SuppressWarnings("unchecked")
	private static Activity next(Activity from, int id) throws Exception {
		click(from.findViewById(id));
		// The start can come from a posted result, so the helper waits on peek and only then pops
		// the intent with getNextStartedActivity.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent's component, so the screen is built with exactly the
		// extras the app sent.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 服务器上该用户的订单（经应用的 ServerShopHttp 和 MyOrderParser 读取）。 */
	private static ArrayList<Orders> orders() throws Exception {
		// Fetches PHONE's orders from the stub and parses them with the app's MyOrderParser.
		return new MyOrderParser().getOrders(new HttpDownload(new ServerShopHttp().getOrderStu(PHONE, 0)).getContent(0));
	}

	/** 购物车结算，等订单页拿到收货人信息。 */
	private static SubmitOrderActivityUi order(ShopCartActivity cart) throws Exception {
		SubmitOrderActivityUi order = (SubmitOrderActivityUi) next(cart, R.id.to_market);
		// An empty pay_money means the submit screen has not finished loading its data yet.
		waitFor(() -> text(order, R.id.pay_money).length() > 0);
		return order;
	}

	private static PaySuccessActivity submit(ShopCartActivity cart) throws Exception {
		// The cast fails if submitting does not lead to PaySuccessActivity.
		return (PaySuccessActivity) next(order(cart), R.id.sumbit_dd);
	}

	@Test
	public void cartTotalDeleteAndCheckOut() throws Exception {
		// 同一台设备上另一个用户的购物车里已有这门课，不影响本用户加入
		ShopCartDBService.getInstance(RuntimeEnvironment.getApplication()).insterShopCart("shop_cart_new_two", 511194, "建设工程经济精讲班", 24, 200, "hot", "",
				"nomal_now", "99999");
		// Both courses give 200 + 260 = 460; the other user's 511194 row must not appear or be
		// counted.
		ShopCartActivity cart = cart(true);
		ListView list = (ListView) cart.findViewById(R.id.classcart_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("总计：￥460.0", text(cart, R.id.money_sum));
		click(cart.findViewById(R.id.change));
		// 勾选第一行后该行视图被回收给第二行用，勾选的仍是第一门课
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.check).performClick();
		// Rebinding the checked row's view to position 1 must not move the check, so delete
		// removes 511194 and leaves 260.
		list.getAdapter().getView(1, row, list);
		click(cart.findViewById(R.id.delete));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("总计：￥260.0", text(cart, R.id.money_sum));
		// The submit screen opened from the reduced cart carries the same 260.
		assertEquals("￥260.0", text(order(cart), R.id.pay_money));
		// 删掉最后一门课，购物车为空，总计为0
		click(cart.findViewById(R.id.change));
		list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
		click(cart.findViewById(R.id.delete));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("总计：￥0.0", text(cart, R.id.money_sum));
		// 空购物车去结算：提交订单提示订单错误
		SubmitOrderActivityUi empty = (SubmitOrderActivityUi) next(cart, R.id.to_market);
		// Waiting for a listener avoids clicking the submit button before the screen attaches one.
		waitFor(() -> empty.findViewById(R.id.sumbit_dd).hasOnClickListeners());
		click(empty.findViewById(R.id.sumbit_dd));
		assertEquals("订单错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void submitCreatesOrderOnServer() throws Exception {
		SubmitOrderActivityUi order = order(cart(true));
		assertEquals("￥460.0", text(order, R.id.pay_money));
		// 收货人一行打开个人信息表单，填好后返回到订单页
		WritePersonalInformationActivity form = (WritePersonalInformationActivity) next(order, R.id.phone_number);
		assertEquals(PHONE, text(form, R.id.phone));
		((TextView) form.findViewById(R.id.phone)).setText("13700000000");
		click(form.findViewById(R.id.btnSubmit));
		// The form was built on its own, so its result code and intent are handed to the order
		// screen by hand.
		shadowOf(order).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		// The phone number edited in the form replaces the one on the order screen.
		assertEquals("13700000000", text(order, R.id.phone_number));
		// A VOUCHER_NON result with price 20 lowers the displayed amount: 460 - 20 = 440.
		shadowOf(order).receiveResult(form.getIntent(), SubmitOrderActivityUi.VOUCHER_NON, new Intent().putExtra("price", 20));
		assertEquals("￥440.0", text(order, R.id.pay_money));
		PaySuccessActivity pay = (PaySuccessActivity) next(order, R.id.sumbit_dd);
		ArrayList<Orders> orders = orders();
		assertEquals(1, orders.size());
		// The server order still records 460.0, and the payment screen shows that same amount,
		// although the order screen displayed 440.
		assertEquals("460.0", orders.get(0).getPrice());
		// A freshly submitted order is in the unfinished state.
		assertEquals("未完成", orders.get(0).getStates());
		assertEquals(orders.get(0).getOrderno(), text(pay, R.id.ordernumber));
		assertEquals("￥460.0", text(pay, R.id.ordermoney));
	}

	@Test
	public void payUnpaidThenPaid() throws Exception {
		// A single course, 511194, at 200.
		PaySuccessActivity pay = submit(cart(false));
		// With the paid flag off, the pay button reports that payment did not complete; the order
		// stays unfinished and the user does not own the course.
		click(pay.findViewById(R.id.pay));
		waitFor(() -> "支付未完成，订单仍未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("未完成", orders().get(0).getStates());
		assertFalse(StubServer.owns(userid, 511194));
		// 金额与订单不符的支付结果不被接受
		String url = new ServerShopHttp().getBuyUpte(orders().get(0).getOrderno(), "511194", "0.01", "YOUR_SHOP_KEY");
		assertEquals("{\"error\":\"MONEY_ERROR\"}", new HttpDownload(url).getContent(0));
		assertEquals("未完成", orders().get(0).getStates());
		PayTask.setPaidForTest(true);
		click(pay.findViewById(R.id.pay));
		// Once paid, the status text turns to success, the order becomes received and the course
		// belongs to the user.
		waitFor(() -> "支付成功".equals(text(pay, R.id.stauts)));
		assertEquals("已到账", orders().get(0).getStates());
		assertTrue(StubServer.owns(userid, 511194));
	}

	@Test
	public void ordersSplitByStateAndContinuePaying() throws Exception {
		PayTask.setPaidForTest(true);
		// The first order, 200, is paid; the second, below, holds both courses at 460 and stays
		// unpaid.
		PaySuccessActivity paid = submit(cart(false));
		click(paid.findViewById(R.id.pay));
		waitFor(() -> "支付成功".equals(text(paid, R.id.stauts)));
		submit(cart(true));
		// R.id.re7 on the user centre opens the order list.
		MyOrderActivty my = (MyOrderActivty) next(Robolectric.buildActivity(MoreUserCenterActivity.class).setup().get(), R.id.re7);
		ListView list = (ListView) my.findViewById(R.id.order_listview);
		waitFor(() -> list.getAdapter() != null);
		// Each tab lists one of the two orders; the pay tab holds the paid 200.0 order and the
		// unpay tab the 460.0 one.
		assertEquals(1, list.getAdapter().getCount());
		click(my.findViewById(R.id.pay));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("200.0", ((Orders) list.getAdapter().getItem(0)).getPrice());
		click(my.findViewById(R.id.unpay));
		Orders unpaid = (Orders) list.getAdapter().getItem(0);
		assertEquals("460.0", unpaid.getPrice());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The item click starts the next screen at once, so its intent is read without waiting;
		// the extra selects unPay mode.
		Intent intent = shadowOf(my).getNextStartedActivity();
		assertEquals("unPay", intent.getStringExtra("SubmitOrderActivity"));
		SubmitOrderActivityUi order = Robolectric.buildActivity(SubmitOrderActivityUi.class, intent).setup().get();
		// In unPay mode, the button text changes to continue-paying once the order details have
		// loaded.
		waitFor(() -> "继续支付".equals(text(order, R.id.sumbit_dd_text)));
		// 每门课各占一行
		ViewGroup rows = (ViewGroup) order.findViewById(R.id.content_view);
		assertEquals(2, rows.getChildCount());
		assertEquals("建设工程经济精讲班", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
		PaySuccessActivity pay = (PaySuccessActivity) next(order, R.id.sumbit_dd);
		// PaySuccessActivity receives the order as a serializable extra, whose course ids list
		// both courses comma-separated.
		GetBuy_FanHuiZhi detial = (GetBuy_FanHuiZhi) pay.getIntent().getSerializableExtra("com.paysuccess.ser");
		assertEquals(unpaid.getOrderno(), text(pay, R.id.ordernumber));
		assertEquals("511194,511195", detial.getCourseIds());
	}

	@Test
	public void ordersShowAFailedLoad() throws Exception {
		submit(cart(false));
		String orderid = orders().get(0).getOrderid();
		MoreUserCenterActivity centre = Robolectric.buildActivity(MoreUserCenterActivity.class).setup().get();
		// 服务器连不上：我的订单关掉等待框，订单详情提示获取失败
		String port = System.getProperty("http.proxyPort");
		// Port 1 makes the app's requests fail to connect; the finally block restores the port so
		// that later tests reach the stub.
		System.setProperty("http.proxyPort", "1");
		try {
			next(centre, R.id.re7);
			// The order list must dismiss its waiting dialog when the load fails.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			// Rebuilds the unpaid-order screen with the server's order id, so its detail request
			// fails and shows the error toast.
			Intent intent = new Intent().putExtra("SubmitOrderActivity", "unPay").putExtra("com.ht.myorder", orderid);
			Robolectric.buildActivity(SubmitOrderActivityUi.class, intent).setup();
			waitFor(() -> "获取订单失败！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void ordersCopyClosesSpinnerOnFailure() throws Exception {
		// 连不上服务器：关掉加载框
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			// The name is written out in full because MyOrderActivty from the activity package is
			// already imported; the dialog is a private field read by reflection.
			com.valdetor.jianzhu.actui.MyOrderActivty failed = Robolectric.buildActivity(com.valdetor.jianzhu.actui.MyOrderActivty.class).setup().get();
			android.app.ProgressDialog dialog = ReflectionHelpers.getField(failed, "mDialog");
			waitFor(() -> !dialog.isShowing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
