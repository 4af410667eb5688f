/*
 * Plays the lesson videos of one class and lets the user pick lessons to download. onCreate reads
 * classId and builds the views, then starts a once-per-second timer and creates the DWMediaPlayer.
 * A pool thread fetches the lesson list, copies it into Manager.myClassDetailList and signals
 * m_nHandler, which builds the list and prepares the first lesson. isPrepared is cleared by
 * initPlayInfo and surfaceDestroyed and set in onPrepared; it gates progress ticks, touch toggles
 * and play/pause. The download popup toggles lesson flags, starts the download service for
 * selected lessons and then reloads each lesson's status from the offline database.
 */
package com.valdetor.jianzhu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnPreparedListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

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
 * 播放器
 */
public class VideoPlayActivity extends BasicActivity implements
		OnBufferingUpdateListener, OnPreparedListener, SurfaceHolder.Callback,
		android.view.View.OnClickListener {
	/**
	 * Offline video records for the logged-in user, keyed by vid; initOrRefreshData reloads this
	 * map and copies each record's success value onto the matching lesson.
	 */
	private HashMap<String, VideoOffLineDetail> videoHashMap;
	public static final String API_KEY = "YOUR_CC_API_KEY";
	public static final String USERID = "YOUR_CC_USER_ID";

	/**
	 * First entry of the stored login state. It is the user key for database lookups and is sent
	 * with each download request.
	 */
	private String strUserid;

	private SurfaceView surfaceView;
	private ImageView playOp, full;
	private ProgressBar bufferProgressBar;
	private TextView subtitleText, playDuration, videoDuration;
	private RelativeLayout bottomLayout, playerBottomLayout, topLayout,
			mShupingTopRl;
	private TextView mShuPingTopTv;
	private ImageView image;
	private SeekBar skbProgress;
	private SurfaceHolder surfaceHolder;
	/**
	 * Index into screenSizeArray of the entry last passed to getScreenSizeParams.
	 */
	private int currentScreenSizeFlag = 1;
	/**
	 * Entry 0 has no "%", so getScreenSizeParams maps it to the whole display; the other entries
	 * give a percentage of the fitted video size.
	 */
	private final String[] screenSizeArray = { "满屏", "100%", "75%", "50%" };
	/**
	 * One Timer thread for the activity. initPlayInfo() schedules it once and onDestroy cancels
	 * it.
	 */
	private Timer timer = new Timer();
	private TimerTask timerTask;
	private Handler playerHandler;
	private DWMediaPlayer player;
	/**
	 * Written on the main thread and also read on the Timer thread by timerTask.
	 */
	private boolean isPrepared;
	private boolean isLocalPlay;
	/**
	 * Created empty in onCreate only when classId is non-null. MyRunable then replaces it with the
	 * fetched list, and initListView reads it.
	 */
	private List<ClassDetailEntity> classDetailEntities;
	/**
	 * Display size captured once in onCreate. Portrait layout uses a third of newHeight, and
	 * m_nHeight takes two thirds of it for the download popup.
	 */
	private int width;
	private int newHeight;
	private String classId = null;
	private ListView mListView;
	private VideoPlayAdapter playAdapter;
	/**
	 * Video and user id of the lesson last tapped in the list. Tapping the cover bar re-prepares
	 * this vid; an empty vid only shows a toast.
	 */
	private String vid = "";
	private String uid = "";
	private String key = "";
	/**
	 * Whether the bottom control bar is currently shown; the surface touch listener flips it.
	 */
	private boolean isDisplay = false;
	private WindowManager wM;
	// 弹出菜单
	private PopCC subtitleMenu;// 字幕菜单
	private PopCC screenSizeMenu;// 屏幕尺寸菜单
	private PopCC definitionMenu;// 清晰度菜单

	private Map<String, Integer> definitionMap;// 清晰度对照表
	/**
	 * Popup height basis set in onCreate as two thirds of the display height, e.g. 1920 gives
	 * 1280.
	 */
	private int m_nHeight = 0;

	// 显示底部下载列表相关变量
	private PopupWindow bottomPopupWindow;
	private ImageButton download_manger;
	private VideoPopuAdapter popuAdapter;
	private ImageButton download;
	private RelativeLayout backrelative;
	private RelativeLayout bootomRelation;

	/**
	 * 消息机制。
	 */
	private Handler m_nHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constant.HANDER_RIGHTDATA:

				initListView();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay_ui);
		strUserid = SharedTool.getInstance().readLoginState(this)[0];
		classDownVideos = new ArrayList<ClassDownVideo>();
		myClassDetails = new ArrayList<MyClassDetail>();
		// Without extras classId stays null: no lesson list is fetched and the list view is never
		// set up.
		if (getIntent().getExtras() != null) {
			classId = getIntent().getExtras().getString("classId");
		}
		// Kept in Manager so that videoDownLoadOne can record the class with each offline row.
		Manager.classId = classId;
		// Views must be found before initEvevt and initTop attach listeners and layout params to
		// them.
		initView();
		initEvevt();
		initPlayHander();
		wM = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// initTop then gives the video area full width and a third of the height, e.g. 1080×1920
		// gives 1080×640.
		width = wM.getDefaultDisplay().getWidth();
		newHeight = wM.getDefaultDisplay().getHeight();
		initTop(width, newHeight);
		// timerTask() must run before initPlayInfo(), which schedules the timerTask field;
		// scheduling a null task throws.
		timerTask();
		initPlayInfo();
		if (classId != null) {
			classDetailEntities = new ArrayList<ClassDetailEntity>();
			// The network fetch runs off the main thread; its result comes back through
			// m_nHandler.
			ThreadPoolWrap.getThreadPool().executeTask(new MyRunable(classId));
		}
		m_nHeight = newHeight * 2 / 3;
		// Views must be looked up before initBottomEvent attaches click listeners to them.
		initBottomView();
		initBottomEvent();
	}

	private void initBottomView() {
		backrelative = (RelativeLayout) this.findViewById(R.id.backrelative);
		download_manger = (ImageButton) findViewById(R.id.download_manger);
		download = (ImageButton) findViewById(R.id.download);
	}

	private void initBottomEvent() {
		backrelative.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		download_manger.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			// The fast-double-click check keeps a quick double tap from opening the download
			// manager twice.
			if (!Utility.isFastDoubleClick()) {
				Intent intent = new Intent();
				intent.setClass(VideoPlayActivity.this,
						DownLoadMangerActivity.class);
				startActivity(intent);
			}

			}
		});
		
		download.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		          
				 // Each tap inflates and shows a new popup.
				 downMoreView();
				
			}
		});
	}

	/**
	 * 初始化List列表
	 */
	private void initListView() {
		mListView = (ListView) findViewById(R.id.downLoadList);
		// The adapter holds the list reference current at this point, i.e. the one MyRunable just
		// stored.
		playAdapter = new VideoPlayAdapter(this, classDetailEntities);
		mListView.setAdapter(playAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The lesson's file URL is parsed into video and user ids. The lesson only plays
				// when the parse succeeds and the application holds a key for that user id.
				VideoUserInfo videoUserInfo = PlayUtil
						.parsePlayURL(classDetailEntities.get(position)
								.getFileurl());
				if (videoUserInfo != null
						&& ArchitectureApplication.getInstance().getUserKey(
								videoUserInfo.getUserId()) != null) {
					vid = videoUserInfo.getVideoId();
					uid = videoUserInfo.getUserId();
					// Starts an async prepare, which clears isPrepared, so the playOn() right after
					// does nothing and onPrepared starts the lesson.
					initPlayInfo(vid, uid, false);
					playOn();
				}
			}

		});
		// With at least one lesson, the cover image and tap-to-play bar are hidden and the
		// buffering spinner is shown while the first lesson is prepared.
		if (classDetailEntities.size() > 0) {
			image.setVisibility(View.GONE);
			mShupingTopRl.setVisibility(View.GONE);
			bufferProgressBar.setVisibility(View.VISIBLE);
			VideoUserInfo videoUserInfo = PlayUtil
					.parsePlayURL(classDetailEntities.get(0).getFileurl());
			if (videoUserInfo != null) {
				initPlayInfo(videoUserInfo.getVideoId(), videoUserInfo.getUserId(),
						false);
				playOn();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the task and the Timer thread.
		timerTask.cancel();
		// After this the Timer thread has ended, so no tick reaches playerHandler. Nulling player
		// makes the handler and setLayoutVisibility skip it.
		timer.cancel();
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	private void initPlayInfo() {
		// Ticks every 1000 ms from now. The same TimerTask can be scheduled only once, so this
		// method must run only once per activity.
		timer.schedule(timerTask, 0, 1000);
		this.isPrepared = false;
		player = new DWMediaPlayer();
		player.reset();
	}

	/**
	 * Builds the timer task. It only posts message 0, so the player and the views are read on the
	 * main thread inside playerHandler rather than on the Timer thread.
	 */
	private void timerTask() {
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (isPrepared) {
					playerHandler.sendEmptyMessage(0);
				}
			}
		};
	}

	/**
	 * Converts the playback position into seek bar units. With a max of 100, position 30000 ms and
	 * duration 120000 ms, the bar is set to 25 and the label shows the current time.
	 */
	private void initPlayHander() {
		playerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (player != null && isPrepared) {
					int position = player.getCurrentPosition();
					int duration = player.getDuration();
					// Before the duration is known it reads as 0; skipping that case avoids
					// dividing by zero.
					if (duration > 0) {
						long pos = skbProgress.getMax() * position / duration;
						playDuration.setText(ParamsUtil
								.millsecondsToStr(player.getCurrentPosition()));
						skbProgress.setProgress((int) pos);

					}
				}
			}
		};
	}

	/**
	 * The play button and the cover bar both route to this activity's onClick.
	 */
	private void initEvevt() {
		playOp.setOnClickListener(this);
		mShupingTopRl.setOnClickListener(this);
	}

	private void initView() {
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
		mShupingTopRl = (RelativeLayout) findViewById(R.id.shuping_top);
		mShuPingTopTv = (TextView) findViewById(R.id.shuping_top_text);
		bottomLayout = (RelativeLayout) findViewById(R.id.r2);
		surfaceHolder = surfaceView.getHolder();
		// Registering the callback makes surfaceCreated attach the player to this surface and
		// install its prepared and buffering listeners.
		surfaceHolder.addCallback(this);

		surfaceView.setOnTouchListener(touchListener);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Toggles between portrait and landscape. A requested orientation that is neither
		// landscape nor portrait matches no branch, so the tap does nothing.
		full.setOnClickListener(new OnClickListener() {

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
					// Position 0 is the full-screen entry, so the surface is sized to the whole
					// display and centred.
					LayoutParams params = getScreenSizeParams(0);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);

					LayoutParams params2 = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					params2.addRule(RelativeLayout.CENTER_IN_PARENT);
					topLayout.setLayoutParams(params2);
					surfaceView.setLayoutParams(params);

					mShupingTopRl.setVisibility(View.GONE);
				}
			}
		});

		// 课件默认的那张图片
		image = (ImageView) findViewById(R.id.shuping_image);

	}

	/**
	 * Acts only once the player reports a positive duration; before that, isDisplay and the bar
	 * stay as they were.
	 */
	private void setLayoutVisibility(int visibility, boolean isDisplay) {
		if (player != null && player.getDuration() > 0) {
			this.isDisplay = isDisplay;
			playerBottomLayout.setVisibility(visibility);
		}
	}

	/**
	 * 手势识别事件
	 */
	private OnTouchListener touchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on ACTION_DOWN, so one tap flips the bar once. Returning false leaves the
			// event unconsumed.
			if (isPrepared && event.getAction() == MotionEvent.ACTION_DOWN) {
				if (isDisplay) {
					setLayoutVisibility(View.GONE, false);
				} else {
					setLayoutVisibility(View.VISIBLE, true);
				}
			}
			return false;
		}
	};

	/**
	 * Toggles play and pause and swaps the button icon. While the player is not prepared, nothing
	 * happens.
	 */
	private void playOn() {
		if (isPrepared) {
			if (isLocalPlay && !player.isPlaying()) {
				try {
					player.prepare();
				} catch (Exception e) {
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shuping_top:

			// Tapping the cover bar prepares the remembered vid/uid and restores the one-third
			// layout; onPrepared then starts playback. With no vid yet, a toast says there is no
			// courseware.
			if (vid != null && vid.length() > 0) {
				Log.e("sssss", "ssss");
				image.setVisibility(View.GONE);
				mShupingTopRl.setVisibility(View.GONE);
				bufferProgressBar.setVisibility(View.VISIBLE);
				initPlayInfo(vid, uid, false);
				initTop(width, newHeight);

			} else {
				Toast.makeText(this, "暂时没有课件", Toast.LENGTH_LONG).show();

			}

			break;
		case R.id.player_btnPlay:
			// Same toggle as playOn: it does nothing until prepared, and pause or start flips the
			// icon.
			if (isPrepared) {
				if (isLocalPlay && !player.isPlaying()) {
					try {
						player.prepare();
					} catch (Exception e) {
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

		default:
			break;
		}
	}

	/**
	 * The isLocalPlay parameter shadows the field. When it is true no source is given to the
	 * player before prepareAsync. Any exception is only logged, leaving isPrepared false, so the
	 * controls stay inactive.
	 */
	private void initPlayInfo(String videoId, String uid, boolean isLocalPlay) {
		try {
			// A playing player is stopped; every player is reset, so a paused one can take the new
			// source too. Until onPrepared, the player counts as not prepared.
			if (player.isPlaying()) {
				player.stop();
			}
			player.reset();
			isPrepared = false;
			if (!isLocalPlay) {
				player.setVideoPlayInfo(videoId, uid, ArchitectureApplication
						.getInstance().getUserKey(uid), this);
			}
			player.prepareAsync();
		} catch (IllegalArgumentException e) {
			Log.e("player error", e.getMessage());
		} catch (SecurityException e) {
			Log.e("player error", e.getMessage());
		} catch (IllegalStateException e) {
			Log.e("player error", "illegal", e);
		} catch (Exception e) {
			Log.e("player error", e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The player exists before any surface is created, because onCreate builds it, so it
			// is not null here.
			player.setDisplay(surfaceHolder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnBufferingUpdateListener(this);
			player.setOnPreparedListener(this);
		} catch (Exception e) {
			Log.e("videoPlayer", "error", e);
		}
		Log.e("videoPlayer", "surface created");

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// A rotation value of 1 is a 90-degree turn. In that case the buffer takes the full
		// display size; otherwise it takes the size reported by the callback.
		if (getOrientation(VideoPlayActivity.this) == 1) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int newwidth = wm.getDefaultDisplay().getWidth();

			int newheight = wm.getDefaultDisplay().getHeight();
			holder.setFixedSize(newwidth, newheight);

		} else {
			holder.setFixedSize(width, height);
		}
		Log.e("改变了", "width:" + width + "--高：" + height);
		player.setDisplay(holder);

	}

	/**
	 * 当前Device屏幕旋转方向
	 * 
	 * @param context
	 * @return 屏幕相对自然方向的旋转值
	 */
	public static int getOrientation(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Returns the display rotation, from 0 to 3, relative to the natural orientation.
		return display.getOrientation();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Stopping and resetting drops the source. Clearing isPrepared halts ticks and controls
		// until a list tap or the cover bar prepares a video again.
		if (player != null) {
			player.stop();
			player.reset();
			isPrepared = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Set before start so the timer task starts posting progress ticks as soon as playback
		// starts.
		this.isPrepared = true;
		try {
			// The player is already prepared here; exceptions are only printed, leaving isPrepared
			// true.
			definitionMap = player.getDefinitions();
			bufferProgressBar.setVisibility(View.GONE);
			player.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffered percentage, from 0 to 100, is written unscaled as secondary progress.
		skbProgress.setSecondaryProgress(percent);
	}

	/**
	 * Every progress change, including the ones the timer sets, is converted to milliseconds;
	 * releasing the thumb seeks to the last converted value. With duration 120000, progress 50 and
	 * max 100, the seek target is 60000 ms.
	 */
	OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {
		int progress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			player.seekTo(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			this.progress = (player.getDuration() * progress)
					/ skbProgress.getMax();
		}
	};

	private void initTop(int width, int newHeigth) {

		// For example, a height of 1920 gives 640.
		int newHeight = newHeigth * 1 / 3;
		LayoutParams params = new RelativeLayout.LayoutParams(
				width, newHeight);
		topLayout.setLayoutParams(params);
		// The same LayoutParams object goes to both views, so this centring rule also applies to
		// topLayout.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		surfaceView.setLayoutParams(params);

	}

	/**
	 * Fits the video to the display. A video larger in either direction is scaled down by the
	 * larger ratio; a smaller one is scaled up by the smaller ratio. A 1280×720 video on a
	 * 1920×1080 display has ratio 1.5 and gives 1920×1080, and the 75% entry makes that 1440×810.
	 * With position 0, as in both calls here, the fitted size is replaced by the display size.
	 */
	private RelativeLayout.LayoutParams getScreenSizeParams(int position) {
		this.currentScreenSizeFlag = position;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		int vWidth = player.getVideoWidth();
		int vHeight = player.getVideoHeight();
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
		// Only entries with "%" after their first character are treated as percentages; the
		// full-screen entry has none.
		if (screenSizeStr.indexOf("%") > 0) {
			int screenSize = ParamsUtil.getInt(screenSizeStr.substring(0,
					screenSizeStr.indexOf("%")));
			width = (width * screenSize) / 100;
			height = (height * screenSize) / 100;
		} else {
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();
		}
		return new RelativeLayout.LayoutParams(width, height);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape: the top area fills its parent and the surface is centred at display size,
		// with the bottom list hidden. Portrait restores the one-third layout and shows the list
		// again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 切换为横屏
			LayoutParams params = getScreenSizeParams(0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			LayoutParams params2 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			topLayout.setLayoutParams(params2);
			surfaceView.setLayoutParams(params);
			surfaceHolder.setFixedSize(-1, -1);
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
		// Back in landscape returns to portrait. In portrait it stops playback and closes the
		// activity. Any other requested orientation consumes the key without action, because
		// result stays true.
		boolean result = true;

		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				initTop(width, newHeight);
				bottomLayout.setVisibility(View.VISIBLE);
			} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				if (player.isPlaying()) {
					player.stop();
				}
				finish();
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	// 显示下载弹出的窗口
	private void downMoreView() {

		// 加载弹出框的布局
		View view = LayoutInflater.from(this).inflate(
				R.layout.down_more_popu, null);

		// Division binds first, so half the status bar is subtracted: with m_nHeight 1280 and a
		// 72-pixel status bar, the popup is 1244 high.
		bottomPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				m_nHeight - ArchitectureApplication.getInstance().getStatusHeight(this) / 2);

		bottomPopupWindow.setFocusable(true);
		bottomPopupWindow.setOutsideTouchable(false);
		bottomPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		bottomPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 在父窗口底部居中显示
		ImageButton close_down = (ImageButton) view
				.findViewById(R.id.close_down);
		if (close_down != null) {
			close_down.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Utility.isFastDoubleClick()) {

						bottomPopupWindow.dismiss();
					}
				}
			});
		}
		GridView graGridView = (GridView) view.findViewById(R.id.content_down);
		popuAdapter = new VideoPopuAdapter(this);
		graGridView.setAdapter(popuAdapter);
		graGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only lessons without a status can be toggled, flipping between flag 0 and flag
				// 1. A lesson at flag 2 stays unchanged when tapped.
				if (Manager.myClassDetailList.get(position).getSuccess() == null) {
					if (Manager.myClassDetailList.get(position).getFlag() == 0) {
						Manager.myClassDetailList.get(position).setFlag(1);
						popuAdapter.setData();

					} else if (Manager.myClassDetailList.get(position).getFlag() == 1) {
						Manager.myClassDetailList.get(position).setFlag(0);
						popuAdapter.setData();
					}

				}

			}
		});

		RelativeLayout downRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.downRelativeLayout);
		downRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every selected lesson without a status is marked 2 before its download starts,
				// so a second tap skips it; one that could not start goes back to 1.
				for (int i = 0; i < Manager.myClassDetailList.size(); i++) {

					if (Manager.myClassDetailList.get(i).getFlag() == 1
							&& Manager.myClassDetailList.get(i).getSuccess() == null) {
						Manager.myClassDetailList.get(i).setFlag(2);
						videoDownLoadOne(i);
					}
				}
				popuAdapter.setData();

			}
		});
		// Shows the storage size text from MemoryUtiily when the layout has this view.
		TextView menory = (TextView) view.findViewById(R.id.menory);
		if (menory != null) {
			menory.setText(MemoryUtiily.sdCardSizeText());
		}

	}

	// 下载单个视频
	private void videoDownLoadOne(int i) {

		// Unless external storage is mounted and the lesson has no status, it only goes back to
		// selected.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Manager.myClassDetailList.get(i).getSuccess() == null) {
			// Blocks the download when there is no Wi-Fi and the stored Wi-Fi setting is on.
			if (!Utils.isWifiConnect(this)&& SharedTool.getInstance().readWifiState(this)) {

				Toast.makeText(this, "当前没有wifi网络,使用3G观看或下载请更改设置", Toast.LENGTH_SHORT)
						.show();
				// 没有开始下载，恢复为已选中，可以再点下载
				Manager.myClassDetailList.get(i).setFlag(1);
			} else {
				// 还没有vid的课节先从播放地址取出vid和uid
				if (Manager.myClassDetailList.get(i).getVid() == null) {
					Utils.saveUidAndVid(i);
				}
				// The row is written before the service starts, so the later refresh finds this
				// vid and copies its status onto the lesson.
				VideoDBService.getInstance(this).insterOffLineVideo(
						Manager.myClassDetailList.get(i).getVid(), Manager.myClassDetailList.get(i).getUid(), strUserid, Manager.lession,
										Manager.myClassDetailList.get(i).getLessonTitle(), "0", "", "",
										Manager.classId + "",
										"");
				Intent intent = new Intent();
				// The service is addressed by action string. controlState 0 is sent along with the
				// ids, the user, the lesson number and the title.
				intent.setAction("com.hx.yixue.exam.service.VideoDownLoadService");
				intent.putExtra("controlState", 0);
				intent.putExtra("vid", Manager.myClassDetailList.get(i)
						.getVid());
				intent.putExtra("uid", Manager
						.myClassDetailList.get(i).getUid());
				intent.putExtra("userid", strUserid);
				intent.putExtra("lession", 
						Manager.lession);
				intent.putExtra("title",Manager.myClassDetailList.get(i).getLessonTitle());
				startService(intent);
				// Runs once per lesson started, so the database is reread for each selected lesson
				// in the loop.
				initOrRefreshData();

			}
		} else {
			Manager.myClassDetailList.get(i).setFlag(1);
		}
	}
	
	/**
	 * Rebuilds every lesson's status from the offline database, filling in missing vids first. A
	 * lesson with no matching row gets a null status and can be selected again.
	 */
	private void initOrRefreshData() {

		videoHashMap = VideoDBService.getInstance(VideoPlayActivity.this)
				.getVideoHashMap(strUserid);
		String success;
		if (Manager.myClassDetailList != null) {

			for (int i = 0; i < Manager.myClassDetailList.size(); i++) {

				if (Manager.myClassDetailList.get(i).getVid() == null) {
					Utils.saveUidAndVid(i);
				}

				if (videoHashMap != null
						&& videoHashMap.containsKey(Manager.myClassDetailList.get(i)
								.getVid())) {
					success = videoHashMap.get(Manager.myClassDetailList.get(i)
							.getVid()).getSuccess();
					Manager.myClassDetailList.get(i).setSuccess(success);
				}

				else {
					Manager.myClassDetailList.get(i).setSuccess(null);
				}
			}

		}

	}
	/**
	 * Filled by MyRunable and then published as Manager.myClassDetailList; both names refer to the
	 * same list.
	 */
	private List<MyClassDetail> myClassDetails;
	List<ClassDownVideo> classDownVideos = null;

	/**
	 * Fetches the lessons of one class on a pool thread. A non-numeric lesson id or time length
	 * makes parseInt throw, which ends the run without sending any message.
	 */
	private class MyRunable implements Runnable {
		private String classId;

		public MyRunable(String classId) {
			this.classId = classId;
		}

		@Override
		public void run() {
			// Runs on a pool thread and replaces the list field; the UI reads it only after
			// HANDER_RIGHTDATA arrives on the main thread.
			classDetailEntities = HttpBackFServiceData.getInstance()
					.getLessonList(classId);
			if (classDetailEntities != null) {
				for (int i = 0; i < classDetailEntities.size(); i++) {
					MyClassDetail myClassDetail = new MyClassDetail();
					myClassDetail.setFileURL(classDetailEntities.get(i)
							.getFileurl());
					myClassDetail.setLessonId(Integer
							.parseInt(classDetailEntities.get(i).getLessionsid()));
					myClassDetail.setLessonTitle(classDetailEntities.get(i)
							.getClasstitle());
					myClassDetail.setTimeLength(Integer
							.parseInt(classDetailEntities.get(i).getTimelength()));
					myClassDetail.setTeacherName(classDetailEntities.get(i)
							.getTeachername());
					// Appends to the list created in onCreate; the fetch runs at most once per
					// activity.
					myClassDetails.add(myClassDetail);
				}
				Manager.myClassDetailList = myClassDetails;
				m_nHandler.sendEmptyMessage(Constant.HANDER_RIGHTDATA);
			} else {
				// HANDER_RETURN_DATA_ERROR has no case in m_nHandler, so a failed fetch leaves
				// the list view uninitialised.
				m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_DATA_ERROR);
			}
		}
	}
}
