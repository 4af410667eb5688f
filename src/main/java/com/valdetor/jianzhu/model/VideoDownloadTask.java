/*
 * Bundles what one video download task carries: the uid and vid strings, a long start value, a
 * ViewHolder of widgets, and the listener and downloader objects from the dreamwin video player
 * library. The constructor sets only uid, vid and start. Holder, listener and downloader stay null
 * until their setters are called, so their getters return null before then.
 */
package com.valdetor.jianzhu.model;

import com.dreamwin.videoplayer.DownloadListenner;
import com.dreamwin.videoplayer.utils.CCFileDownloader;

public class VideoDownloadTask {

    private String uid;
    private String vid;
    private long start;
    private ViewHolder holder;
    private DownloadListenner downloadListener;
    private CCFileDownloader fileDownloader;


    public VideoDownloadTask(String uid, String vid, long start) {
        this.uid = uid;
        this.vid = vid;
        this.start = start;
    }

    public ViewHolder getHolder() {
        return holder;
    }

    public void setHolder(ViewHolder holder) {
        this.holder = holder;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public DownloadListenner getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListenner downloadListener) {
        this.downloadListener = downloadListener;
    }

    public CCFileDownloader getFileDownloader() {
        return fileDownloader;
    }

    public void setFileDownloader(CCFileDownloader fileDownloader) {
        this.fileDownloader = fileDownloader;
    }
}
