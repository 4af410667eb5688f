/*
 * Streams a trial video online. onCreate reads the uid and vid extras and builds a DWMediaPlayer,
 * but playback is set up only once the SurfaceView's surface exists. surfaceCreated shows the
 * loading view, binds the surface, passes vid, uid and the key from getUserKey, and prepares
 * asynchronously. onPrepared hides the loading view and starts playing. surfaceDestroyed resets
 * the player and onDestroy releases it, so nothing may touch the player after onDestroy.
 */
package com.valdetor.jianzhu.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.util.Utility;

/**
 * 试听播放(在线)
 */
public class AuditionPlayer extends BasicActivity implements OnPreparedListener,
		SurfaceHolder.Callback {

	private DWMediaPlayer player;
	private SurfaceView surfaceView;
	private View loadingLayout;
	private ImageButton back;
	private String uid, vid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audition_play_ui);
		ArchitectureApplication.getInstance().addActivity(this);
		uid = getIntent().getStringExtra("uid");
		vid = getIntent().getStringExtra("vid");
		player = new DWMediaPlayer();
		player.reset();
		surfaceView = (SurfaceView) findViewById(R.id.videoplayer);
		surfaceView.getHolder().addCallback(this);
		loadingLayout = findViewById(R.id.playerLoadingLayout);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utility.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The loading view stays visible until either onPrepared or the catch block below
			// hides it.
			loadingLayout.setVisibility(View.VISIBLE);
			player.setDisplay(holder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			// getUserKey returns null for any uid other than VideoPlayActivity.USERID, and that
			// value is passed on unchanged.
			player.setVideoPlayInfo(vid, uid, ArchitectureApplication
					.getInstance().getUserKey(uid), this);
			player.prepareAsync();
		} catch (Exception e) {
			Log.e("AuditionPlayer", "play error", e);
			loadingLayout.setVisibility(View.GONE);
			Toast.makeText(this, "试听视频加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Resetting here lets the next surfaceCreated configure and prepare the player again from
		// the start.
		player.reset();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		loadingLayout.setVisibility(View.GONE);
		player.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.release();
	}
}
