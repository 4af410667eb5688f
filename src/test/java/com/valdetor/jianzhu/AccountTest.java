/*
 * Runs the account screens under Robolectric against StubServer, which AppTestSupport starts, and
 * clears its data before each test. Helpers type into fields and then wait for toasts, dialogs or
 * started activities. next checks the class of the next started activity, builds it from that
 * intent and consumes it. register goes straight through RegisterOrLogin to create a user without
 * the screens, and the first test compares its returned value with the stored user id. The tests
 * cover login errors and routing, guest entry, phone registration, the resend countdown and
 * password change.
 */
package com.valdetor.jianzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.ExamTypeSelect;
import com.valdetor.jianzhu.activity.LoginActivity;
import com.valdetor.jianzhu.activity.MainTabActivity;
import com.valdetor.jianzhu.activity.ModfyPasswordActivity;
import com.valdetor.jianzhu.activity.RegisterActivity;
import com.valdetor.jianzhu.activity.RegisterByPhoneActivity;
import com.valdetor.jianzhu.activity.SettingsActivity;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.net.HttpBackFServiceData;
import com.valdetor.jianzhu.net.RegisterOrLogin;
import com.valdetor.jianzhu.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/** 登录、手机号注册、修改密码：真实界面对服务器替身。 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		StubServer.reset();
	}

	private static Activity next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume, so its views exist before
		// use.
		return Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void toast(String text) {
		AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Resetting clears the matched toast, so a later wait cannot pass on the same text.
		ShadowToast.reset();
	}

	private static void noSpinner() {
		// A spinner counts only while it is showing, so a dismissed one still in the shown list
		// passes.
		AppTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	private static String alert() {
		// ProgressDialog extends AlertDialog, so it is excluded in order to wait for a real
		// message dialog.
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	private static String register(String phone, String pwd) {
		// Index 1 of each result array carries the value used: first the code, then what
		// registration returns.
		String code = RegisterOrLogin.get_verification_code_result(RegisterOrLogin.get_verification_code_url(phone))[1];
		return RegisterOrLogin.get_RegisterNewUser_result(RegisterOrLogin.get_RegisterNewUser_url(phone, "1", pwd, "leancloud") + "&code=" + code)[1];
	}

	/** 桌面图标启动的登录页 */
	private static Activity launch() {
		// Going through the launcher intent also checks that LoginActivity is the app's launch
		// entry.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.hx.yixue.exam");
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static Activity login(String phone, String pwd) {
		return login(launch(), phone, pwd);
	}

	private static Activity login(Activity a, String phone, String pwd) {
		type(a, R.id.username, phone);
		type(a, R.id.password, pwd);
		AppTestSupport.click(a.findViewById(R.id.login_button));
		return a;
	}

	@Test
	public void logInFollowsExamTypeOrFails() throws Exception {
		// The checks follow the login branches in order: an empty field, an unknown user, then a
		// wrong password once the user exists.
		login("", "123456");
		toast("用户名和密码不能为空");
		login("13911112222", "123456");
		toast("用户名不存在");
		String userid = register("13911112222", "123456");
		login("13911112222", "654321");
		toast("密码错误");
		// With no followed exam type, a successful login leads to ExamTypeSelect.
		Activity a = login("13911112222", "123456");
		toast("登录成功");
		next(a, ExamTypeSelect.class);
		assertEquals(userid, SharedTool.getInstance().readLoginState(a)[0]);
		// 登录状态里不留密码
		assertFalse(a.getSharedPreferences("loginstate", 0).contains("password"));
		// 关注过考试类别后直接进入主页面，并记下该类别最新的年份
		HttpBackFServiceData.getInstance().getAddsubjectUrl(userid, "24", "一级建造师");
		a = login("13911112222", "123456");
		toast("登录成功");
		next(a, MainTabActivity.class);
		assertEquals("99", a.getSharedPreferences("exam_type_info", 0).getString("kid", null));
		// 网络失败时关闭加载框并提示
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			login("13911112222", "123456");
			toast("网络异常 ，或服务器繁忙！");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void guestEntryAndForgotPassword() {
		Activity a = launch();
		// Guest entry skips login and goes straight to exam type selection.
		AppTestSupport.click(a.findViewById(R.id.enter_button));
		next(a, ExamTypeSelect.class);
		AppTestSupport.click(a.findViewById(R.id.forget_password));
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Forgot password hands off to an external view intent rather than to an app screen.
		assertTrue(intent.getDataString().contains("resetUserPass"));
	}

	@Test
	public void registerByPhoneThenLogIn() {
		Activity a = launch();
		AppTestSupport.click(a.findViewById(R.id.register_imageview));
		Activity byPhone = next(a, RegisterByPhoneActivity.class);
		type(byPhone, R.id.getPhonNumber, "12345");
		AppTestSupport.click(byPhone.findViewById(R.id.registerBtn));
		toast("手机号格式错误");
		type(byPhone, R.id.getPhonNumber, "13800001111");
		AppTestSupport.click(byPhone.findViewById(R.id.registerBtn));
		assertFalse(byPhone.findViewById(R.id.registerBtn).isClickable()); // 请求返回前不能再点
		AppTestSupport.waitFor(() -> shadowOf(byPhone).peekNextStartedActivity() != null);
		// peek leaves the intent in place, so next can still check it and consume it below.
		String code = shadowOf(byPhone).peekNextStartedActivity().getStringExtra("verification");
		assertTrue(code.matches("\\d{6}"));
		Activity reg = next(byPhone, RegisterActivity.class);
		// 60秒内重发：服务器拒绝
		AppTestSupport.click(reg.findViewById(R.id.resend));
		toast("获取验证码错误");
		// Each attempt below fails on one rule in turn: a wrong code, a too-short confirmation,
		// then mismatched passwords.
		type(reg, R.id.verificationcode, "x");
		AppTestSupport.click(reg.findViewById(R.id.registerBtn));
		toast("验证码错误，请重新 输入");
		type(reg, R.id.verificationcode, code);
		type(reg, R.id.setpassword, "abc123");
		type(reg, R.id.confirmpassword, "abc");
		AppTestSupport.click(reg.findViewById(R.id.registerBtn));
		toast("请设置密码 为6-20个字符");
		type(reg, R.id.confirmpassword, "abc124");
		AppTestSupport.click(reg.findViewById(R.id.registerBtn));
		toast("两次输入的密码不一致");
		// None of these failed checks may leave a loading dialog up.
		noSpinner();
		type(reg, R.id.confirmpassword, "abc123");
		AppTestSupport.click(reg.findViewById(R.id.registerBtn));
		assertTrue(alert().contains("13800001111"));
		// Confirming the success alert leads back to the login screen.
		AppTestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		login(next(reg, LoginActivity.class), "13800001111", "abc123");
		toast("登录成功");
		// 已注册的号码
		Activity used = Robolectric.buildActivity(RegisterByPhoneActivity.class).setup().get();
		type(used, R.id.getPhonNumber, "13800001111");
		AppTestSupport.click(used.findViewById(R.id.registerBtn));
		toast("您的手机号码已被注册");
		// The button must become clickable again after the number is refused.
		assertTrue(used.findViewById(R.id.registerBtn).isClickable());
	}

	@Test
	public void resendCountdownAndRegisterErrors() {
		// RegisterActivity is started directly with a phone number and a known code, skipping the
		// phone screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
				.putExtra("phoneNumber", "13800002222").putExtra("verification", "111111");
		Activity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		Button resend = (Button) reg.findViewById(R.id.resend);
		AppTestSupport.click(resend);
		AppTestSupport.waitFor(() -> resend.getText().toString().startsWith("重新发送("));
		assertFalse(resend.isClickable());
		// Advancing the main looper 61 seconds runs the countdown past its end, which restores
		// both the label and clickability.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals("重新发送", resend.getText().toString());
		assertTrue(resend.isClickable());
		type(reg, R.id.verificationcode, "111111");
		// After the countdown, the original code is rejected as expired.
		AppTestSupport.click(reg.findViewById(R.id.registerBtn));
		toast("验证码超时,请重新获取验证码");
		// 注册时号码已被使用 / 号码格式错误：关闭加载框
		register("13800003333", "123456");
		// The intent is reused with a new phone each round: first a malformed number, then one
		// registered just above; both rounds must close the loading dialog.
		for (String phone : new String[] { "12345", "13800003333" }) {
			intent.putExtra("phoneNumber", phone);
			reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
			type(reg, R.id.verificationcode, "111111");
			type(reg, R.id.setpassword, "123456");
			type(reg, R.id.confirmpassword, "123456");
			AppTestSupport.click(reg.findViewById(R.id.registerBtn));
			noSpinner();
		}
		// The latest alert comes from the second round, and the latest toast from the first.
		assertTrue(alert().contains("已经注册"));
		assertEquals("手机号码格式错误,手机格式错误请换用其他手机号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		AppTestSupport.login("13700001111", "123456");
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		AppTestSupport.click(settings.findViewById(R.id.modfyUsername));
		Activity a = next(settings, ModfyPasswordActivity.class);
		// The errors come in order: a wrong current password, then a new password equal to the old
		// one.
		type(a, R.id.current_password, "000000");
		type(a, R.id.new_password, "654321");
		type(a, R.id.ok_password, "654321");
		AppTestSupport.click(a.findViewById(R.id.ok_modify_password)); // 服务器只收POST表单里的密码
		toast("原始密码错误");
		type(a, R.id.current_password, "123456");
		type(a, R.id.new_password, "123456");
		type(a, R.id.ok_password, "123456");
		AppTestSupport.click(a.findViewById(R.id.ok_modify_password));
		toast("新密码错误 新密码与老密码重复");
		type(a, R.id.new_password, "654321");
		type(a, R.id.ok_password, "654321");
		AppTestSupport.click(a.findViewById(R.id.ok_modify_password));
		assertEquals("密码修改成功!!", alert());
		// The negative button closes the success alert and finishes the screen.
		AppTestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(a.isFinishing());
		// Asking the server directly confirms that the old password no longer works.
		assertEquals("OPWD_ERROR", RegisterOrLogin.get_Login_authentication_result(RegisterOrLogin.get_Login_authentication_url("13700001111", "123456"))[1]);
		// 点保存后马上返回：成功以提示告知，不在已关闭的页面上弹框
		Activity b = Robolectric.buildActivity(ModfyPasswordActivity.class).setup().get();
		type(b, R.id.current_password, "654321");
		type(b, R.id.new_password, "abc123");
		type(b, R.id.ok_password, "abc123");
		// Clearing the recorded dialogs lets the final check prove that no dialog opened after the
		// screen was left.
		ShadowDialog.reset();
		Field last = Utility.class.getDeclaredField("lastClickTime"); // 防连点的上次点击时间
		last.setAccessible(true);
		// Zeroing the static click time makes the next click count as a first click rather than a
		// fast repeat of earlier ones.
		last.setLong(null, 0);
		b.findViewById(R.id.ok_modify_password).performClick(); // 不让主线程先处理结果
		// Leaving at once means the result arrives for a screen that is already closed.
		b.onBackPressed();
		toast("密码修改成功!!");
		assertEquals(null, ShadowDialog.getLatestDialog());
		// Writing empty values clears the saved login before logging in with the new password.
		SharedTool.getInstance().writeLoginState(a, "", "", "");
		login("13700001111", "abc123");
		toast("登录成功");
	}
}
