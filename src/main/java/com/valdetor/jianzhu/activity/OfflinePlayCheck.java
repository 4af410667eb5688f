/*
 * Decides whether a downloaded video may play, then opens PlayActivity on the local file. play()
 * reads the stored verification for the vid and user. With plays left and a recent check it spends
 * one play and starts at once; otherwise it shows a spinner and runs a server check on the thread
 * pool. The runnable stores the parsed result in expired and posts a code to handler, which
 * dismisses the spinner and either records the check and plays or shows a toast. play() sets the
 * id fields and every later step reads them, so a second play() before the check ends changes the
 * ids that check uses.
 */
package com.valdetor.jianzhu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.db.VideoDBService;
import com.valdetor.jianzhu.json.OfflineVideoValidateParser;
import com.valdetor.jianzhu.model.ClassVerification;
import com.valdetor.jianzhu.model.VideoOffLineDetail;
import com.valdetor.jianzhu.net.HttpDownload;
import com.valdetor.jianzhu.net.HttpDownloadException;
import com.valdetor.jianzhu.service.SdCard;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.TripleDES;
import com.valdetor.jianzhu.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 离线视频播放前的验证，下载管理和本地视频共用：还有播放次数且验证未过30天，记一次播放后播放；否则向服务器验证。
 */
class OfflinePlayCheck {
	private final static int CONNECT_SUCCESS = 0;
	private final static int CONNECT_FAIL = 1;
	private Context mContext = null;
	private VideoDBService helper;
	private String tag = "OfflineManagerActivity";
	/**
	 * Only "0" lets the handler play and "1" gives the expired toast. Any other value, including
	 * the null a failed parse returns, falls through to the network-error toast.
	 */
	private String expired = "2";
	private Toast toast;
	private ProgressDialog pd = null;
	private String vidYanZheng;
	private String userIdYanZheng;
	private String classIdYanZheng;

	OfflinePlayCheck(Context context) {
		mContext = context;
		helper = VideoDBService.getInstance(context);
	}

	void play(VideoOffLineDetail detail) {
		long timeNow = System.currentTimeMillis();
		userIdYanZheng = detail.getUserid();
		classIdYanZheng = detail.getClassId();
		vidYanZheng = detail.getVid();
		ClassVerification classVerification = helper.getClassVerification(
				vidYanZheng, userIdYanZheng);
		// 验证课程过期：还有播放次数且验证未过30天，课程可播放
		if (null != classVerification
				&& (classVerification.getBofangcishu() >= 1)
				&& (timeNow - classVerification
						.getYanzhengshijian()) <= 2592000000l) {
			// The limit 2592000000 ms is 30 × 24 × 3600 × 1000, thirty days. For example, with 3
			// plays left and a 10-day-old check, the video plays and 2 is stored; with 0 plays
			// left, a server check is forced.
			int playNum = classVerification
					.getBofangcishu() - 1;
			helper.updateClassVerificationOfbofang(
					vidYanZheng, userIdYanZheng, playNum);
			startPlay();
		} else {
			// 课程不可播放或还没有验证：显示预加载，向服务器验证
			pd = new ProgressDialog(mContext);
			pd.setMessage("加载中...");
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The spinner is not cancelable, so it stays until the handler dismisses it on either
			// result.
			pd.setCancelable(false);
			pd.show();
			ThreadPoolWrap.getThreadPool().executeTask(
					runnable);
		}
	}

	private void startPlay() {
		Intent intent = new Intent(mContext,
				PlayActivity.class);
		// The path is the test video directory, then "/", then the vid, so the file must be stored
		// under its vid name.
		intent.putExtra("filepath", new StringBuilder(SdCard.getTestVideoPath())
				.append("/").append(vidYanZheng).toString());
		intent.putExtra("vid", vidYanZheng);
		mContext.startActivity(intent);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			// On success with expired "0" the check is recorded: a new row when none exists,
			// otherwise updateClassVerification on the existing one, then playback starts.
			if (msg.what == CONNECT_SUCCESS && "0".equals(expired)) {
				if (helper.getClassVerification(vidYanZheng,
						userIdYanZheng) == null) {
					// 首次插入讲课验证成功
					helper.insterClassVerification(vidYanZheng,
							userIdYanZheng, "");

				} else {
					helper.updateClassVerification(vidYanZheng,
							userIdYanZheng);
				}
				startPlay();
			} else if (msg.what == CONNECT_SUCCESS && "1".equals(expired)) {
				makeToast("课程已过期");
			} else {
				makeToast("验证失败,请检查网络");
			}
		}
	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (!Utils.isNetConnected(mContext)) {
				handler.sendEmptyMessage(CONNECT_FAIL);

			} else {
				HttpDownload hd;
				try {
					hd = new HttpDownload(getEncryptUrl());
					String returnData = hd.getContent(30);
					OfflineVideoValidateParser videoValidateParser = new OfflineVideoValidateParser();
					expired = videoValidateParser.parse(returnData);
					handler.sendEmptyMessage(CONNECT_SUCCESS);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(CONNECT_FAIL);
				} catch (HttpDownloadException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(CONNECT_FAIL);
				}
			}
		}
	};

	private void makeToast(String toastMsg) {
		if (null == toast) {
			toast = Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(toastMsg);
		}
		toast.show();
	}

	private String getEncryptUrl() {
		String encryptUrl = mContext.getString(R.string.url_offline_video_validate);
		String params = "userid=" + userIdYanZheng + "&classid="
				+ classIdYanZheng;
		try {
			params = TripleDES.keyEncrypt(URLEncoder.encode(params, "utf8"));
			encryptUrl += params;
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, e.getMessage());
		}
		return encryptUrl;
	}
}
