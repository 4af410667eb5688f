/*
 * Plays a downloaded local video file named by the filepath extra. Setup waits for the surface:
 * surfaceCreated binds it, opens the file with setDRMVideoPath and prepares asynchronously.
 * onPrepared sets isPrepared, starts playing and shows the pause icon. The play button toggles
 * pause and start only while isPrepared is true. surfaceDestroyed clears the flag and resets the
 * player so a new surface prepares the file again, and onDestroy releases the player.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.util.Utility;

/**
 * 离线视频播放(已下载的本地文件)
 */
public class PlayActivity extends BasicActivity implements OnPreparedListener,
		SurfaceHolder.Callback {

	private DWMediaPlayer player;
	private SurfaceView surfaceView;
	private ImageView playOp;
	private ImageButton back;
	private String filepath;
	/**
	 * This flag is true only between onPrepared and the next surfaceDestroyed, and it keeps the
	 * play button from acting on an unprepared player.
	 */
	private boolean isPrepared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actiivty_player_off_ui);
		ArchitectureApplication.getInstance().addActivity(this);
		filepath = getIntent().getStringExtra("filepath");
		player = new DWMediaPlayer();
		player.reset();
		surfaceView = (SurfaceView) findViewById(R.id.videoview);
		surfaceView.getHolder().addCallback(this);
		playOp = (ImageView) findViewById(R.id.player_btnPlay);
		back = (ImageButton) findViewById(R.id.back);
		playOp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isPrepared) {
					return;
				}
				// The icon shows the action the next tap will take: play while paused, pause while
				// playing.
				if (player.isPlaying()) {
					player.pause();
					playOp.setImageResource(R.drawable.btn_play);
				} else {
					player.start();
					playOp.setImageResource(R.drawable.btn_pause);
				}
			}
		});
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
			player.setDisplay(holder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.setDRMVideoPath(filepath, this);
			player.prepareAsync();
		} catch (Exception e) {
			Log.e("PlayActivity", "play error", e);
			// On failure only a toast is shown; isPrepared stays false, so the play button stays
			// inert.
			Toast.makeText(this, "视频播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 回到界面时重新加载
		isPrepared = false;
		player.reset();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		player.start();
		playOp.setImageResource(R.drawable.btn_pause);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.release();
	}
}
