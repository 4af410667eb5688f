/*
 * Parses video play URLs into a user id and video id pair and launches the AuditionPlayer activity
 * with them as extras. Both play overloads first check the network. Off Wi-Fi with the Wi-Fi-only
 * setting on, they show a shared toast and return without starting anything. Otherwise they call
 * parsePlayURL and pass its result in a Bundle; the longer overload also carries the lesson id and
 * title.
 */
package com.valdetor.jianzhu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.AuditionPlayer;
import com.valdetor.jianzhu.model.VideoUserInfo;

public class PlayUtil {

	/**
	 * Created once, with the first caller's context, and reused by later calls so that repeated
	 * taps show a single toast.
	 */
	public static Toast toast = null;

	/**
	 * 从视频url中提取userid和videoid
	 * 
	 * @param playURL
	 * @return 包含userid和videoid的对象
	 */
	public static VideoUserInfo parsePlayURL(String playURL) {
		String userId, videoId;
		VideoUserInfo videoUserInfo = new VideoUserInfo();
		// "videoID" is checked before "siteid", so a URL containing both is parsed by this first
		// branch.
		if (playURL.contains("videoID")) {
			// 格式为: ...?videoID=<userId>_<videoId>&userID=<userId>
			String[] items = playURL
					.substring(playURL.indexOf("videoID=")).split("&");
			// Example: "...?videoID=AB_12&userID=AB" gives items[0] "videoID=AB_12", and skipping
			// the 8-character prefix up to '_' yields user id "AB", while the text after '_'
			// yields video id "12". Without a '_', indexOf returns -1 and substring throws.
			userId = items[0].substring(8, items[0].indexOf('_'));
			videoId = items[0].substring(items[0].indexOf('_') + 1);
		} else if (playURL.contains("siteid")) {
			// 格式为：...?vid=<videoId>&siteid=<siteId>
			String[] siteItems = playURL.substring(playURL.indexOf("siteid="))
					.split("&");
			// Example: "...?vid=V1&siteid=S9" yields site id "S9" after the 7-character "siteid="
			// prefix and video id "V1" after the 4-character "vid=" prefix; the site id fills the
			// user id slot.
			String siteid = siteItems[0].substring(7);
			String[] videoItems = playURL.substring(playURL.indexOf("vid="))
					.split("&");
			String vid = videoItems[0].substring(4);
			userId = siteid;
			videoId = vid;
		} else {
			// 格式错误
			userId = SITE_ID_ERROR;
			videoId = VIDEO_ID_ERROR;
		}
		// URLs matching neither pattern get the two error constants declared at the end of the
		// class, so callers still receive a non-null pair.
		videoUserInfo.setUserId(userId);
		videoUserInfo.setVideoId(videoId);
		return videoUserInfo;
	}

	/**
	 * 播放视频
	 * 
	 * @param url
	 * @param c
	 */
	public static void play(String url, Context c) {

		if (!Utils.isWifiConnect(c)) {
			// 当前处于非wifi状态
			if (Utils.getOnlyWifi(c)) {
				if (toast == null)
					toast = Toast.makeText(c,
							c.getString(R.string.no_wifi_notice),
							Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
		}

		VideoUserInfo vitems = PlayUtil.parsePlayURL(url);
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		Activity act = (Activity) c;
		Intent intent = new Intent(act, AuditionPlayer.class);
		Bundle b = new Bundle();
		b.putString("uid", vitems.getUserId());
		b.putString("vid", vitems.getVideoId());
		intent.putExtras(b);
		act.startActivity(intent);

	}

	/**
	 * 播放视频
	 * 
	 * @param url
	 * @param c
	 */
	public static void play(String url, Context c, String lessonId,
			String lessonTitle) {

		if (!Utils.isWifiConnect(c)) {
			// 当前处于非wifi状态
			if (Utils.getOnlyWifi(c)) {
				if (toast == null)
					toast = Toast.makeText(c,
							c.getString(R.string.no_wifi_notice),
							Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
		}

		VideoUserInfo vitems = PlayUtil.parsePlayURL(url);
		Activity act = (Activity) c;
		Log.e("vid", "vid = " + vitems.getVideoId() + ",uid = "
				+ vitems.getUserId() + ",lessonId" + lessonId + ",lessonTitle"
				+ lessonTitle);

		Intent intent = new Intent(act, AuditionPlayer.class);
		Bundle b = new Bundle();
		b.putString("uid", vitems.getUserId());
		b.putString("vid", vitems.getVideoId());
		b.putString("lessonId", lessonId);
		b.putString("lessonTitle", lessonTitle);
		intent.putExtras(b);
		act.startActivity(intent);
	}

	/**
	 * Marker values returned by parsePlayURL for URLs it does not recognise.
	 */
	private static final String SITE_ID_ERROR = "CCEROR";
	private static final String VIDEO_ID_ERROR = "-11111";
}
