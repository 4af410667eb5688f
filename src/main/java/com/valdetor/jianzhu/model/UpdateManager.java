/*
 * Checks for a newer app version. checkUpdateVerson fetches a JSON version record on a pool
 * thread, compares its versionCode with the installed one, and posts the result to a main-looper
 * Handler, which shows a dialog or, unless silent, a toast. mSilent and mActivity are fields that
 * each call overwrites and the Handler reads later.
 */
package com.valdetor.jianzhu.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.valdetor.jianzhu.common.Config;
import com.valdetor.jianzhu.net.HttpDownload;
import com.valdetor.jianzhu.util.ThreadPoolWrap;

import org.json.JSONObject;

/**
 * 检测新版本
 */
public class UpdateManager {

	private static final int NO_NEW_VERSION = 0;
	private static final int CHECK_ERROR = -1;

	private Context mContext;
	private Context mActivity;
	// 是否静默检测(不提示已是最新版本)
	private boolean mSilent;

	/**
	 * Bound to the main looper, so the toasts and the dialog run on the UI thread whichever thread
	 * sent the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Config.CHECK_UPDATE_NEW_VERSION:
				showUpdateDialog((JSONObject) msg.obj);
				break;
			case NO_NEW_VERSION:
				if (!mSilent) {
					Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
				break;
			case CHECK_ERROR:
				if (!mSilent) {
					Toast.makeText(mContext, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * mActivity builds the dialog and starts the view intent, so it must be a context that can
	 * host an AlertDialog; mContext serves only the toasts and the package lookup.
	 */
	public void checkUpdateVerson(boolean silent, Context activity) {
		mSilent = silent;
		mActivity = activity;
		ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// {"versionName":"1.1","versionCode":2,"url":"..."}
					JSONObject json = new JSONObject(new HttpDownload(Config.CHECK_UPDATE_URL).getContent(30));
					// Any failure here or above, such as a network error, a non-200 status, a
					// missing versionCode key or a failed package lookup, lands in the catch and
					// reports CHECK_ERROR.
					int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					// The comparison is strictly greater, so a server versionCode equal to the
					// installed one counts as no new version.
					if (json.getInt("versionCode") > versionCode) {
						mHandler.obtainMessage(Config.CHECK_UPDATE_NEW_VERSION, json).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(NO_NEW_VERSION);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(CHECK_ERROR);
				}
			}
		});
	}

	private void showUpdateDialog(JSONObject json) {
		final String url = json.optString("url");
		new AlertDialog.Builder(mActivity)
				.setTitle("版本更新")
				.setMessage("发现新版本 " + json.optString("versionName") + "，是否更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
