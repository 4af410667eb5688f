/*
 * Covers the "More" user centre screen. It checks that each row opens its screen when logged in,
 * and the login screen when not. The feedback entry fires an implicit intent that the manifest
 * resolves to ConversationDetailActivity, and messages sent there persist. opens() clicks a row
 * and consumes the intent it started, so successive calls on one centre activity each see only
 * their own launch. The feedback helpers reach views by child index inside the fragment's layout,
 * so they depend on that view order.
 */
package com.valdetor.jianzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.ConversationDetailActivity;
import com.valdetor.jianzhu.activity.LocalVideosActivity;
import com.valdetor.jianzhu.activity.LoginActivity;
import com.valdetor.jianzhu.activity.MoreUserCenterActivity;
import com.valdetor.jianzhu.activity.MyOrderActivty;
import com.valdetor.jianzhu.activity.SettingsActivity;
import com.valdetor.jianzhu.activity.ShopCartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** “更多”页各入口；未登录去登录页；意见反馈会话里发出的消息会显示并保留。 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	// 主页第三个标签页（MainTabActivity 以 new Intent(this, MoreUserCenterActivity.class) 装入）
	private Activity centre() {
		// setup() runs the activity through create, start and resume, as when the tab host shows
		// it.
		return Robolectric.buildActivity(MoreUserCenterActivity.class).setup().get();
	}

	private String opens(Activity centre, int row) {
		AppTestSupport.click(centre.findViewById(row));
		// The started intent is consumed here, so the next click's launch is the one read by the
		// following call.
		return shadowOf(centre).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.login("13800008001", "123456");
		Activity centre = centre();
		assertEquals("更多", ((TextView) centre.findViewById(R.id.top_title)).getText().toString());
		assertEquals(LocalVideosActivity.class.getName(), opens(centre, R.id.localVideo));
		assertEquals(ShopCartActivity.class.getName(), opens(centre, R.id.re5));
		assertEquals(SettingsActivity.class.getName(), opens(centre, R.id.setting));
		assertEquals(MyOrderActivty.class.getName(), opens(centre, R.id.re7));
		// One of these clicks also finishes the centre activity, which the test checks after all
		// four.
		assertTrue(centre.isFinishing());
	}

	@Test
	public void guestGoesToLogin() {
		// No login and no server: rows that need an account redirect to LoginActivity; the setting
		// row is not checked here.
		Activity centre = centre();
		assertEquals(LoginActivity.class.getName(), opens(centre, R.id.localVideo));
		assertEquals(LoginActivity.class.getName(), opens(centre, R.id.re5));
		assertEquals(LoginActivity.class.getName(), opens(centre, R.id.re7));
	}

	// 会话页里反馈界面的根
	private LinearLayout conversation(Intent intent) {
		// visible() attaches the window, so the fragment's list can lay out children that the test
		// later reads.
		Activity activity = Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup().visible().get();
		// The container's first child is the fragment's view; its first child is the feedback
		// layout, with the message list at index 0 and the input bar at index 1.
		ViewGroup fragment = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
		return (LinearLayout) fragment.getChildAt(0);
	}

	private void send(LinearLayout feedback, String text) {
		// In the bar, index 0 is the text field and index 1 the send button.
		LinearLayout bar = (LinearLayout) feedback.getChildAt(1);
		((EditText) bar.getChildAt(0)).setText(text);
		AppTestSupport.click(bar.getChildAt(1));
		// The sent text appears as item 0 of the list.
		assertEquals(text, ((ListView) feedback.getChildAt(0)).getItemAtPosition(0));
	}

	@Test
	public void feedbackIsShownAndKept() {
		Activity centre = centre();
		AppTestSupport.click(centre.findViewById(R.id.yijian));
		Intent intent = shadowOf(centre).getNextStartedActivity();
		// 隐式 action 由清单交给应用自己的会话页
		assertEquals(ConversationDetailActivity.class.getName(),
				centre.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		send(conversation(intent), "视频卡顿");
		// 重新打开会话，消息仍在
		ListView list = (ListView) conversation(intent).getChildAt(0);
		assertEquals(1, list.getCount());
		assertEquals("视频卡顿", list.getItemAtPosition(0));
		assertEquals("视频卡顿", ((TextView) list.getChildAt(0)).getText().toString());
		// 会话页重建（如旋转）后又收到 intent：刷新的仍是这个会话
		ActivityController<ConversationDetailActivity> again = Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup();
		// recreate() stands for a configuration change; the intent delivered after it must still
		// refresh the same conversation, so the message stays at position 0.
		again.recreate().newIntent(intent);
		ViewGroup fragment = (ViewGroup) ((ViewGroup) again.get().findViewById(R.id.container)).getChildAt(0);
		assertEquals("视频卡顿", ((ListView) ((LinearLayout) fragment.getChildAt(0)).getChildAt(0)).getItemAtPosition(0));
	}
}
