/*
 * Four Strings set after no-arg construction; the image path and the link have getters, while
 * liveId and liveTitle can only be written.
 */
package com.valdetor.jianzhu.model;

/**
 * 今日直播
 */
public class LiveTodayBean {
	private String liveId;
	private String liveImgePath;
	/**
	 * The link is stored as given, with no parsing or validation.
	 */
	private String liveLink;
	private String liveTitle;

	public LiveTodayBean() {
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getLiveImgePath() {
		return liveImgePath;
	}

	public void setLiveImgePath(String liveImgePath) {
		this.liveImgePath = liveImgePath;
	}

	public String getLiveLink() {
		return liveLink;
	}

	public void setLiveLink(String liveLink) {
		this.liveLink = liveLink;
	}

	public void setLiveTitle(String liveTitle) {
		this.liveTitle = liveTitle;
	}
}
