package com.valdetor.jianzhu.model;

/**
 * 下载的课程视频
 */
public class ClassDownVideo {
}
