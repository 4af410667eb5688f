/*
 * Plays the course-section videos of one class, whose id arrives as the "classId" intent extra.
 * onCreate sizes the player area to one third of the display height and creates a DWMediaPlayer.
 * It schedules a one-second timer whose ticks reach playerHandler on the main thread to move the
 * seek bar, then fetches the class info on the thread pool. The fetch outcome comes back through
 * the static classInfoHandler, which fills the lesson list and auto-plays the first lesson. A
 * selected lesson is prepared asynchronously, and onPrepared resumes it at the position
 * VideoDBService saved for its vid. Leaving through the back controls saves the current position
 * while playing. The shared isPrepared flag gates the timer refresh, the play toggle and the touch
 * toggle.
 */
package com.valdetor.jianzhu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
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
import android.widget.Button;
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

import com.avos.avoscloud.AVAnalytics;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.adapter.ClassCenterVideoAdapter;
import com.valdetor.jianzhu.adapter.VideoPlayerAdapter;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.db.VideoDBService;
import com.valdetor.jianzhu.json.ClassInfoCenterJsonParse;
import com.valdetor.jianzhu.model.MemoryUtiily;
import com.valdetor.jianzhu.model.SectionLesson;
import com.valdetor.jianzhu.model.VideoUserInfo;
import com.valdetor.jianzhu.net.HttpBackFServiceData;
import com.valdetor.jianzhu.util.ParamsUtil;
import com.valdetor.jianzhu.util.PlayUtil;
import com.valdetor.jianzhu.util.PopCC;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utility;
import com.valdetor.jianzhu.util.Utils;
import com.valdetor.widget.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ClassCenterVideoPlayActivity extends BasicActivity implements OnBufferingUpdateListener, OnPreparedListener,
        SurfaceHolder.Callback, OnClickListener {

    /**
     * Two thirds of the display height, set in onCreate and used by downMoreView as the popup
     * height before the status-bar correction; for a 1920-pixel-tall display it is 1280.
     */
    private int m_nHeight = 0;
    private ClassCenterVideoAdapter m_nCenterVideoAdapter;
    private List<SectionLesson> sectionLessons;
    private ListView mListView;
    private ImageButton download_manger, download, imag_back;// 下载管理,下载,返回
    private TextView back_textview;
    private RelativeLayout backrelative;
    private String classId;
    /**
     * Public and static so code outside this activity can post fetch results to it; each onCreate
     * replaces it, so only the newest instance receives messages.
     */
    public static ClassInfoHandler classInfoHandler;
    private WindowManager wM;
    private PopupWindow bottomPopupWindow;
    private RelativeLayout no_class_re;
    private VideoPlayerAdapter m_nVideoPlayerAdapter;
    private int width;
    private int newHeight;
    private CustomProgressDialog progressDialog;
    private TextView mShuPingTopTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init calls below depend on their order: initPlayView finds the views that initEvevt,
        // initTop and the others use; timerTask() must create the task before initPlayInfo()
        // schedules it; initCenterView must find the list before initCenterEvent builds its
        // adapter; initBottomView must run before initBottomEvent, which uses backrelative without
        // a null check.
        super.onCreate(savedInstanceState);

        wM = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wM.getDefaultDisplay().getWidth();
        newHeight = wM.getDefaultDisplay().getHeight();
        // Example: a 1080x1920 portrait display gives width 1080, newHeight 1920 and m_nHeight
        // 1280.
        m_nHeight = newHeight * 2 / 3;

        setContentView(R.layout.activity_class_centervideoplay_ui);
        classId = getIntent().getStringExtra("classId");
        sectionLessons = new ArrayList<SectionLesson>();
        // Handler() with no looper binds to the thread that creates it, so this main-thread
        // construction makes every message posted from the pool thread run on the UI thread.
        classInfoHandler = new ClassInfoHandler();

        initPlayView();
        initEvevt();
        initPlayHander();

        initTop(width, newHeight);
        timerTask();
        initPlayInfo();
        initCenterView();
        initBottomView();

        initCenterEvent();
        initBottomEvent();
        // The loading dialog stays up until ClassInfoHandler handles one of its three message
        // codes, each of which calls stopProgressDialog.
        startProgressDialog();
        ThreadPoolWrap.getThreadPool().executeTask(classInfoRunnable);

    }

    /**
     * Creates the dialog lazily; stopProgressDialog nulls the field, so the next call builds a
     * fresh one.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("loading");
        }

        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Auto-plays only the first lesson, and only for a logged-in user when that lesson's section
     * flag is "0". It sets the shared vid and uid fields, which onPrepared later uses to look up
     * the saved position and the exit handlers use to store it.
     */
    private void playerStart() {
        if (Utils.isLogin(ClassCenterVideoPlayActivity.this)) {
            if (sectionLessons != null && sectionLessons.size() > 0 && sectionLessons.get(0).getSectionFlag().equals("0")) {
                VideoUserInfo videoUserInfo = PlayUtil.parsePlayURL(sectionLessons.get(0).getSectionUrl());
                vid = videoUserInfo.getVideoId();
                uid = videoUserInfo.getUserId();

                // An empty id or the "CCEROR" value leaves the player untouched; a valid id hides
                // the cover image, shows the buffer spinner and starts an async prepare.
                if (vid != null && !vid.equals("") && !vid.equals("CCEROR")) {
                    image.setVisibility(View.GONE);
                    bufferProgressBar.setVisibility(View.VISIBLE);
                    initPlayInfo(vid, uid, false);
                    initTop(width, newHeight);
                    playOp.setImageResource(R.drawable.btn_pause);
                }
                // The row is highlighted even when the id was rejected above, because this call
                // sits outside the vid check.
                m_nCenterVideoAdapter.setSelectItem(sectionLessons.get(0).getSectionId());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks at the result code, not the request code; INTENT_TO_DOWNLOADMANGER_BACK restarts
        // the first lesson.
        switch (resultCode) {
            case Constant.INTENT_TO_DOWNLOADMANGER_BACK:
                playerStart();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the lesson list from the parse singleton each time the activity becomes visible,
        // so the adapter follows whatever the last parse stored.
        sectionLessons = ClassInfoCenterJsonParse.getInstance().getSectionLessons();
        m_nCenterVideoAdapter.setData(sectionLessons);
        if (!Utils.isLogin(ClassCenterVideoPlayActivity.this)) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the controls were last shown by a touch, the buffer spinner is hidden on return to
        // the foreground.
        if (isDisplay) {
            bufferProgressBar.setVisibility(View.GONE);
        }
        AVAnalytics.onResume(ClassCenterVideoPlayActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only pauses and swaps the icon; the playback position is not saved on this path.
        if (player.isPlaying()) {
            player.pause();
            playOp.setImageResource(R.drawable.btn_play);
        }
        AVAnalytics.onPause(ClassCenterVideoPlayActivity.this);

    }

    @Override
    protected void onDestroy() {
        // Cancels the timer and its thread before releasing the player so no tick posts a message
        // for a released player.
        timerTask.cancel();
        timer.cancel();
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Filled from the player in onPrepared.
     */
    private Map<String, Integer> definitionMap;
    private RelativeLayout playerBottomLayout;
    private ImageView image;
    /**
     * vid and uid start empty and are set when a lesson is chosen; the shuping_top branch of
     * onClick treats an empty vid as no courseware.
     */
    private String vid = "";
    private String uid = "";

    private TextView playDuration;
    private TextView videoDuration;
    /**
     * Created with the activity; its single scheduling happens in initPlayInfo(), and onDestroy
     * cancels it.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    private SurfaceView surfaceView;
    private DWMediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private ImageView playOp;
    private ProgressBar bufferProgressBar;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private boolean isLocalPlay;
    /**
     * Set true only in onPrepared and cleared in initPlayInfo() and surfaceDestroyed; the timer
     * tick, the handler refresh, the play button and the touch toggle all do nothing while it is
     * false.
     */
    private boolean isPrepared;
    private ImageView full;
    private PopCC screenSizeMenu;
    private PopCC definitionMenu;
    /**
     * Index 0 has no "%" and means fill the display; the other entries are percentages that
     * getScreenSizeParams parses from the text before the "%".
     */
    private final String[] screenSizeArray = { "满屏", "100%", "75%", "50%" };
    private int currentScreenSizeFlag = 1;

    /**
     * Tracks whether the bottom control bar was last shown by the touch toggle.
     */
    private boolean isDisplay = false;
    private PopCC subtitleMenu;
    private SeekBar skbProgress;
    private TextView subtitleText;
    private Handler playerHandler;
    private String strUserid;

    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        // Until the player reports a positive duration, nothing changes, so touches before a video
        // loads neither show the bar nor flip isDisplay.
        if (player != null && player.getDuration() > 0) {
            this.isDisplay = isDisplay;
            playerBottomLayout.setVisibility(visibility);
        }
    }

    private void initPlayView() {
        surfaceView = (SurfaceView) this.findViewById(R.id.player_SurfaceView);
        playOp = (ImageView) this.findViewById(R.id.player_btnPlay);
        bufferProgressBar = (ProgressBar) this.findViewById(R.id.player_bufferProgressBar);
        full = (ImageView) this.findViewById(R.id.player_full);
        playDuration = (TextView) this.findViewById(R.id.player_Duration);
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        topLayout = (RelativeLayout) this.findViewById(R.id.player_r1);
        skbProgress = (SeekBar) this.findViewById(R.id.player_skbProgress);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        playerBottomLayout = (RelativeLayout) this.findViewById(R.id.player_BottomLayout);
        subtitleText = (TextView) this.findViewById(R.id.player_subtitleText);
        bottomLayout = (RelativeLayout) this.findViewById(R.id.r2);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceView.setOnTouchListener(touchListener);
        // SURFACE_TYPE_PUSH_BUFFERS is required for video on older Android versions and ignored on
        // newer ones, where the type is set automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the requested orientation, not the current one; if the requested
                // value is neither landscape nor portrait, for instance unspecified, the click
                // does nothing.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    initTop(width, newHeight);
                } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    bottomLayout.setVisibility(View.GONE);
                    Log.e("TAG", "切换到横屏");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // Index 0 is the fill-display entry, so the surface gets the full display size
                    // read at this moment, while topLayout is stretched to match its parent and
                    // the list area is hidden.
                    RelativeLayout.LayoutParams params = ClassCenterVideoPlayActivity.this.getScreenSizeParams(0);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                    ClassCenterVideoPlayActivity.this.topLayout.setLayoutParams(params2);
                    ClassCenterVideoPlayActivity.this.surfaceView.setLayoutParams(params);
                }
            }
        });

        image = (ImageView) this.findViewById(R.id.shuping_image);

    }

    private void timerTask() {
        // The task runs on the Timer's own thread, which cannot touch views, so it only posts
        // message 0 for playerHandler to handle on the main thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isPrepared) {
                    playerHandler.sendEmptyMessage(0);
                }
            }
        };
    }

    private void initPlayInfo() {
        // Starts at once and repeats every 1000 ms; Timer.schedule throws IllegalStateException
        // for a task that is already scheduled, so this method runs only once, from onCreate.
        timer.schedule(timerTask, 0, 1000);
        isPrepared = false;

        // surfaceCreated later attaches the display and the prepared and buffering listeners to
        // this instance.
        player = new DWMediaPlayer();
        player.reset();

    }

    private void initPlayInfo(String videoId, String uid, boolean isLocalPlay) {
        try {

            // Stops any current playback and resets to the idle state so a new video can be
            // configured on the same player.
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();

            if (!isLocalPlay) {
                // Play info is set only when the application holds a key for this uid;
                // prepareAsync is still called either way.
                if (ArchitectureApplication.getInstance().getUserKey(uid) != null) {
                    player.setVideoPlayInfo(videoId, uid, ArchitectureApplication.getInstance().getUserKey(uid), this);
                }

            }

            // If this or an earlier call throws, the catch below discards the error, onPrepared
            // does not fire for this request, and the buffer spinner the caller made visible stays
            // shown.
            player.prepareAsync();
        } catch (Exception e) {
        }

    }

    // 初始化上部画面
    private void initTop(int width, int newHeigth) {

        // The height parameter shadows the field; one third of it is used, so 1920 gives a
        // 1080x640 area for a 1080-pixel width.
        int newHeight = newHeigth * 1 / 3;
        LayoutParams params = new LayoutParams(width, newHeight);
        topLayout.setLayoutParams(params);
        // The same LayoutParams object is given to both views, so the centering rule added here is
        // also on topLayout's params.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        surfaceView.setLayoutParams(params);
    }

    private void initPlayHander() {
        // Every message is treated as a refresh request regardless of its what code.
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (player != null && isPrepared) {
                    int position = player.getCurrentPosition();
                    int duration = player.getDuration();
                    if (duration > 0) {
                        // Maps playback time onto the bar's range: with a max of 1000, a position
                        // of 30000 ms in a 120000 ms video gives 250.
                        long pos = skbProgress.getMax() * position / duration;
                        playDuration.setText(ParamsUtil.millsecondsToStr(player.getCurrentPosition()));
                        skbProgress.setProgress((int) pos);
                    }
                }
            }
        };
    }

    private void initEvevt() {
        // Routes the play button to this activity's onClick.
        playOp.setOnClickListener(this);

    }

    private void initCenterView() {
        mListView = (ListView) this.findViewById(R.id.downLoadList);
        no_class_re = (RelativeLayout) findViewById(R.id.no_class_re);
    }

    private void initBottomView() {
        backrelative = (RelativeLayout) this.findViewById(R.id.backrelative);
        download_manger = (ImageButton) this.findViewById(R.id.download_manger);
        download = (ImageButton) this.findViewById(R.id.download);
        imag_back = (ImageButton) this.findViewById(R.id.imag_back);
        back_textview = (TextView) this.findViewById(R.id.back_textview);

    }

    private void initCenterEvent() {

        if (mListView != null) {
            // Built on the empty list created in onCreate; onStart and ClassInfoHandler later
            // supply real data through setData.
            m_nCenterVideoAdapter = new ClassCenterVideoAdapter(sectionLessons, ClassCenterVideoPlayActivity.this);
            mListView.setAdapter(m_nCenterVideoAdapter);
            mListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Checks run in order: login first, then the Wi-Fi playback setting, then the
                    // section flag.
                    // 设置了仅Wi-Fi播放且不在Wi-Fi下时才去设置（同下载页）
                    if (!Utils.isLogin(ClassCenterVideoPlayActivity.this)) {
                        createDialogNoLogin();
                    } else if (!Utils.isWifiConnect(ClassCenterVideoPlayActivity.this)
                            && SharedTool.getInstance().readWifiState(ClassCenterVideoPlayActivity.this)) {
                        createDialogSettingWifi();
                    } else if (sectionLessons.size() > position) {
                        // A flag of "0" makes the lesson playable here; any other flag opens the
                        // dialog that offers the class purchase page.
                        if (sectionLessons.get(position).getSectionFlag().equals("0")) {
                            VideoUserInfo videoUserInfo = PlayUtil.parsePlayURL(sectionLessons.get(position).getSectionUrl());
                            vid = videoUserInfo.getVideoId();
                            uid = videoUserInfo.getUserId();

                            if (vid != null && !vid.equals("") && !vid.equals("CCEROR")) {
                                image.setVisibility(View.GONE);
                                bufferProgressBar.setVisibility(View.VISIBLE);
                                initPlayInfo(vid, uid, false);
                                initTop(width, newHeight);
                                playOp.setImageResource(R.drawable.btn_pause);
                            }
                            m_nCenterVideoAdapter.setSelectItem(sectionLessons.get(position).getSectionId());
                        } else {
                            createDialogClassDetial();
                        }

                    }

                }
            });
        }

    }

    private void initBottomEvent() {

        // All three exits share one pattern: when playing, stop, read the position and store it
        // under vid before finishing; when not playing, nothing is saved.
        if (back_textview != null) {
            back_textview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utility.isFastDoubleClick()) {
                        if (player.isPlaying()) {
                            player.stop();
                            // The position is read after stop(), which MediaPlayer allows in the
                            // Stopped state.
                            vPosition = player.getCurrentPosition();
                            VideoDBService.getInstance(ClassCenterVideoPlayActivity.this).addOrUpdatePosition(vid, vPosition);
                        }
                        finish();
                    }
                }
            });
        }

        if (imag_back != null) {
            imag_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utility.isFastDoubleClick()) {
                        if (player.isPlaying()) {
                            player.stop();
                            vPosition = player.getCurrentPosition();
                            VideoDBService.getInstance(ClassCenterVideoPlayActivity.this).addOrUpdatePosition(vid, vPosition);
                        }
                        ClassCenterVideoPlayActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                        finish();
                    }
                }
            });
        }
        // Unlike the two exits above, this one has no fast-double-click guard.
        backrelative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.stop();
                    vPosition = player.getCurrentPosition();
                    VideoDBService.getInstance(ClassCenterVideoPlayActivity.this).addOrUpdatePosition(vid, vPosition);
                }
                finish();
            }
        });
        // Opens the download manager only for a logged-in user; otherwise an AlertDialog offers
        // the login screen or a plain dismiss.
        download_manger.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                if (!Utility.isFastDoubleClick()) {
                    if (Utils.isLogin(ClassCenterVideoPlayActivity.this)) {
                        Intent intent = new Intent();
                        intent.setClass(ClassCenterVideoPlayActivity.this, DownMangerVideoPlayActivity.class);
                        // onActivityResult only acts on the result code
                        // INTENT_TO_DOWNLOADMANGER_BACK.
                        startActivityForResult(intent, Constant.INTENT_TO_DOWNLOADMANGER);
                    } else {
                        new AlertDialog.Builder(ClassCenterVideoPlayActivity.this).setMessage("亲，您还没有登录")
                                .setNegativeButton("去登陆", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setClass(ClassCenterVideoPlayActivity.this, LoginActivity.class);
                                        // Login starts as a new task and this activity finishes,
                                        // so the player is released through onDestroy.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).setPositiveButton("在逛逛", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();

                    }
                }
            }
        });
        download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.isFastDoubleClick()) {
                    AVAnalytics.onEvent(ClassCenterVideoPlayActivity.this, "ClassCenterVideoPlayActivity_download");
                    downMoreView();

                }

            }
        });
    }

    /**
     * Builds a new bottom popup on each call; its height is m_nHeight minus half the status-bar
     * height, so 1280 with a 72-pixel status bar gives 1244.
     */
    private void downMoreView() {
        View view = LayoutInflater.from(this).inflate(R.layout.down_more_popu, null);
        bottomPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, m_nHeight
                - ArchitectureApplication.getInstance().getStatusHeight(this) / 2);
        bottomPopupWindow.setFocusable(true);
        bottomPopupWindow.setOutsideTouchable(false);
        // A non-null background is what lets a focusable PopupWindow close on the back key on
        // older Android versions.
        bottomPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        bottomPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        ImageButton close_down = (ImageButton) view.findViewById(R.id.close_down);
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
        m_nVideoPlayerAdapter = new VideoPlayerAdapter(this, sectionLessons);
        graGridView.setAdapter(m_nVideoPlayerAdapter);

        graGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Any in-range tap in the grid shows the purchase dialog, whatever the section
                // flag.
                if (position < sectionLessons.size()) {
                    createDialogClassDetial();

                }

            }
        });

        // 获取缓存大小
        RelativeLayout downRelativeLayout = (RelativeLayout) view.findViewById(R.id.downRelativeLayout);
        // Setting a click listener makes the view clickable, so taps on this area are consumed
        // instead of reaching views behind it.
        downRelativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView menory = (TextView) view.findViewById(R.id.menory);
        if (menory != null) {
            // Shows the storage size text from MemoryUtiily in the popup.
            menory.setText(MemoryUtiily.sdCardSizeText());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shuping_top:
                if (vid != null && !vid.equals("")) {
                    image.setVisibility(View.GONE);
                    bufferProgressBar.setVisibility(View.VISIBLE);
                    initPlayInfo(vid, uid, false);
                    initTop(width, newHeight);
                } else {
                    Toast.makeText(ClassCenterVideoPlayActivity.this, "暂时没有课件", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.player_btnPlay:
                Log.e("sssss", "ssss11");
                // Taps before onPrepared are ignored; afterwards each tap toggles between pause
                // and start and swaps the icon to match.
                if (isPrepared) {
                    if (isLocalPlay && !player.isPlaying()) {
                        try {
                            player.prepare();
                        } catch (Exception e) {
                        }
                    }
                    if (player.isPlaying()) {
                        Log.e("sssss", "ssss14");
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

    private int vPosition;

    /**
     * The progress field holds the seek target in milliseconds, converted from the bar value on
     * every change; releasing the thumb seeks there.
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
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Example: a 120000 ms video with bar value 250 of max 1000 gives 30000 ms; this also
            // runs for the timer's own setProgress calls, since fromUser is not checked.
            this.progress = player.getDuration() * progress / skbProgress.getMax();
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the surface and this activity's listeners each time a surface is created;
        // prepare and buffering callbacks reach this activity only after this has run.
        try {
            player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);

        } catch (Exception e) {

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // When the check matches, the buffer is fixed to the full display size; otherwise to the
        // size this callback received.
        if (getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int newwidth = wm.getDefaultDisplay().getWidth();
            int newheight = wm.getDefaultDisplay().getHeight();
            holder.setFixedSize(newwidth, newheight);
        } else {
            holder.setFixedSize(width, height);
        }
        player.setDisplay(holder);

    }

    @SuppressWarnings("deprecation")
    private int getOrientation(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getOrientation();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stopping and resetting returns the player to idle and clears isPrepared, so the timer,
        // the play button and touches stop acting until a new lesson is prepared; the position is
        // not saved here.
        if (player != null) {
            player.stop();
            player.reset();
            isPrepared = false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before anything else so the next timer tick starts refreshing the bar even if the
        // calls below throw.
        isPrepared = true;
        try {
            definitionMap = player.getDefinitions();
            bufferProgressBar.setVisibility(View.GONE);
            // Resumes from the position stored for the current vid by the exit handlers.
            vPosition = VideoDBService.getInstance(this).getVideoPostion(vid);
            player.seekTo(vPosition);
            player.start();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isPrepared) {
                // Only ACTION_DOWN toggles the control bar; returning false leaves the event
                // unconsumed, so the surface's own handling still runs.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isDisplay) {
                            setLayoutVisibility(View.GONE, false);
                        } else {
                            setLayoutVisibility(View.VISIBLE, true);
                        }
                        break;
                }
            }
            return false;
        }
    };

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffering percent is written as is into the bar's secondary progress.
        skbProgress.setSecondaryProgress(percent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this instead of recreating the activity only when the manifest declares
        // that it handles the change. Landscape stretches the player and hides the list area;
        // portrait restores the one-third layout.
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params = ClassCenterVideoPlayActivity.this.getScreenSizeParams(0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            topLayout.setLayoutParams(params2);
            surfaceView.setLayoutParams(params);
            surfaceHolder.setFixedSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            player.setDisplay(surfaceHolder);
            bottomLayout.setVisibility(View.GONE);
        } else {

            // Uses the width and height fields read in onCreate, which hold the display size at
            // startup.
            initTop(width, newHeight);
            surfaceHolder.setFixedSize(width, newHeight);
            player.setDisplay(surfaceHolder);
            bottomLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back in landscape returns to portrait instead of leaving; back in portrait saves the
        // position when playing and finishes. The back key is always reported as handled, even
        // when the requested orientation matches neither branch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                initTop(width, newHeight);
                bottomLayout.setVisibility(View.VISIBLE);
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (player.isPlaying()) {
                    player.stop();
                    vPosition = player.getCurrentPosition();
                    VideoDBService.getInstance(this).addOrUpdatePosition(vid, vPosition);
                }
                finish();
            }
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    private void createDialogClassDetial() {
        // Shared dialog layout: fou_button dismisses, and go_login opens the purchase page for
        // this class and finishes this activity.
        final Dialog dialog = new Dialog(this, R.style.CommonMyDialog);
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_common_my, null);
        TextView top_title = (TextView) dialog_view.findViewById(R.id.top_title);
        top_title.setText("购买即可观看课程");
        Button fou_button = (Button) dialog_view.findViewById(R.id.fou_button);
        fou_button.setText("没兴趣");
        Button go_login = (Button) dialog_view.findViewById(R.id.go_login);
        go_login.setText("去看看");
        dialog.setContentView(dialog_view);
        fou_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        go_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("isClasses", "nomal_now");
                intent.putExtra("url", "");
                // classId is parsed as an int here, so a missing or non-numeric extra throws
                // NumberFormatException at this point.
                intent.putExtra("id", Integer.parseInt(classId));
                intent.putExtra("BK", "hot");
                intent.setClass(ClassCenterVideoPlayActivity.this, BuyClassDetial.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    private void createDialogSettingWifi() {
        // Same dialog layout; the yes button opens the settings screen without finishing this
        // activity, so the user can come back and retry.
        final Dialog dialog = new Dialog(this, R.style.CommonMyDialog);
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_common_my, null);
        TextView top_title = (TextView) dialog_view.findViewById(R.id.top_title);
        top_title.setText("去设置在Wifi下播放");
        Button fou_button = (Button) dialog_view.findViewById(R.id.fou_button);
        fou_button.setText("否");
        Button go_login = (Button) dialog_view.findViewById(R.id.go_login);
        go_login.setText("是");
        dialog.setContentView(dialog_view);
        fou_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        go_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent();
                intent.setClass(ClassCenterVideoPlayActivity.this, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        dialog.show();
    }

    private void createDialogNoLogin() {
        // The two button labels are not set here, so they keep the layout's own text; the login
        // button finishes this activity after starting login.
        final Dialog dialog = new Dialog(this, R.style.CommonMyDialog);
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_common_my, null);
        TextView top_title = (TextView) dialog_view.findViewById(R.id.top_title);
        top_title.setText("登录即可观看视频");
        Button fou_button = (Button) dialog_view.findViewById(R.id.fou_button);
        Button go_login = (Button) dialog_view.findViewById(R.id.go_login);
        dialog.setContentView(dialog_view);
        fou_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        go_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(ClassCenterVideoPlayActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Fits the video inside the display while keeping its aspect ratio, then scales by the chosen
     * percentage. Example: a 1920x1080 display and a 1280x720 video give ratio 1.5 and a 1920x1080
     * fit, and "50%" then gives 960x540. Both callers here pass 0, whose fill-display entry
     * replaces the fitted size with the display size.
     */
    private RelativeLayout.LayoutParams getScreenSizeParams(int position) {

        currentScreenSizeFlag = position;
        // 获取屏幕的宽高
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // 根据视频尺寸去计算->视频可以在mSurfaceView中放大的最大倍数。
        int vWidth = player.getVideoWidth();
        int vHeight = player.getVideoHeight();
        float ratio;
        if (vWidth > width || vHeight > height) {
            // 视频宽或者高超出了当前屏幕的支持范围，要进行缩小
            float wRatio = (float) vWidth / (float) width;
            float hRatio = (float) vHeight / (float) height;

            // 选择大的一个进行缩放
            ratio = Math.max(wRatio, hRatio);

            width = (int) Math.ceil((float) vWidth / ratio);
            height = (int) Math.ceil((float) vHeight / ratio);
        } else {

            float wRatio = (float) width / (float) vWidth;
            float hRatio = (float) height / (float) vHeight;

            // 选择小的一个进行放大
            ratio = Math.min(wRatio, hRatio);
            width = (int) Math.ceil((float) vWidth * ratio);
            height = (int) Math.ceil((float) vHeight * ratio);
        }

        String screenSizeStr = screenSizeArray[position];
        // The percentage entries have digits before "%", so the index is above 0; the fill-display
        // entry has no "%" and returns -1.
        if (screenSizeStr.indexOf("%") > 0) {

            int screenSize = ParamsUtil.getInt(screenSizeStr.substring(0, screenSizeStr.indexOf("%")));
            // Integer scaling truncates, for instance 75% of 1079 gives 809.
            width = width * screenSize / 100;
            height = height * screenSize / 100;
        } else {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        }
        return new RelativeLayout.LayoutParams(width, height);
    }

    @SuppressLint("HandlerLeak")
    public class ClassInfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case Constant.HANDER_NET_ERROR:
                    stopProgressDialog();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ClassCenterVideoPlayActivity.this);
                    // AlertDialog buttons dismiss the dialog on their own, so the empty listener
                    // only closes it.
                    builder.setMessage("网络出现错误请检查网络后重试").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
                case Constant.HANDER_RIGHTDATA:
                    stopProgressDialog();
                    // Re-reads the list the background parse just stored; an empty or null result
                    // shows the no-class view, and otherwise the list is filled and playerStart
                    // plays the first lesson.
                    sectionLessons = ClassInfoCenterJsonParse.getInstance().getSectionLessons();
                    if (sectionLessons == null || sectionLessons.isEmpty()) {
                        Log.e("sectionLessons", "sectionLessons11");
                        mListView.setVisibility(View.INVISIBLE);
                        no_class_re.setVisibility(View.VISIBLE);
                    } else {
                        Log.e("sectionLessons", "sectionLessons11");
                        no_class_re.setVisibility(View.INVISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        m_nCenterVideoAdapter.setData(sectionLessons);
                        playerStart();
                    }
                    break;
                case Constant.HANDER_RETURN_DATA_ERROR:
                    stopProgressDialog();
                    break;

            }
        }
    }

    /**
     * Runs on the thread pool. When online, it only fetches and parses; the HANDER_RIGHTDATA or
     * HANDER_RETURN_DATA_ERROR message is expected to come from outside this class. When
     * offline, it posts HANDER_NET_ERROR.
     */
    private Runnable classInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // The request and parse are blocking calls, which is why this runs on the pool thread
            // rather than in onCreate.
            if (Utils.isNetConnected(ClassCenterVideoPlayActivity.this)) {

                String tempString = HttpBackFServiceData.getInstance().getClassCoureInfo(classId);
                ClassInfoCenterJsonParse.getInstance().centerClassParse(tempString, classId);
            } else {
                // The offline path is the only one that posts to the handler from this Runnable.
                classInfoHandler.sendEmptyMessage(Constant.HANDER_NET_ERROR);
            }
        }
    };

}
