// Stand-in for the video cloud's player SDK (a renderer; plain stand-in): it never touches the
// real native player or a data source. It keeps its own state (the video it was given, prepared,
// playing, position on the clock) and answers the MediaPlayer calls the app makes from it;
// prepareAsync reports "prepared" on the main looper. getVideoId tells what is loaded.
package com.bokecc.sdk.mobile.play;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class DWMediaPlayer extends MediaPlayer {
	// 没有真实视频，时长与画面大小取固定值
	private static final int DURATION = 600000;
	private String videoId;
	private String path;
	private boolean prepared;
	private boolean playing;
	private int position;
	private long startedAt;
	private OnPreparedListener preparedListener;
	private OnBufferingUpdateListener bufferingListener;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable preparedRunnable = new Runnable() {
		@Override
		public void run() {
			prepared = true;
			if (bufferingListener != null) {
				bufferingListener.onBufferingUpdate(DWMediaPlayer.this, 100);
			}
			if (preparedListener != null) {
				preparedListener.onPrepared(DWMediaPlayer.this);
			}
		}
	};

	public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
		this.videoId = videoId;
	}

	public void setDRMVideoPath(String path, Context context) {
		this.path = path;
	}

	public String getVideoId() {
		return videoId;
	}

	public Map<String, Integer> getDefinitions() {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		map.put("清晰", 10);
		return map;
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		// 不绘制画面
	}

	@Override
	public void setAudioStreamType(int streamtype) {
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	@Override
	public void prepareAsync() {
		handler.post(preparedRunnable);
	}

	/**
	 * MediaPlayer's prepare() opens and reads the data source and fails if none was set; here it
	 * only marks the player prepared.
	 */
	@Override
	public void prepare() throws IOException {
		prepared = true;
	}

	/**
	 * MediaPlayer treats start() before preparation as an invalid-state error; this stub just
	 * ignores such a call.
	 */
	@Override
	public void start() {
		if (prepared && !playing) {
			startedAt = SystemClock.uptimeMillis();
			playing = true;
		}
	}

	@Override
	public void pause() {
		position = getCurrentPosition();
		playing = false;
	}

	@Override
	public void stop() {
		pause();
		prepared = false;
	}

	@Override
	public boolean isPlaying() {
		return playing && getCurrentPosition() < DURATION;
	}

	@Override
	public void seekTo(int msec) {
		position = Math.max(0, Math.min(msec, DURATION));
		startedAt = SystemClock.uptimeMillis();
	}

	@Override
	public int getCurrentPosition() {
		if (!playing) {
			return position;
		}
		return (int) Math.min(DURATION, position + SystemClock.uptimeMillis() - startedAt);
	}

	@Override
	public int getDuration() {
		return videoId != null || path != null ? DURATION : 0;
	}

	@Override
	public int getVideoWidth() {
		return getDuration() > 0 ? 640 : 0;
	}

	@Override
	public int getVideoHeight() {
		return getDuration() > 0 ? 360 : 0;
	}

	@Override
	public void reset() {
		handler.removeCallbacks(preparedRunnable);
		videoId = null;
		path = null;
		prepared = false;
		playing = false;
		position = 0;
	}

	@Override
	public void release() {
		reset();
		preparedListener = null;
		bufferingListener = null;
	}
}
