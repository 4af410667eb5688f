/*
 * Keeps one lazily created instance that builds image display options. A single drawable shows
 * while loading, for an empty address and on failure, and loaded images are cached in memory and
 * on disk.
 */
package com.valdetor.jianzhu.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载参数
 */
public class ImageAsys {

	private static ImageAsys instance;

	public static ImageAsys getInstance() {
		if (instance == null) {
			instance = new ImageAsys();
		}
		return instance;
	}

	/**
	 * 加载中、地址为空、加载失败时都显示默认图片
	 */
	public DisplayImageOptions init(int drawable) {
		return new DisplayImageOptions.Builder()
				.showStubImage(drawable)
				.showImageForEmptyUri(drawable)
				.showImageOnFail(drawable)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}
}
