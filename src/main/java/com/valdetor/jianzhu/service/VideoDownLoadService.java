/*
 * Runs up to two video downloads at once through CCFileDownloader and keeps their progress and
 * state in VideoDBService. The two running downloads sit in slots: vid1/vid2 here, mirrored by
 * entries 0 and 1 of Manager.offLineManagerDetails. Commands arrive as onStart intents keyed by
 * controlState. Downloader callbacks post to handler, which updates the slots, the task map and
 * the database, then broadcasts refresh actions. Whenever a slot frees, insertDengdaiVideo pulls
 * the next database record in state "2" and starts it. onCreate must run first because it builds
 * the two-entry detail list that every slot access indexes. handler2 toggles a refresh window
 * every 400 ms to throttle progress handling.
 */
package com.valdetor.jianzhu.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dreamwin.videoplayer.DownloadListenner;
import com.dreamwin.videoplayer.utils.CCFileDownloader;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.db.VideoDBService;
import com.valdetor.jianzhu.model.VideoDownloadTask;
import com.valdetor.jianzhu.model.VideoOffLineDetail;
import com.valdetor.jianzhu.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * In the database state strings, "0" is set when a download starts, "1" on finish, "2" when it
 * waits for a slot, and "3" when it is paused or fails.
 */
public class VideoDownLoadService extends Service {
	/**
	 * Database singleton set in onCreate; handleMessage sometimes calls getInstance directly
	 * instead, reaching the same instance.
	 */
	private VideoDBService helper;
	private String tag = "OffLineVideoService";
	/**
	 * Maps a vid to its task; its start field is the latest byte offset reported by the downloader
	 * and is read back when pausing.
	 */
	private HashMap<String, VideoDownloadTask> videoDownloadTaskMap = new HashMap<String, VideoDownloadTask>();
	/**
	 * Created by makeToast on first use and then reused through setText, so a new message replaces
	 * the one on screen.
	 */
	private Toast toast;
	/**
	 * First element of the stored login state, used as the user key for every database update.
	 */
	private String useridSharedPrefreString;
	/**
	 * Progress is handled only while this is true; handler2 flips it every 400 ms.
	 */
	private Boolean isRefreshBoolean = false;
	/**
	 * Each slot flag lets only the first progress message per refresh window update that slot.
	 */
	private Boolean isRefreshBoolean1 = true;
	private Boolean isRefreshBoolean2 = true;

	/**
	 * Slot ids; null means the slot is free, and entry 0 or 1 of Manager.offLineManagerDetails
	 * mirrors vid1 or vid2.
	 */
	private String vid1 = null;
	private String vid2 = null;
	/**
	 * Total sizes as strings, written to the database as the end value on finish or pause; they
	 * move with the vid when slot 1 is promoted.
	 */
	private String end1 = null;
	private String end2 = null;
	private String vidExit1 = null;
	private String vidExit2 = null;
	/**
	 * Full size of the slot-0 video, added to the slot-1 size in the storage check.
	 */
	private long endlongForNeiCun = 0;

	/**
	 * Resume offset as a decimal string that download() parses; it must be set before each
	 * download() call.
	 */
	private String startLongString = null;

	/**
	 * The downloader's callbacks only post messages to handler, so all slot and map changes happen
	 * in handleMessage, one at a time, under the VIDEO_DOWNLOADSERVICE_ codes of Constant.
	 */
	DownloadListenner downloadListenner = new DownloadListenner() {
		// Copies the offsets into a Bundle so that the progress case of handleMessage does the map
		// and slot updates.
		@Override
		public void handleProcess(long start, long end, String vid) {
			Message message = new Message();
			message.what = Constant.VIDEO_DOWNLOADSERVICE_REFRESH_PROGRESS;
			Bundle bundle = new Bundle();
			bundle.putLong("start", start);
			bundle.putLong("end", end);
			bundle.putString("vid", vid);

			message.setData(bundle);
			handler.sendMessage(message);
		}

		@Override
		public void handleException(Exception e, String vid) {
			Message message = new Message();
			message.what = Constant.VIDEO_DOWNLOADSERVICE_EXCEPTION;
			if ("网络错误".equals(e.getMessage())) {
				message.obj = vid;
			} else if ("建立文件失败".equals(e.getMessage())) {
				message.obj = vid;
			} else if ("文件写入失败".equals(e.getMessage())) {
				message.obj = vid;
			} else {
				message.obj = vid;
			}
			handler.sendMessage(message);
		}

		@Override
		public void handleFinish(String vid) {
			Message message = new Message();
			message.what = Constant.VIDEO_DOWNLOADSERVICE_FINISH;
			// Concatenation gives a String even for a null vid, matching the String cast in the
			// finish case.
			message.obj = vid + "";
			handler.sendMessage(message);
		}

		@Override
		public void handleDelete(String vid) {

		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// This success intent is broadcast only in the finish case; intentRefresh gets its
			// action per case.
			Intent intent = new Intent();
			intent.setAction("com.ht.service.offlinesuccess");
			Intent intentRefresh = new Intent();
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.VIDEO_DOWNLOADSERVICE_REFRESH_PROGRESS:
				intentRefresh.setAction("com.ht.service.offlinerefresh");
				Bundle bundle = msg.getData();
				// The task's offset is updated on every progress message, even outside the refresh
				// window, so a later pause records the newest position.
				VideoDownloadTask videoDownloadTask = videoDownloadTaskMap
						.get(bundle.get("vid"));
				if (videoDownloadTask != null) {
					videoDownloadTask.setStart(bundle.getLong("start"));
				}
				// Inside a window, each slot copies start/end into its Manager entry at most once,
				// and then the refresh broadcast is sent.
				if (isRefreshBoolean == true) {
					if (vid1 == bundle.getString("vid")) {
						if (isRefreshBoolean1 == true) {
							isRefreshBoolean1 = false;
							Manager.offLineManagerDetails.get(0).setStart(
									String.valueOf(bundle.getLong("start")));
							Manager.offLineManagerDetails.get(0).setEnd(
									String.valueOf(bundle.getLong("end")));
							end1 = String.valueOf(bundle.getLong("end"));
							endlongForNeiCun = bundle.getLong("end");
							// Slot 0 needs room only for the bytes still to fetch: with end 100 MB
							// and start 40 MB, less than 60 MB free pauses it.
							if (Utils.getSDAvailableSize() < (bundle
									.getLong("end") - bundle.getLong("start"))) {
								pauseOfflineVideo(vid1);

								if (toast == null) {
									makeToast("存储空间不足");
								} else {
									toast.setText("存储空间不足");
									toast.show();
								}

							}
						}
					}
					if (vid2 == bundle.getString("vid")) {
						if (isRefreshBoolean2 == true) {
							isRefreshBoolean2 = false;
							Manager.offLineManagerDetails.get(1).setStart(
									String.valueOf(bundle.getLong("start")));
							Manager.offLineManagerDetails.get(1).setEnd(
									String.valueOf(bundle.getLong("end")));
							end2 = String.valueOf(bundle.getLong("end"));
							// Slot 1 is checked against both full sizes: a 50 MB video beside a
							// 100 MB slot-0 video needs 150 MB free.
							if (Utils
									.getSDAvailableSize() < (bundle
									.getLong("end") + endlongForNeiCun)) {
								pauseOfflineVideo(vid2);
								if (toast == null) {
									makeToast("存储空间不足");
								} else {
									toast.setText("存储空间不足");
									toast.show();
								}
							}
						}
					}
					// Once both slots have reported, the window closes early instead of waiting
					// for handler2.
					if (isRefreshBoolean2 == false && isRefreshBoolean1 == false) {
						isRefreshBoolean = false;
					}

					sendBroadcast(intentRefresh);
				}
				break;
			case Constant.VIDEO_DOWNLOADSERVICE_FINISH:
				if (toast == null) {
					makeToast("下载完成");
				} else {
					toast.setText("下载完成");
					toast.show();
				}

				String vid = (String) msg.obj;
				// A finished slot-0 video is stored with start and end both equal to its size and
				// state "1", then its class verification row is inserted or updated.
				if (vid1 != null && vid.equals(vid1)) {
					VideoDBService.getInstance(getApplicationContext())
							.updateOfflineVideoProgress(vid,
									useridSharedPrefreString, end1, end1, "1");
					if (VideoDBService.getInstance(getApplicationContext())
							.getClassVerification(vid,
									useridSharedPrefreString) == null) {
						VideoDBService.getInstance(getApplicationContext())
								.insterClassVerification(vid,
										useridSharedPrefreString, "");
					} else {
						VideoDBService.getInstance(getApplicationContext())
								.updateClassVerification(vid,
										useridSharedPrefreString);
					}

					// Promotes slot 1 into slot 0 by copying its detail fields and its size, then
					// clears slot 1; the start field is not copied.
					if (vid2 != null && !vid2.equals("")) {
						vid1 = vid2;
						Manager.offLineManagerDetails.get(0).setTitle(
								Manager.offLineManagerDetails.get(1).getTitle());
						Manager.offLineManagerDetails.get(0).setLession(
								Manager.offLineManagerDetails.get(1).getLession());
						Manager.offLineManagerDetails.get(0).setUid(
								Manager.offLineManagerDetails.get(1).getUid());
						Manager.offLineManagerDetails.get(0).setUserid(
								Manager.offLineManagerDetails.get(1).getUserid());
						Manager.offLineManagerDetails.get(0).setVid(vid2);
						Manager.offLineManagerDetails.get(1).setTitle(null);
						Manager.offLineManagerDetails.get(1).setLession(null);
						Manager.offLineManagerDetails.get(1).setUid(null);
						Manager.offLineManagerDetails.get(1).setVid(null);
						Manager.offLineManagerDetails.get(1).setUserid(null);
						end1 = end2;
						vid2 = null;

					} else {
						Manager.offLineManagerDetails.get(0).setTitle(null);
						Manager.offLineManagerDetails.get(0).setLession(null);
						Manager.offLineManagerDetails.get(0).setUid(null);
						Manager.offLineManagerDetails.get(0).setVid(null);
						Manager.offLineManagerDetails.get(0).setUserid(null);
						vid1 = null;
					}
					// Fills the freed slot from the waiting records in the database.
					insertDengdaiVideo();

				}
				// After a promotion vid2 is null, so this branch cannot fire again for the id that
				// was just handled as slot 0.
				if (vid2 != null && vid.equals(vid2)) {
					helper.updateOfflineVideoProgress(vid,
							useridSharedPrefreString, end2, end2, "1");
					if (helper.getClassVerification(vid,
							useridSharedPrefreString) == null) {
						helper.insterClassVerification(vid,
								useridSharedPrefreString, "");
					} else {
						helper.updateClassVerification(vid,
								useridSharedPrefreString);
					}
					vid2 = null;
					Manager.offLineManagerDetails.get(1).setVid(null);
					insertDengdaiVideo();
				}
				// Clears the global downloading flag only when both slots are empty.
				if (vid1 == null && vid2 == null) {
					Manager.isOffliningBoolean = false;
				}
				intentRefresh.setAction("com.ht.service.offlinerefreshInsterDD");
				// The success broadcast goes out before the list refresh broadcast.
				sendBroadcast(intent);
				sendBroadcast(intentRefresh);
				break;
			case Constant.VIDEO_DOWNLOADSERVICE_EXCEPTION:
				String pauseVid = (String) msg.obj;
				// Reads the last offset of the failed task, which is saved with state "3" so it
				// can resume later.
				String startlong = String.valueOf(videoDownloadTaskMap
						.get(pauseVid).getStart());
				if (vid1 != null && pauseVid.equals(vid1)) {
					helper.updateOfflineVideoProgress(pauseVid,
							useridSharedPrefreString, startlong, end1, "3");
					// Frees the failed slot the same way as a finish, promoting slot 1 if it
					// exists, and also drops the task from the map.
					if (vid2 != null && !vid2.equals("")) {
						Log.e("vid", "vid2 != null");
						vid1 = vid2;
						Manager.offLineManagerDetails.get(0).setTitle(
								Manager.offLineManagerDetails.get(1).getTitle());
						Manager.offLineManagerDetails.get(0).setLession(
								Manager.offLineManagerDetails.get(1).getLession());
						Manager.offLineManagerDetails.get(0).setUid(
								Manager.offLineManagerDetails.get(1).getUid());
						Manager.offLineManagerDetails.get(0).setVid(vid2);
						Manager.offLineManagerDetails.get(0).setUserid(
								Manager.offLineManagerDetails.get(1).getUserid());
						Manager.offLineManagerDetails.get(1).setTitle(null);
						Manager.offLineManagerDetails.get(1).setLession(null);
						Manager.offLineManagerDetails.get(1).setUid(null);
						Manager.offLineManagerDetails.get(1).setVid(null);
						Manager.offLineManagerDetails.get(1).setUserid(null);
						end1 = end2;
						vid2 = null;

					} else {
						Manager.offLineManagerDetails.get(0).setTitle(null);
						Manager.offLineManagerDetails.get(0).setLession(null);
						Manager.offLineManagerDetails.get(0).setUid(null);
						Manager.offLineManagerDetails.get(0).setVid(null);
						Manager.offLineManagerDetails.get(0).setUserid(null);
						vid1 = null;
					}
					videoDownloadTaskMap.remove(pauseVid);
					insertDengdaiVideo();
				}
				if (vid2 != null && pauseVid.equals(vid2)) {
					helper.updateOfflineVideoProgress(pauseVid,
							useridSharedPrefreString, startlong, end2, "3");
					vid2 = null;
					Manager.offLineManagerDetails.get(1).setVid(null);
					videoDownloadTaskMap.remove(pauseVid);
					insertDengdaiVideo();
				}
				intentRefresh.setAction("com.ht.service.offlinerefreshInsterDD");
				sendBroadcast(intentRefresh);
				// The toast depends on connectivity: paused when online, the network error string
				// otherwise.
				if (Utils.isNetConnected(getApplicationContext())) {
					if (toast == null) {
						makeToast("下载暂停");
					} else {
						toast.setText("下载暂停");
						toast.show();
					}
				} else {
					if (toast == null) {
						makeToast(getString(R.string.notice_network_error_rp));
					} else {
						toast.setText(R.string.notice_network_error_rp);
						toast.show();
					}

				}
				break;
			}
		};
	};

	/**
	 * Takes one database record in state "2", places it in the first free slot, marks it "0" and
	 * starts it from its stored offset.
	 */
	void insertDengdaiVideo() {
		VideoOffLineDetail videoOffLineDetail = helper
				.getDengdaiVideoOffLineDetails("2");
		if (videoOffLineDetail != null) {
			String vid = videoOffLineDetail.getVid();
			String uid = videoOffLineDetail.getUid();
			String userid = videoOffLineDetail.getUserid();
			String lession = videoOffLineDetail.getLession();
			String title = videoOffLineDetail.getTitle();
			String start = videoOffLineDetail.getStart();
			// A missing or empty stored offset becomes "0", so the download starts at the
			// beginning.
			if (start != null && !start.equals("")) {
				startLongString = start;
			} else {
				startLongString = "0";
			}
			if (vid1 == null || vid1.equals("")) {
				Manager.isOffliningBoolean = true;
				Manager.offLineManagerDetails.get(0).setTitle(title);
				Manager.offLineManagerDetails.get(0).setLession(lession);
				Manager.offLineManagerDetails.get(0).setUid(uid);
				Manager.offLineManagerDetails.get(0).setVid(vid);
				Manager.offLineManagerDetails.get(0).setStart(start);
				Manager.offLineManagerDetails.get(0).setUserid(userid);

				helper.updateOfflineVideoState(vid, useridSharedPrefreString,
						"0");
				vid1 = vid;
			} else if (vid2 == null || vid2.equals("")) {
				Manager.offLineManagerDetails.get(1).setTitle(title);
				Manager.offLineManagerDetails.get(1).setLession(lession);
				Manager.offLineManagerDetails.get(1).setUid(uid);
				Manager.offLineManagerDetails.get(1).setVid(vid);
				Manager.offLineManagerDetails.get(1).setStart(start);
				Manager.offLineManagerDetails.get(1).setUserid(userid);
				helper.updateOfflineVideoState(vid, useridSharedPrefreString,
						"0");
				vid2 = vid;
			}

			// download() reads startLongString, which was set above.
			download(uid, vid);
		}
	}

	/**
	 * Does nothing for a vid with no task in the map.
	 */
	void pauseOfflineVideo(String pauseVid) {
		if (videoDownloadTaskMap.containsKey(pauseVid)) {
			// Stops the downloader before saving its offset, so the recorded start is the position
			// it paused at.
			videoDownloadTaskMap.get(pauseVid).getFileDownloader()
					.pauseDownload();
			String startlong = String.valueOf(videoDownloadTaskMap
					.get(pauseVid).getStart());
			// Saves progress with state "3", frees the slot (promoting slot 1 into slot 0),
			// removes the task and pulls the next waiting video.
			if (vid1 != null && pauseVid.equals(vid1)) {
				helper.updateOfflineVideoProgress(pauseVid,
						useridSharedPrefreString, startlong, end1, "3");
				if (vid2 != null && !vid2.equals("")) {
					vid1 = vid2;
					Manager.offLineManagerDetails.get(0).setTitle(
							Manager.offLineManagerDetails.get(1).getTitle());
					Manager.offLineManagerDetails.get(0).setLession(
							Manager.offLineManagerDetails.get(1).getLession());
					Manager.offLineManagerDetails.get(0).setUid(
							Manager.offLineManagerDetails.get(1).getUid());
					Manager.offLineManagerDetails.get(0).setVid(vid2);
					Manager.offLineManagerDetails.get(0).setUserid(
							Manager.offLineManagerDetails.get(1).getUserid());
					Manager.offLineManagerDetails.get(1).setTitle(null);
					Manager.offLineManagerDetails.get(1).setLession(null);
					Manager.offLineManagerDetails.get(1).setUid(null);
					Manager.offLineManagerDetails.get(1).setVid(null);
					Manager.offLineManagerDetails.get(1).setUserid(null);
					end1 = end2;
					vid2 = null;

				} else {
					Manager.offLineManagerDetails.get(0).setTitle(null);
					Manager.offLineManagerDetails.get(0).setLession(null);
					Manager.offLineManagerDetails.get(0).setUid(null);
					Manager.offLineManagerDetails.get(0).setVid(null);
					Manager.offLineManagerDetails.get(0).setUserid(null);
					vid1 = null;
				}
				videoDownloadTaskMap.remove(pauseVid);

				insertDengdaiVideo();
			}
			if (vid2 != null && pauseVid.equals(vid2)) {
				helper.updateOfflineVideoProgress(pauseVid,
						useridSharedPrefreString, startlong, end2, "3");
				vid2 = null;
				Manager.offLineManagerDetails.get(1).setVid(null);
				videoDownloadTaskMap.remove(pauseVid);
				insertDengdaiVideo();
			}
			// The refresh broadcast is sent only when a task was found.
			Intent intentRefresh = new Intent();
			intentRefresh.setAction("com.ht.service.offlinerefreshInsterDD");
			sendBroadcast(intentRefresh);
		}
	}

	@Override
	public void onCreate() {
		// Reads the user id before any database call uses it.
		useridSharedPrefreString = SharedTool.getInstance().readLoginState(
				this)[0];
		helper = VideoDBService.getInstance(getApplicationContext());
		// Replaces any earlier list with exactly two entries, so index 0 and index 1 exist for
		// every slot access.
		Manager.offLineManagerDetails = new ArrayList<VideoOffLineDetail>();
		VideoOffLineDetail videoOffLineDetail = new VideoOffLineDetail();
		Manager.offLineManagerDetails.add(videoOffLineDetail);
		VideoOffLineDetail videoOffLineDetail2 = new VideoOffLineDetail();
		Manager.offLineManagerDetails.add(videoOffLineDetail2);
		// Starts the handler2 loop; onDestroy stops it.
		handler2.sendEmptyMessage(1);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Calls the database's exit update before pausing the active downloads.
		helper.exitAppUpdateSuccess();
		// Pauses slot 1 before slot 0; pausing slot 0 first would move the slot-1 video into slot
		// 0 before it was paused.
		if (vid2 != null) {
			pauseOfflineVideo(vid2);
			if (toast == null) {
				makeToast("下载已暂停");
			} else {
				toast.setText("下载已暂停");
				toast.show();
			}
		}
		if (vid1 != null) {
			pauseOfflineVideo(vid1);
			if (toast == null) {
				makeToast("下载已暂停");
			} else {
				toast.setText("下载已暂停");
				toast.show();
			}
		}
		// 停止 onCreate 开始的 400 ms 循环
		handler2.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Re-reads the user id on every command, so updates use the current login.
		useridSharedPrefreString = SharedTool.getInstance().readLoginState(
				this)[0];
		if (intent != null && intent.hasExtra("controlState")) {
			int controlState = intent.getIntExtra("controlState", 0);
			String vid;
			// Case 0 adds a new download from offset 0; 1 pauses everything on exit; 2 and 3 pause
			// one vid; 4 resumes from a given offset.
			switch (controlState) {
			case 0:
				vid = intent.getStringExtra("vid");
				String uid = intent.getStringExtra("uid");
				String title = intent.getStringExtra("title");
				String lession = intent.getStringExtra("lession");
				String userid = intent.getStringExtra("userid");
				startLongString = "0";
				// A command without a vid is dropped without a toast or a database change.
				if (vid == null) {
					return;
				}
				if (toast == null) {
					makeToast("已加入下载列表");
				} else {
					toast.setText("已加入下载列表");
					toast.show();
				}
				if (vid1 == null || vid1.equals("")) {
					Manager.isOffliningBoolean = true;
					Manager.offLineManagerDetails.get(0).setTitle(title);
					Manager.offLineManagerDetails.get(0).setLession(lession);
					Manager.offLineManagerDetails.get(0).setUid(uid);
					Manager.offLineManagerDetails.get(0).setVid(vid);
					Manager.offLineManagerDetails.get(0).setUserid(userid);
					vid1 = vid;
				} else {
					if (vid2 == null || vid2.equals("")) {
						Manager.offLineManagerDetails.get(1).setTitle(title);
						Manager.offLineManagerDetails.get(1).setLession(lession);
						Manager.offLineManagerDetails.get(1).setUid(uid);
						Manager.offLineManagerDetails.get(1).setVid(vid);
						Manager.offLineManagerDetails.get(1).setUserid(userid);
						vid2 = vid;
					} else {
						helper.updateOfflineVideoState(vid,
								useridSharedPrefreString, "2");
						break;
					}
				}
				download(uid, vid);
				break;
			case 1:// 退出无UI
				// Same pause sequence as onDestroy, followed by the database's download-state
				// update.
				helper.exitAppUpdateSuccess();
				if (vid2 != null) {
					pauseOfflineVideo(vid2);

					if (toast == null) {
						makeToast("下载已暂停");
					} else {
						toast.setText("下载已暂停");
						toast.show();
					}
				}
				if (vid1 != null) {
					pauseOfflineVideo(vid1);
					if (toast == null) {
						makeToast("下载已暂停");
					} else {
						toast.setText("下载已暂停");
						toast.show();
					}
				}
				helper.updateDownNowSuccessState();
				break;
			case 2:
				String vidTempString2 = intent.getStringExtra("vid");
				pauseOfflineVideo(vidTempString2);
				break;
			case 3:
				String vidTempString = intent.getStringExtra("vid");
				pauseOfflineVideo(vidTempString);
				break;
			case 4:
				String vidTempString4 = intent.getStringExtra("vid");
				vid = intent.getStringExtra("vid");
				String uid4 = intent.getStringExtra("uid");
				String title4 = intent.getStringExtra("title");
				String lession4 = intent.getStringExtra("lession");
				String userid4 = intent.getStringExtra("userid");
				String start4 = intent.getStringExtra("start");
				// This local shadows the field, so this case builds its task inline instead of
				// calling download().
				String startLongString;
				// A null or empty start extra means offset 0; a value such as "1048576" resumes
				// from that byte.
				if (start4 == null) {
					startLongString = "0";
				} else if (start4 != null && start4.equals("")) {
					startLongString = "0";
				} else {
					startLongString = start4;
				}
				if (vid == null) {
					return;
				}
				if (vid1 == null || vid1.equals("")) {
					Manager.isOffliningBoolean = true;
					Manager.offLineManagerDetails.get(0).setTitle(title4);
					Manager.offLineManagerDetails.get(0).setLession(lession4);
					Manager.offLineManagerDetails.get(0).setUid(uid4);
					Manager.offLineManagerDetails.get(0).setVid(vid);
					Manager.offLineManagerDetails.get(0).setUserid(userid4);
					helper.updateOfflineVideoState(vidTempString4,
							useridSharedPrefreString, "0");
					vid1 = vid;
				} else {
					if (vid2 == null || vid2.equals("")) {
						Manager.offLineManagerDetails.get(1).setTitle(title4);
						Manager.offLineManagerDetails.get(1).setLession(lession4);
						Manager.offLineManagerDetails.get(1).setUid(uid4);
						Manager.offLineManagerDetails.get(1).setVid(vid);
						Manager.offLineManagerDetails.get(1).setUserid(userid4);
						helper.updateOfflineVideoState(vidTempString4,
								useridSharedPrefreString, "0");
						vid2 = vid;
					} else {
						helper.updateOfflineVideoState(vidTempString4,
								useridSharedPrefreString, "2");
						helper.updateOfflineVideoState(vid,
								useridSharedPrefreString, "2");
						Intent intentRefresh = new Intent();
						intentRefresh
								.setAction("com.ht.service.offlinerefreshInsterDD");
						sendBroadcast(intentRefresh);
						break;
					}
				}
				Intent intentRefresh = new Intent();
				intentRefresh.setAction("com.ht.service.offlinerefreshInsterDD");
				sendBroadcast(intentRefresh);
				// The start extra must be a decimal long; otherwise parseLong throws
				// NumberFormatException.
				long start = Long.parseLong(startLongString);
				VideoDownloadTask videoDownloadTask_other = new VideoDownloadTask(
						uid4, vid, start);
				// Replaces any earlier task for the same vid.
				videoDownloadTaskMap.put(vid, videoDownloadTask_other);

				CCFileDownloader fileDownloader = new CCFileDownloader(uid4,
						vid, new File(getLocalUrl(vid)), downloadListenner);
				videoDownloadTask_other.setFileDownloader(fileDownloader);
				videoDownloadTask_other.getFileDownloader().beginDownload(
						videoDownloadTask_other.getStart());
				break;
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Returning null means binding is refused; the service is used only through start intents.
		return null;
	}

	private String getLocalUrl(String vid) {

		// Each video is stored in a file named by its vid, so a later download of that vid uses
		// the same file.
		return SdCard.getTestVideoPath() + "/" + vid;
	}

	/**
	 * Builds a task at offset startLongString, registers it in the map and starts the downloader
	 * there.
	 */
	private void download(String uid, String vid) {

		long start = Long.parseLong(startLongString);
		VideoDownloadTask videoDownloadTask = new VideoDownloadTask(uid, vid,
				start);
		videoDownloadTaskMap.put(vid, videoDownloadTask);
		CCFileDownloader fileDownloader = new CCFileDownloader(uid, vid,
				new File(getLocalUrl(vid)), downloadListenner);
		videoDownloadTask.setFileDownloader(fileDownloader);
		videoDownloadTask.getFileDownloader().beginDownload(
				videoDownloadTask.getStart());
	}

	@SuppressLint("HandlerLeak")
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			// When the window is open it closes; when it is closed it opens and re-arms both slot
			// flags, so the window is open for about 400 ms in every 800 ms.
			if (msg.what == 1) {
				if (isRefreshBoolean == true) {
					isRefreshBoolean = false;
				} else {
					isRefreshBoolean = true;
					isRefreshBoolean1 = true;
					isRefreshBoolean2 = true;
				}
			}
			// Every message reschedules the loop, so it keeps running until onDestroy removes what
			// 1 messages are pending.
			handler2.sendEmptyMessageDelayed(1, 400);
		}
	};

	private void makeToast(String toastMsg) {
		// Keeps the new toast so later messages reuse it instead of making another one.
		toast = Toast.makeText(getApplicationContext(), toastMsg,
				Toast.LENGTH_SHORT);
		toast.show();
	}
}
