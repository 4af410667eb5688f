package com.valdetor.jianzhu.util;

/**
 * 播放器的弹出菜单(字幕、清晰度、屏幕尺寸)，还未使用
 */
public class PopCC {
}
