/*
 * Plays a class's lesson videos with DWMediaPlayer in the top third of the screen, lists the
 * lessons below, and opens a popup for choosing lessons to download. onCreate finds the views,
 * creates one player and a one-second timer, and starts MyRunable on a pool thread to fetch the
 * lessons. MyRunable hands its result to the UI through m_nHandler, which builds the list. A list
 * click sets vid and uid and prepares the player asynchronously; onPrepared then seeks to the
 * saved position and starts playback. The download popup changes flags on the shared
 * Manager.myClassDetailList and sends each queued lesson to a download service through
 * downHandler.
 */
package com.valdetor.jianzhu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.adapter.VideoPlayAdapter;
import com.valdetor.jianzhu.adapter.VideoPopuAdapter;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.db.VideoDBService;
import com.valdetor.jianzhu.model.ClassDetailEntity;
import com.valdetor.jianzhu.model.ClassDownVideo;
import com.valdetor.jianzhu.model.MemoryUtiily;
import com.valdetor.jianzhu.model.MyClassDetail;
import com.valdetor.jianzhu.model.VideoOffLineDetail;
import com.valdetor.jianzhu.model.VideoUserInfo;
import com.valdetor.jianzhu.net.HttpBackFServiceData;
import com.valdetor.jianzhu.service.SdCard;
import com.valdetor.jianzhu.util.ParamsUtil;
import com.valdetor.jianzhu.util.PlayUtil;
import com.valdetor.jianzhu.util.PopCC;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utility;
import com.valdetor.jianzhu.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player screen for one class. It is its own buffering, prepared and surface callback, and it
 * handles clicks on the play button.
 */
public class DownLoadVideoActivity extends BasicActivity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback, View.OnClickListener {

	private ImageView playOp;
	private ImageView full;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private DWMediaPlayer player;
	private ProgressBar bufferProgressBar;
	/**
	 * Playback position in milliseconds. It is saved to VideoDBService when leaving the video and
	 * read back in onPrepared.
	 */
	private int vPosition;

	private TextView subtitleText;
	private PopCC subtitleMenu;
	private PopCC definitionMenu;
	private PopCC screenSizeMenu;
	private TimerTask timerTask;
	/**
	 * Index into screenSizeArray, stored by getScreenSizeParams.
	 */
	private int currentScreenSizeFlag = 1;
	/**
	 * Index 0 fills the display. The other entries are percentages that getScreenSizeParams parses
	 * to scale the fitted video size.
	 */
	private final String[] screenSizeArray = { "满屏", "100%", "75%", "50%" };
	private TextView playDuration;
	private TextView videoDuration;
	private SeekBar skbProgress;

	/**
	 * One Timer serves the whole activity. initPlayInfo() schedules it once and onDestroy cancels
	 * it.
	 */
	private Timer timer = new Timer();
	/**
	 * True from onPrepared until surfaceDestroyed. Timer ticks, taps on the surface and the play
	 * button do nothing while it is false.
	 */
	private boolean isPrepared;
	/**
	 * Tracks whether the player's bottom control bar is shown, so each tap can flip it.
	 */
	private boolean isDisplay = false;
	private boolean isLocalPlay;

	/**
	 * Video id of the current lesson, parsed from its file URL. It stays empty until a lesson is
	 * clicked.
	 */
	private String vid = "";
	private Map<String, Integer> definitionMap;
	private ImageButton download_manger;
	private ImageButton download;

	private String uid = "";
	private String userId;
	private String key = "";
	private WindowManager wM;
	private int width;
	/**
	 * Full display height read in onCreate. initTop gives the player one third of it.
	 */
	private int newHeight;
	private String strUserid;
	private VideoPlayAdapter playAdapter;
	private RelativeLayout bootomRelation;
	private RelativeLayout backrelative;
	private TextView mShuPingTopTv;
	private ListView mListView;

	private ImageView image;
	private VideoPopuAdapter popuAdapter;
	/**
	 * Two thirds of the display height. It is the base height of the download popup.
	 */
	private int m_nHeight = 0;
	private String classId;
	private String fromUi = "";
	private RelativeLayout topLayout;
	/**
	 * Lesson id of the last clicked lesson. It is passed to setDownPlay when opening the download
	 * manager.
	 */
	private String classTempId;
	/**
	 * Assigned on the pool thread by MyRunable and null until then. The UI reads it only after
	 * HANDER_RIGHTDATA arrives.
	 */
	private List<ClassDetailEntity> classDetailEntities;
	/**
	 * Filled in the same order as classDetailEntities, so index i of both lists refers to the same
	 * lesson. It is published as Manager.myClassDetailList.
	 */
	private List<MyClassDetail> myClassDetails;
	private VideoDBService videoDBService;
	private List<VideoOffLineDetail> videoOffLineDetails;
	private RelativeLayout bottomLayout;
	private HashMap<String, VideoOffLineDetail> videoHashMap;

	/**
	 * 进度条事件
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Seek target in milliseconds, derived from the last bar position reported.
		int progress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Uses the value from the last onProgressChanged. That callback also fires for the
			// timer's own setProgress calls, so without a drag this seeks close to the current
			// position.
			player.seekTo(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Converts the bar position into a time. Example: duration 600000 ms, max 100 and bar
			// 25 give 600000*25/100 = 150000 ms.
			this.progress = player.getDuration() * progress
					/ skbProgress.getMax();
		}
	};
	private RelativeLayout playerBottomLayout;
	private Handler playerHandler;
	private PopupWindow bottomPopupWindow;

	/**
	 * Once the player is prepared, each touch-down on the surface toggles the control bar. It
	 * returns false so the event is not consumed.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (isPrepared) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isDisplay) {
						setLayoutVisibility(View.GONE, false);
					} else {
						setLayoutVisibility(View.VISIBLE, true);
					}
				}
			}
			return false;
		}
	};
	/**
	 * Created on the main thread, so initListView runs on the UI thread when MyRunable finishes. A
	 * failed fetch leaves the list empty.
	 */
	private Handler m_nHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.HANDER_RIGHTDATA:
				initListView();
				break;
			case Constant.HANDER_RETURN_DATA_ERROR:
				break;

			default:
				break;
			}
		}
		
	};
	List<ClassDownVideo> classDownVideos = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_video_ui);
		// Login state array. Index 0 is the user key for the download tables; index 1 is kept in
		// userId.
		strUserid = SharedTool.getInstance().readLoginState(this)[0];
		classDownVideos = new ArrayList<ClassDownVideo>();
		myClassDetails = new ArrayList<MyClassDetail>();
		videoOffLineDetails = new ArrayList<VideoOffLineDetail>();
		userId = SharedTool.getInstance().readLoginState(this)[1];
		videoDBService = VideoDBService.getInstance(this);
		fromUi = getIntent().getExtras().getString("from");
		// classId is set only when the launching screen is LessonActivity. An absent int extra
		// becomes the string "-1". From any other screen classId stays null and MyRunable receives
		// null.
		if(fromUi.equals("LessonActivity")){
			classId = String.valueOf(getIntent().getExtras().getInt("classId", -1));
			
			// Shared static. videoDownLoadOne later writes it into each new download record.
			Manager.classId = classId;
		}
		/**
		 * 播放器
		 */
		initPlayView();
		// Needs playOp, which initPlayView found just above. The same holds for initTop and every
		// later view access.
		initEvevt();
		initPlayHander();

		// The display size is read once here and reused for the portrait layout after every
		// rotation.
		wM = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wM.getDefaultDisplay().getWidth();
		newHeight = wM.getDefaultDisplay().getHeight();
		// Example: a 1920-pixel display height gives 1920*2/3 = 1280.
		m_nHeight = newHeight * 2 / 3;
		initMainView();
		initTop(width, newHeight);
		// The TimerTask must exist before initPlayInfo() schedules it. Scheduling a null task
		// throws.
		timerTask();
		initPlayInfo();
		initBottomView();
		initBottomEvent();
		// The lesson fetch is network work, so it runs off the UI thread.
		ThreadPoolWrap.getThreadPool().executeTask(new MyRunable(classId));
		ArchitectureApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is matched, not the request code. INTENT_TO_DOWNLOADMANGER_BACK
		// resumes playback of the current vid.
		switch (resultCode) {
		case Constant.INTENT_TO_DOWNLOADMANGER_BACK:
			playerStart();
			break;
		default:
			break;
		}
	}

	/**
	 * Restarts the current vid after returning from the download manager. It needs a logged-in
	 * user and a vid that is neither empty nor the "CCEROR" marker.
	 */
	private void playerStart() {
		if (Utils.isLogin(this) == false) {
			return;
		}
		if (vid == null || vid.equals("") || vid.equals("CCEROR")) {
			return;
		}
		image.setVisibility(View.GONE);
		bufferProgressBar.setVisibility(View.VISIBLE);
		initPlayInfo(vid, uid, false);
		initTop(width, newHeight);
		playOp.setImageResource(R.drawable.btn_pause);
		// Walks both lists by the same index because MyRunable fills them in parallel. It
		// highlights the row whose vid matches.
		for (int i = 0; i < classDetailEntities.size(); i++) {
			if (myClassDetails.get(i).getVid().equals(vid)) {
				playAdapter.setSelectItem(classDetailEntities.get(i)
						.getLessionsid());
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the one-second ticks and their thread before the player is released, so no tick
		// reads a released player.
		timerTask.cancel();
		timer.cancel();
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	/**
	 * The task runs on the Timer's thread, so it only posts a message. The seek bar and time text
	 * are changed in playerHandler on the main thread.
	 */
	private void timerTask() {
		timerTask = new TimerTask() {
			public void run() {
				if (isPrepared) {
					playerHandler.sendEmptyMessage(0);
				}
			}
		};
	}

	/**
	 * Starts ticks at once and then every 1000 ms, and creates the single player that every lesson
	 * reuses. It must run only once, because scheduling the same TimerTask again throws
	 * IllegalStateException.
	 */
	private void initPlayInfo() {
		timer.schedule(timerTask, 0, 1000);
		isPrepared = false;
		player = new DWMediaPlayer();
		player.reset();
	}

	/**
	 * Stops and resets the player, sets either the online source or the local DRM file, and
	 * prepares asynchronously. onPrepared finishes the start. Any exception is swallowed, so on
	 * failure the buffering spinner that callers show stays visible.
	 */
	private void initPlayInfo(String videoId, String uid, boolean isLocalPlay) {
		Log.e("player_error", videoId);
		try {
			if (player.isPlaying()) {
				player.stop();
			}
			player.reset();
			if (isLocalPlay == false) {
				// The online source needs the account's key, which the application looks up by
				// uid.
				player.setVideoPlayInfo(videoId, uid, ArchitectureApplication
						.getInstance().getUserKey(uid), this);
			} else {
				// Local files sit in the SdCard test video folder and are named after the vid with
				// a ".pcm" suffix.
				String localUrl = new StringBuilder(SdCard.getTestVideoPath())
						.append("/").append(vid).append(".pcm")
						.toString();
				player.setDRMVideoPath(localUrl, this);
			}
			player.prepareAsync();
		} catch (Exception ex) {
		}
	}

	/**
	 * Gives the player the full width and one third of the given height. Example: 1080x1920 gives
	 * 1080x640. The same params object goes to topLayout and surfaceView.
	 */
	private void initTop(int width, int newHeigth) {
		int newHeight = newHeigth * 1 / 3;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, newHeight);
		topLayout.setLayoutParams(params);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		surfaceView.setLayoutParams(params);
	}

	/**
	 * Handles the timer's ticks. Example: bar max 100, position 30000 and duration 120000 give
	 * 100*30000/120000 = 25. Nothing moves until the duration is known, which avoids dividing by
	 * zero.
	 */
	private void initPlayHander() {
		playerHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (player != null && isPrepared) {
					int position = player.getCurrentPosition();
					int duration = player.getDuration();
					if (duration > 0) {
						long pos = skbProgress.getMax() * position / duration;
						playDuration.setText(ParamsUtil
								.millsecondsToStr(player.getCurrentPosition()));
						skbProgress.setProgress((int) pos);
						// 获取到数据更新视频播放的位置
					}
				}
			}
		};
	}

	private void initEvevt() {
		playOp.setOnClickListener(this);
	}

	private void initPlayView() {
		surfaceView = (SurfaceView) findViewById(R.id.player_SurfaceView);
		playOp = (ImageView) findViewById(R.id.player_btnPlay);
		bufferProgressBar = (ProgressBar) findViewById(R.id.player_bufferProgressBar);
		full = (ImageView) findViewById(R.id.player_full);
		playDuration = (TextView) findViewById(R.id.player_Duration);
		playDuration.setText(ParamsUtil.millsecondsToStr(0));
		topLayout = (RelativeLayout) findViewById(R.id.player_r1);
		skbProgress = (SeekBar) findViewById(R.id.player_skbProgress);
		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
		playerBottomLayout = (RelativeLayout) findViewById(R.id.player_BottomLayout);
		subtitleText = (TextView) findViewById(R.id.player_subtitleText);
		bottomLayout = (RelativeLayout) findViewById(R.id.r2);

		/**
		 * 给SurfaceView增加回调函数
		 */
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceView.setOnTouchListener(touchListener);
		// Push-buffers type, so the player can draw into the surface directly.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Toggles between the two requested orientations. In landscape the lesson area is hidden
		// and the video is sized by getScreenSizeParams(0). When neither orientation has been
		// requested, a tap does nothing.
		full.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					bottomLayout.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					initTop(width, newHeight);
				} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					bottomLayout.setVisibility(View.GONE);
					Log.e("TAG", "切换到横屏");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					RelativeLayout.LayoutParams params = getScreenSizeParams(0);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					params2.addRule(RelativeLayout.CENTER_IN_PARENT);
					topLayout.setLayoutParams(params2);
					surfaceView.setLayoutParams(params);
				}
			}
		});
		image = (ImageView) findViewById(R.id.shuping_image);
	}

	/**
	 * Applies only after the player reports a duration. isDisplay changes only when the visibility
	 * really changes, so the tap toggle stays in step with the bar.
	 */
	private void setLayoutVisibility(int visibility, boolean isDisplay) {
		if (player != null && player.getDuration() > 0) {
			this.isDisplay = isDisplay;
			playerBottomLayout.setVisibility(visibility);
		}
	}

	private void initMainView() {
		mListView = (ListView) findViewById(R.id.downLoadList);
	}

	private void initBottomView() {
		backrelative = (RelativeLayout) findViewById(R.id.backrelative);
		download_manger = (ImageButton) findViewById(R.id.download_manger);
		download = (ImageButton) findViewById(R.id.download);
	}

	private void initBottomEvent() {
		backrelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// If a video is playing, it is stopped, its position is saved and it is recorded with
		// setDownPlay. The download manager is then opened for a result, and a return with
		// INTENT_TO_DOWNLOADMANGER_BACK resumes playback through playerStart.
		download_manger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Debounces repeated taps so the manager is not opened twice.
				if (!Utility.isFastDoubleClick()) {
					if (player.isPlaying()) {
						player.stop();
						vPosition = player.getCurrentPosition();
						VideoDBService.getInstance(DownLoadVideoActivity.this)
								.addOrUpdatePosition(vid, vPosition);
						ArchitectureApplication.getInstance().setDownPlay(uid,
								vid, classTempId);
					}
					Intent intent = new Intent();
					intent.setClass(DownLoadVideoActivity.this,
							DownLoadMangerActivity.class);
					startActivityForResult(intent, Constant.INTENT_TO_DOWNLOADMANGER);
				}
			}
		});
		download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downMoreView();
			}
		});
	}

	/**
	 * Runs on the UI thread after the fetch. Each click parses the lesson's file URL into vid and
	 * uid, remembers the lesson id, resets the layout, prepares the video and highlights the row.
	 */
	private void initListView() {
		playAdapter = new VideoPlayAdapter(this, classDetailEntities);
		mListView.setAdapter(playAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VideoUserInfo videoUserInfo = PlayUtil
						.parsePlayURL(classDetailEntities.get(position)
								.getFileurl());
				vid = videoUserInfo.getVideoId();
				uid = videoUserInfo.getUserId();
				image.setVisibility(View.INVISIBLE);
				classTempId = classDetailEntities.get(position).getLessionsid();
				initTop(width, newHeight);
				initPlayInfo(vid, uid, false);
				playAdapter.setSelectItem(classDetailEntities.get(position)
						.getLessionsid());
				bufferProgressBar.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 下载
	 */

	private void downMoreView() {
		// The popup is as wide as the screen and m_nHeight minus half the status bar high.
		// Example: 1280 - 60/2 = 1250.
		View view = LayoutInflater.from(this)
				.inflate(R.layout.down_more_popu, null);
		bottomPopupWindow = new PopupWindow(
				view,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				m_nHeight
						- ArchitectureApplication.getInstance()
								.getStatusHeight(this) / 2);
		bottomPopupWindow.setFocusable(true);
		bottomPopupWindow.setOutsideTouchable(false);
		bottomPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		bottomPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		ImageButton close_down = (ImageButton) view
				.findViewById(R.id.close_down);
		if (close_down != null)
			close_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utility.isFastDoubleClick()) {
						bottomPopupWindow.dismiss();
					}
				}
			});
		// Marks lessons that already have a download record with flag 3. If no records exist, null
		// or empty, every flag is left as it was.
		videoOffLineDetails = VideoDBService.getInstance(this)
				.getVideoDownLoadAll(strUserid);
		if (videoOffLineDetails != null) {
			// On the first record (i == 0), every non-matching entry is cleared to 0; later
			// records only set matches to 3. Example: records [A,B] and list [A,B,C] give A=3,
			// B=0, C=0 after i=0, then B=3 after i=1.
			for (int i = 0; i < videoOffLineDetails.size(); i++) {
				String tempString = videoOffLineDetails.get(i).getVid();
				// 第一轮先清零，之后只标记已下载的
				for (int j = 0; j < Manager.myClassDetailList.size(); j++) {
					Utils.saveUidAndVid(j);
					if (tempString.equals(Manager.myClassDetailList.get(j)
							.getVid())) {
						Manager.myClassDetailList.get(j).setFlag(3);
					} else if (i == 0)
						Manager.myClassDetailList.get(j).setFlag(0);
				}
			}
		}
		// Taps toggle a lesson between 0 (unselected) and 1 (selected), but only while it has no
		// success value. Lessons flagged 2 or 3 ignore taps.
		GridView graGridView = (GridView) view.findViewById(R.id.content_down);
		popuAdapter = new VideoPopuAdapter(this);
		graGridView.setAdapter(popuAdapter);
		graGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Manager.myClassDetailList.get(position).getSuccess() == null) {
					if (Manager.myClassDetailList.get(position).getFlag() == 0) {
						Manager.myClassDetailList.get(position).setFlag(1);
						popuAdapter.setData();

					} else if (Manager.myClassDetailList.get(position)
							.getFlag() == 1) {
						Manager.myClassDetailList.get(position).setFlag(0);
						popuAdapter.setData();
					}
				}
			}
		});
		RelativeLayout downRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.downRelativeLayout);
		// The download button promotes every selected lesson without a success value to 2
		// (queued), then starts each queued one.
		downRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < Manager.myClassDetailList.size(); i++) {
					if (Manager.myClassDetailList.get(i).getFlag() == 1&&Manager.myClassDetailList.get(i).getSuccess()==null) {
						Manager.myClassDetailList.get(i).setFlag(2);
					}
				}
				videoDownAllFlagSet();
				popuAdapter.setData();
			}
		});
		TextView menory = (TextView) view.findViewById(R.id.menory);
		// Shows the free space on the SD card.
		if (menory != null)
			menory.setText(MemoryUtiily.sdCardSizeText());
	}

	/**
	 * Each lesson flagged 2 goes through videoDownLoadOne. Lessons that cannot start there fall
	 * back to 1.
	 */
	private void videoDownAllFlagSet() {
		for (int i = 0; i < Manager.myClassDetailList.size(); i++) {
			if (Manager.myClassDetailList.get(i).getFlag() == 2) {
				videoDownLoadOne(i);
			}
		}

	}

	/**
	 * Needs mounted external storage, otherwise the lesson goes back to selected. When the
	 * wifi-only setting is on and wifi is absent, the user is warned and the lesson also goes back
	 * to 1. Otherwise a download record is inserted and the service start is posted.
	 */
	private void videoDownLoadOne(int position) {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			if (Manager.myClassDetailList.get(position).getSuccess() == null) {
				if (!Utils.isWifiConnect(DownLoadVideoActivity.this)
						&& SharedTool.getInstance().readWifiState(this)) {
					Toast.makeText(DownLoadVideoActivity.this,
							"当前没有wifi网络,使用3G观看或下载请更改设置", Toast.LENGTH_SHORT)
							.show();
					// 没有开始下载，恢复为已选中，可以再点下载
					Manager.myClassDetailList.get(position).setFlag(1);
				} else {
					VideoDBService.getInstance(DownLoadVideoActivity.this)
							.insterOffLineVideo(
									Manager.myClassDetailList.get(position)
											.getVid(),
									Manager.myClassDetailList.get(position)
											.getUid(),
									strUserid,
									Manager.lession,
									Manager.myClassDetailList.get(position)
											.getLessonTitle(), "0", "", "",
									Manager.classId + "", "");
					// The lesson index travels in obj as an Integer. The service start happens 100
					// ms later on the main thread.
					Message message = new Message();
					message.what = 100;
					message.obj = position;
					downHandler.sendMessageDelayed(message, 100);
				}
			}
		} else {
			Manager.myClassDetailList.get(position).setFlag(1);
		}
	}

	/**
	 * Starts the download service through its action with controlState 0 and the lesson's vid,
	 * uid, user, lesson and title. It then refreshes success values and marks the lesson 3
	 * (started).
	 */
	private Handler downHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = (Integer) msg.obj;
			Intent intent = new Intent();
			intent.setAction("com.hx.yixue.exam.service.VideoDownLoadService");
			intent.putExtra("controlState", 0);// 0代表准备下载
			intent.putExtra("vid",
					Manager.myClassDetailList.get(position).getVid());
			intent.putExtra("uid",
					Manager.myClassDetailList.get(position).getUid());
			intent.putExtra("userid", strUserid);
			intent.putExtra("lession", Manager.lession);
			intent.putExtra("title", Manager.myClassDetailList.get(position)
					.getLessonTitle());

			startService(intent);
			// Runs before the flag change, so the grid redraws with the success value of the
			// record inserted just before.
			initOrRefreshData();
			Manager.myClassDetailList.get(position).setFlag(3);
			popuAdapter.setData();
		}

	};

	/**
	 * Copies each lesson's success value from the download table, keyed by vid. Lessons without a
	 * record are set to null, so no old value remains. Entries with a null vid go through
	 * Utils.saveUidAndVid first.
	 */
	private void initOrRefreshData() {
		videoHashMap = VideoDBService.getInstance(this).getVideoHashMap(
				strUserid);

		if (Manager.myClassDetailList != null)
			for (int i = 0; i < Manager.myClassDetailList.size(); i++) {
				if (Manager.myClassDetailList.get(i).getVid() == null)
					Utils.saveUidAndVid(i);
				if (videoHashMap != null
						&& videoHashMap.containsKey(Manager.myClassDetailList
								.get(i).getVid())) {
					String success = videoHashMap.get(
							Manager.myClassDetailList.get(i).getVid())
							.getSuccess();
					Manager.myClassDetailList.get(i).setSuccess(success);
				} else {
					Manager.myClassDetailList.get(i).setSuccess(null);// 这一样是确保准确性
				}
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}

	/**
	 * Only pauses playback. The position is saved on the back key and on the download-manager
	 * button, not here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (player.isPlaying()) {
			player.pause();
			playOp.setImageResource(R.drawable.btn_play);
		}
		AVAnalytics.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shuping_top:
			if (vid == null || vid.equals("")) {
				Toast.makeText(this, "暂时没有课件", Toast.LENGTH_LONG).show();
				return;
			}
			image.setVisibility(View.GONE);
			bufferProgressBar.setVisibility(View.VISIBLE);
			initPlayInfo(vid, uid, false);
			initTop(width, newHeight);
			break;
		case R.id.player_btnPlay:
			// Before onPrepared, taps on the play button are ignored. After it, each tap switches
			// between pause and start and swaps the icon.
			if (isPrepared) {
				if (isLocalPlay == true && player.isPlaying() == false) {
					try {
						player.prepare();
					} catch (Exception ex) {

					}
				}
				if (player.isPlaying()) {
					player.pause();
					playOp.setImageResource(R.drawable.btn_play);
				} else {
					player.start();
					playOp.setImageResource(R.drawable.btn_pause);
				}
			}
			break;

		}

	}

	/**
	 * 添加surfaceView监听事件
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player already exists because onCreate created it before the surface appeared.
		// Listeners are attached here, and any exception is ignored.
		try {
			player.setDisplay(surfaceHolder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnBufferingUpdateListener(this);
			player.setOnPreparedListener(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The display rotation is 1 (90 degrees) in the landscape case, and then the surface takes
		// the whole display. Otherwise it keeps the size it reported.
		if (getOrientation(this) == 1) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int newwidth = wm.getDefaultDisplay().getWidth();
			int newheight = wm.getDefaultDisplay().getHeight();
			// 播放器全屏
			holder.setFixedSize(newwidth, newheight);
		} else {
			holder.setFixedSize(width, height);
		}
		player.setDisplay(holder);
	}

	private int getOrientation(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getOrientation();
	}

	/**
	 * stop and reset drop the data source, and isPrepared becomes false, so ticks and taps stop.
	 * Playing again needs a new initPlayInfo call.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			player.stop();
			player.reset();
			isPrepared = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			// Runs once the async prepare completes. It hides the spinner and resumes the lesson
			// at the position stored for vid.
			definitionMap = player.getDefinitions();
			bufferProgressBar.setVisibility(View.GONE);
			vPosition = VideoDBService.getInstance(this).getVideoPostion(vid);

			// The playing flag is set before the seek and start, so the timer handler and touch
			// listener begin reacting from here.
			isPrepared = true;
			player.seekTo(vPosition);
			player.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent runs from 0 to 100. It matches the primary progress only while the bar's max is
		// 100.
		skbProgress.setSecondaryProgress(percent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape the video fills the parent and the lesson list is hidden. Any other value
		// restores the portrait third-height layout.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams params = getScreenSizeParams(0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			topLayout.setLayoutParams(params2);
			surfaceView.setLayoutParams(params);

			surfaceHolder.setFixedSize(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			player.setDisplay(surfaceHolder);
			bottomLayout.setVisibility(View.GONE);
		} else {
			initTop(width, newHeight);
			surfaceHolder.setFixedSize(width, newHeight);
			player.setDisplay(surfaceHolder);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back in landscape returns to portrait. Back in portrait saves the position of a playing
		// video and closes the screen. With any other requested orientation, back is consumed and
		// nothing happens.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				initTop(width, newHeight);
				bottomLayout.setVisibility(View.VISIBLE);
			} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				if (player.isPlaying()) {
					player.stop();
					vPosition = player.getCurrentPosition();
					VideoDBService.getInstance(this).addOrUpdatePosition(vid,
							vPosition);
				}
				finish();
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * Fits the video into the display keeping its aspect ratio, then scales by the chosen
	 * percentage. Example: display 1920x1080 and video 1280x720 give ratios 1.5 and 1.5, so
	 * 1920x1080; at "75%" the result is 1440x810.
	 */
	private RelativeLayout.LayoutParams getScreenSizeParams(int position) {
		currentScreenSizeFlag = position;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		int vWidth = player.getVideoWidth();
		int vHeight = player.getVideoHeight();
		// A video larger in either dimension is shrunk by the larger ratio, so both sides fit. A
		// smaller video is enlarged by the smaller ratio, so neither side overflows.
		if (vWidth > width || vHeight > height) {
			float wRatio = (float) vWidth / (float) width;
			float hRatio = (float) vHeight / (float) height;
			float ratio = Math.max(wRatio, hRatio);

			width = (int) Math.ceil((float) vWidth / ratio);
			height = (int) Math.ceil((float) vHeight / ratio);
		} else {
			float wRatio = (float) width / (float) vWidth;
			float hRatio = (float) height / (float) vHeight;
			float ratio = Math.min(wRatio, hRatio);

			width = (int) Math.ceil((float) vWidth * ratio);
			height = (int) Math.ceil((float) vHeight * ratio);
		}

		String screenSizeStr = screenSizeArray[position];
		// The full-screen entry has no "%", so indexOf gives -1. The fitted size is then replaced
		// by the whole display.
		if (screenSizeStr.indexOf("%") > 0) {
			int screenSize = ParamsUtil.getInt(screenSizeStr.substring(0,
					screenSizeStr.indexOf("%")));
			width = width * screenSize / 100;
			height = height * screenSize / 100;
		} else {
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();
		}
		return new RelativeLayout.LayoutParams(width, height);
	}

	/**
	 * Fetches one class's lessons on a pool thread, using the classId captured at construction.
	 */
	private class MyRunable implements Runnable {
		private String classId;

		public MyRunable(String classId) {
			this.classId = classId;
		}

		@Override
		public void run() {
			// Runs on a pool thread. The lists are filled here and handed to the UI through
			// HANDER_RIGHTDATA, which builds the list view; HANDER_RETURN_DATA_ERROR signals
			// that the lesson fetch failed.
			classDetailEntities = HttpBackFServiceData.getInstance()
					.getLessonList(classId);
			if (classDetailEntities != null) {
				for (int i = 0; i < classDetailEntities.size(); i++) {
					MyClassDetail myClassDetail = new MyClassDetail();
					myClassDetail.setFileURL(classDetailEntities.get(i)
							.getFileurl());
					// Lesson ids and time lengths are parsed as ints. Text that is not a number
					// throws NumberFormatException and ends run before any message is sent.
					myClassDetail.setLessonId(Integer
							.parseInt(classDetailEntities.get(i)
									.getLessionsid()));
					myClassDetail.setLessonTitle(classDetailEntities.get(i)
							.getLessionstitle());
					myClassDetail.setTimeLength(Integer
							.parseInt(classDetailEntities.get(i).getTimelength()));
					myClassDetail.setTeacherName(classDetailEntities.get(i)
							.getTeachername());
					VideoUserInfo videoUserInfo = PlayUtil
							.parsePlayURL(classDetailEntities.get(i).getFileurl());
					myClassDetail.setVid(videoUserInfo.getVideoId());
					myClassDetail.setUid(videoUserInfo.getUserId());
					classDetailEntities.get(i).setVid(videoUserInfo.getVideoId());
					myClassDetails.add(myClassDetail);
				}
				List<VideoOffLineDetail> videoOffLineDetails = videoDBService
						.getVideoOffLineWanChengList(strUserid);
				// Lessons whose vid appears in getVideoOffLineWanChengList get flag 1 on their
				// ClassDetailEntity.
				if (videoOffLineDetails != null) {
					for (int i = 0; i < classDetailEntities.size(); i++)
						for (int j = 0; j < videoOffLineDetails.size(); j++) {
							if (classDetailEntities.get(i).getVid()
									.equals(videoOffLineDetails.get(j).getVid())) {
								classDetailEntities.get(i).setFlag(1);
							}

						}
				}
				// The list is published to the shared Manager before the message is sent, so the
				// download popup and adapters see it by the time the UI reacts.
				Manager.myClassDetailList = myClassDetails;
				m_nHandler.sendEmptyMessage(Constant.HANDER_RIGHTDATA);
			} else {
				m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_DATA_ERROR);
			}
		}

	}
	
}
