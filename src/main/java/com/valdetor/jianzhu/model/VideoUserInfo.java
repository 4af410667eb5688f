/*
 * Mutable pair of user id and video id Strings, set and read back without checks.
 */
package com.valdetor.jianzhu.model;

/**
 * CC视频的用户id和视频id
 */
public class VideoUserInfo {
	private String userId;
	private String videoId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
