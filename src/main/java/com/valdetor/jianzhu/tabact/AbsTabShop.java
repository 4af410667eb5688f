/*
 * Base class for shop list pages. A subclass finds its views and sets mLayout, creates the
 * overlays with initLoading, and then attaches listeners. A request shows the loading overlay and
 * runs parserRunnable on a worker thread. The subclass's Handler receives CONTENT_END or
 * CONNECT_ERROR and calls showList or showRegain, which swap the overlays in the shared mLayout.
 */
package com.valdetor.jianzhu.tabact;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hx.yixue.exam.R;

import com.valdetor.jianzhu.net.HttpDownload;
import com.valdetor.jianzhu.net.HttpDownloadException;
import com.valdetor.jianzhu.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 商城各页面的基类，处理各页面相似的代码(同BaseActivity)
 */
public abstract class AbsTabShop implements AdapterView.OnItemClickListener,
		View.OnClickListener, View.OnTouchListener {

	/* 错误处理 */
	static final int CONNECT_ERROR = 2001;

	/* 服务器返回信息后 */
	static final int CONTENT_END = 2007;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	abstract void initFindView(View v);

	abstract void initListener();

	abstract void initHandler();

	abstract ArrayList<? extends Object> getList(String in);

	abstract Map<String, ? extends Object> getMap(String in);

	/* 等待、重新加载、无数据布局，放在页面的mLayout上 */
	RelativeLayout netloadingee, regainDateee, no_substanceee, mLayout;

	/**
	 * 加载等待、重新加载布局
	 */
	public void initLoading(Context context) {
		// The overlays are inflated without a parent so they can be added to mLayout later;
		// subclass initListener code touches regainDateee, so this must run first.
		netloadingee = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.net_loading, null);
		regainDateee = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.regain_data, null);
		no_substanceee = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.no_substance, null);
	}

	/**
	 * 显示等待布局
	 */
	void showLoading() {
		// Each overlay is removed before being added again, because adding a view that already has
		// a parent throws IllegalStateException; clearing all three leaves exactly one loading
		// overlay.
		mLayout.removeViewInLayout(regainDateee);
		mLayout.removeViewInLayout(no_substanceee);
		mLayout.removeViewInLayout(netloadingee);
		mLayout.addView(netloadingee, Utils.getRelativeLayoutParams());
	}

	/**
	 * CONNECT_ERROR：提示并显示重新加载布局
	 */
	void showRegain(Context context) {
		Toast.makeText(context, "网络异常，请点击重新加载", Toast.LENGTH_SHORT).show();
		mLayout.removeViewInLayout(netloadingee);
		mLayout.removeViewInLayout(regainDateee);
		mLayout.addView(regainDateee, Utils.getRelativeLayoutParams());
	}

	/**
	 * CONTENT_END：去掉等待布局，列表为空时显示无数据布局
	 */
	void showList(ArrayList<? extends Object> list) {
		mLayout.removeViewInLayout(netloadingee);
		// This only adds the empty overlay and never removes it; the next showLoading is what
		// clears it before another load.
		if (list == null || list.isEmpty()) {
			mLayout.addView(no_substanceee, Utils.getRelativeLayoutParams());
		}
	}

	/**
	 * 下载并解析，结果以CONTENT_END(列表)或CONNECT_ERROR(失败)发回mHandler
	 */
	Runnable parserRunnable(final Handler mHandler, final String path) {
		return new Runnable() {
			public void run() {
				try {
					HttpDownload hd = new HttpDownload(path);
					String jsonStr = hd.getContent(30);
					// getList runs on this worker thread, so parsing must not touch views; its
					// result, which may be null or empty, is passed on as msg.obj.
					ArrayList<? extends Object> list = getList(jsonStr);
					Message msg = new Message();
					msg.what = CONTENT_END;
					msg.obj = list;
					mHandler.sendMessage(msg);
				} catch (MalformedURLException e) {
					mHandler.sendEmptyMessage(CONNECT_ERROR);
				} catch (IOException e) {
					mHandler.sendEmptyMessage(CONNECT_ERROR);
				} catch (HttpDownloadException e) {
					mHandler.sendEmptyMessage(CONNECT_ERROR);
				}
			}
		};
	}
}
