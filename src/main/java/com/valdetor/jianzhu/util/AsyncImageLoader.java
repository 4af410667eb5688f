/*
 * Loads bitmaps by URL through a static memory cache of soft references shared by all callers. A
 * hit returns the bitmap at once. A miss returns null and downloads on the shared thread pool,
 * then caches the bitmap and calls the callback on the main thread. A failed download calls
 * nothing back.
 */
package com.valdetor.jianzhu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步加载网络图片，内存缓存
 */
public class AsyncImageLoader {

	/**
	 * The garbage collector can clear soft references under memory pressure, after which the same
	 * URL is downloaded again.
	 */
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 有缓存直接返回，否则返回null，下载完成后在主线程回调
	 */
	public static Bitmap loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
		// A reference whose bitmap was already reclaimed counts as a miss.
		if (softReference != null && softReference.get() != null) {
			return softReference.get();
		}
		ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				if (bitmap == null) {
					return;
				}
				imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap loadImageFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5 * 1000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}
}
