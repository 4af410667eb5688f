/*
 * Shared helpers for the Robolectric tests. startServer brings up StubServer, and login runs the
 * app's own RegisterOrLogin calls against it, then stores the session through SharedTool. waitFor
 * and click advance the paused main looper, so that results posted from background threads reach
 * the views. screenshot renders an activity's decor view to a PNG. The class holds no state of its
 * own, but click overwrites Utility's static lastClickTime and login rewrites the shared login
 * state.
 */
package com.valdetor.jianzhu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.net.RegisterOrLogin;
import com.valdetor.jianzhu.util.Utility;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** 测试共用：启动服务器替身，等后台线程把结果送回主线程，保存屏幕截图。 */
public final class AppTestSupport {

	public static void startServer() throws Exception {
		// Falls back to 18089 when the http.proxyPort property is unset, so the stub listens on
		// the port that the app's HTTP traffic is proxied to.
		StubServer.start(Integer.getInteger("http.proxyPort", 18089));
	}

	/** 让主线程继续跑（时钟每轮前进100毫秒），直到条件成立，最多20秒。 */
	public static void waitFor(BooleanSupplier done) {
		// The deadline uses wall-clock time, because the looper clock is the test's own and moves
		// only when idled.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时");
			}
			// Each pass moves the paused looper clock 100 ms and runs what falls due, so delayed
			// posts also fire.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				// A short real sleep gives the worker threads time to post their results before
				// the next check.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 点击前让时钟走过防连点的间隔（Utility.isFastDoubleClick 用的是真实时间，故清掉上次点击时间）。 */
	public static void click(View view) {
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		try {
			// The field is read with a null target, so it is static; writing 0 makes the next
			// click count as the first.
			Field last = Utility.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		view.performClick();
		// Runs whatever the click handler posted, without moving the clock.
		ShadowLooper.idleMainLooper();
	}

	/** 经应用自己的 RegisterOrLogin 在服务器替身上取验证码并注册（已有则直接登录），并保存登录状态；返回用户 id。 */
	public static String login(String phone, String password) {
		// A first element of "1" means the login succeeded, and r[1] is the user id; any other
		// value registers the phone first and then logs in again.
		String[] r = RegisterOrLogin.get_Login_authentication_result(RegisterOrLogin.get_Login_authentication_url(phone, password));
		if (!r[0].equals("1")) {
			// Element 1 of the verification result is the code, which is appended to the
			// registration URL as the code parameter.
			String code = RegisterOrLogin.get_verification_code_result(RegisterOrLogin.get_verification_code_url(phone))[1];
			RegisterOrLogin.get_RegisterNewUser_result(RegisterOrLogin.get_RegisterNewUser_url(phone, "1", password, "leancloud") + "&code=" + code);
			r = RegisterOrLogin.get_Login_authentication_result(RegisterOrLogin.get_Login_authentication_url(phone, password));
		}
		SharedTool.getInstance().writeLoginState(RuntimeEnvironment.getApplication(), r[1], r[2], password);
		return r[1];
	}

	/** 把界面画成 PNG 存到 target/ 下。 */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory, so target/ has to exist.
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private AppTestSupport() {
	}
}
