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
import java.net.MalformedURLException;
import java.net.URLEncoder;

/**
 * 离线视频播放前的验证，下载管理和本地视频共用：还有播放次数且验证未过30天，记一次播放后播放；否则向服务器验证。
 */
class OfflinePlayCheck {
	private Context mContext = null;
	private VideoDBService helper;
	private String tag = "OfflineManagerActivity";
	private String expired = "2";
	private String returnData;
	private Toast toast;
	private ProgressDialog pd = null;
	private long timeNow;
	private Intent intent2;

	OfflinePlayCheck(Context context) {
		mContext = context;
		helper = VideoDBService.getInstance(context);
	}

	void play(VideoOffLineDetail detail) {
		// 进行播放
		timeNow = System.currentTimeMillis();
		userIdYanZheng = detail.getUserid();
		classIdYanZheng = detail.getClassId();
		vidYanZheng = detail.getVid();
		classVerification = helper.getClassVerification(
				vidYanZheng, userIdYanZheng);
		if (null != classVerification) {
			// 验证课程过期
			// 课程可播放
			if ((classVerification.getBofangcishu() >= 1)
					&& (timeNow - classVerification
							.getYanzhengshijian()) <= 2592000000l) {
				int playNum = classVerification
						.getBofangcishu() - 1;
				helper.updateClassVerificationOfbofang(
						vidYanZheng, userIdYanZheng, playNum);
				intent2 = new Intent(mContext,
						PlayActivity.class);
				intent2.putExtra(
						"filepath",
						getLocalUrl(mContext,
								vidYanZheng));
				intent2.putExtra("vid", vidYanZheng);
				mContext.startActivity(intent2);
			} else {
				// 课程不可播放
				pd = new ProgressDialog(mContext);
				pd.setMessage("加载中...");
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setCancelable(false);
				pd.show();
				ThreadPoolWrap.getThreadPool().executeTask(
						runnable);

			}

		} else {
			// 显示预加载-观看
			pd = new ProgressDialog(mContext);
			pd.setMessage("加载中...");
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setCancelable(false);
			pd.show();
			ThreadPoolWrap.getThreadPool().executeTask(
					runnable);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CONNECT_SUCCESS:
				pd.dismiss();
				if (null == expired) {
					pd.dismiss();
					if (null == toast) {
						makeToast("验证失败,请检查网络");
					} else {
						toast.setText("验证失败,请检查网络");
						toast.show();
					}
				} else if (expired.equals("0")) {
					Log.e("expired 0", "expired =" + expired);
					pd.dismiss();
					if (helper.getClassVerification(vidYanZheng,
							userIdYanZheng) == null) {
						// 首次插入讲课验证成功
						helper.insterClassVerification(vidYanZheng,
								userIdYanZheng, "");

					} else {
						helper.updateClassVerification(vidYanZheng,
								userIdYanZheng);
					}
					Intent intent = new Intent(mContext,
							PlayActivity.class);
					intent.putExtra("filepath",
							getLocalUrl(mContext, vidYanZheng));
					intent.putExtra("vid", vidYanZheng);
					mContext.startActivity(intent);
				} else if (expired.equals("1")) {
					Log.e("expired 1", "expired =" + expired);
					pd.dismiss();
					if (null == toast) {
						makeToast("课程已过期");
					} else {
						toast.setText("课程已过期");
						toast.show();
					}
				} else {
					pd.dismiss();
					if (null == toast) {
						makeToast("验证失败,请检查网络");
					} else {
						toast.setText("验证失败,请检查网络");
						toast.show();
					}
				}

				break;
			case CONNECT_FAIL:
				pd.dismiss();
				if (null == toast) {
					makeToast("验证失败,请检查网络");
				} else {
					toast.setText("验证失败,请检查网络");
					toast.show();
				}
				break;
			default:
				break;
			}

		}
	};

	private final static int CONNECT_SUCCESS = 0;
	private final static int CONNECT_FAIL = 1;
	private ClassVerification classVerification;
	private String vidYanZheng;
	private String userIdYanZheng;
	private String classIdYanZheng;

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (!Utils.isNetConnected(mContext)) {
				handler.sendEmptyMessage(CONNECT_FAIL);

			} else {
				HttpDownload hd;
				try {
					hd = new HttpDownload(getEncryptUrl());
					returnData = hd.getContent(30);
					OfflineVideoValidateParser videoValidateParser = new OfflineVideoValidateParser();
					expired = videoValidateParser.parse(returnData);
					handler.sendEmptyMessage(CONNECT_SUCCESS);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(CONNECT_FAIL);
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
		toast = Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT);
		toast.show();
	}

	private String getLocalUrl(Context context, String vid) {
		String localUrl = new StringBuilder(SdCard.getTestVideoPath())
				.append("/").append(vid).toString();
		return localUrl;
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
