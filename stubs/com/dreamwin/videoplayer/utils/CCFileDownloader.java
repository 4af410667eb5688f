// Small working replacement for the video cloud's file downloader (which can't be had): it fetches
// http://p.video-cloud.example/file?uid=&vid= from the given offset (Range header) on its own
// thread, writes the bytes into dest from that offset and reports progress, finish and errors.
package com.dreamwin.videoplayer.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.dreamwin.videoplayer.DownloadListenner;

public class CCFileDownloader {
	private String uid;
	private String vid;
	private File dest;
	private DownloadListenner listener;
	private volatile boolean paused;
	private volatile HttpURLConnection conn;

	public CCFileDownloader(String uid, String vid, File dest, DownloadListenner listener) {
		this.uid = uid;
		this.vid = vid;
		this.dest = dest;
		this.listener = listener;
	}

	public void beginDownload(final long startOffset) {
		paused = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(startOffset);
			}
		}).start();
	}

	// 暂停：停止下载，不回调
	public void pauseDownload() {
		paused = true;
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	private void download(long start) {
		RandomAccessFile file = null;
		InputStream in = null;
		try {
			try {
				dest.getParentFile().mkdirs();
				file = new RandomAccessFile(dest, "rw");
			} catch (IOException e) {
				throw new DownloadException("建立文件失败");
			}
			long total;
			try {
				conn = (HttpURLConnection) new URL("http://p.video-cloud.example/file?uid="
						+ URLEncoder.encode(uid, "UTF-8") + "&vid=" + URLEncoder.encode(vid, "UTF-8")).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				conn.setRequestProperty("Range", "bytes=" + start + "-");
				int code = conn.getResponseCode();
				if (code == 200) {
					start = 0; // 服务器不支持断点，从头写
				} else if (code != 206) {
					throw new IOException("HTTP " + code);
				}
				total = start + conn.getContentLength();
				in = conn.getInputStream();
			} catch (IOException e) {
				throw new DownloadException("网络错误");
			}
			long done = start;
			byte[] buf = new byte[8192];
			while (!paused) {
				int n;
				try {
					n = in.read(buf);
				} catch (IOException e) {
					throw new DownloadException("网络错误");
				}
				if (n < 0) {
					break;
				}
				try {
					file.seek(done);
					file.write(buf, 0, n);
				} catch (IOException e) {
					throw new DownloadException("文件写入失败");
				}
				done += n;
				if (!paused) {
					listener.handleProcess(done, total, vid);
				}
			}
			if (paused) {
				return;
			}
			if (done < total) {
				throw new DownloadException("网络错误");
			}
			try {
				file.setLength(done);
			} catch (IOException e) {
				throw new DownloadException("文件写入失败");
			}
			listener.handleFinish(vid);
		} catch (DownloadException e) {
			if (!paused) {
				listener.handleException(e, vid);
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (file != null) {
					file.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static class DownloadException extends Exception {
		DownloadException(String message) {
			super(message);
		}
	}
}
