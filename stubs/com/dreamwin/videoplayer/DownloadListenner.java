// Part of the small working replacement for the video cloud's downloader (which can't be had):
// the callbacks CCFileDownloader reports to, each with the vid it was given.
package com.dreamwin.videoplayer;

public interface DownloadListenner {
	void handleProcess(long start, long end, String vid);

	void handleException(Exception e, String vid);

	void handleFinish(String vid);

	void handleDelete(String vid);
}
