/*
 * Lets implicit service intents through Robolectric's ContextImpl check when the app's
 * targetSdkVersion is 20 or lower, and keeps the stock check above that.
 */
package com.valdetor.jianzhu;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * 宿主补充：Android 允许 targetSdkVersion 20 及以下的应用用隐式意图启动服务（只记警告），
 * Robolectric 却一律拒绝；本应用用 action 启动下载服务。robolectric.properties 里启用。
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ImplicitServiceShadow extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// Reads targetSdkVersion from the running application on each call, so apps targeting 21
		// or higher still get the normal validation.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 20) {
			super.validateServiceIntent(service);
		}
	}
}
