/*
 * Layout that shows one guide or advert image from an ExamClassLesson and opens its link on tap.
 * setData must be called after construction: it stores the lesson, wires the click and starts a
 * background load whose result returns through a Handler that sets the image. A tap on an item
 * with a link first reports the lesson id through AdvertaismentCountTask when the network is up,
 * then starts a web view activity by action name.
 */
package com.valdetor.jianzhu.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.model.ExamClassLesson;
import com.valdetor.jianzhu.util.AdvertaismentCountTask;
import com.valdetor.jianzhu.util.AsyncImageUtil;
import com.valdetor.jianzhu.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class GuideView extends RelativeLayout{

	private ImageView iv_guide;
	private View view;
	private ExamClassLesson mAdvertaismentDetail;
	private Context mContext;
	/**
	 * Passed as the second argument to AsyncImageUtil.getImage when the image is loaded.
	 */
	private String canch;
	public GuideView(Context context,String canch) {
		super(context);
		setUpViews(context,canch);
	}
	public GuideView(Context context,AttributeSet attrs) {
		super(context, attrs);
		// Inflation from XML cannot pass this value, so Constant.SDCARD_DIR is used instead.
		setUpViews(context,Constant.SDCARD_DIR);
	}
	

	
	public GuideView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		setUpViews(context,canch);
	}

	private void setUpViews(Context context,String canch) {
		
		mContext = context;
		
		this.canch = canch;
		
		// Inflated without a parent, then added below with full width and wrapped height.
		view = LayoutInflater.from(getContext()).inflate(R.layout.guide_item, null);
		
		iv_guide = (ImageView) view.findViewById(R.id.iv_guide);	

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		addView(view, params);
	}
	public void setData(final ExamClassLesson advertaismentDetail){
		
		mAdvertaismentDetail = advertaismentDetail;
		
		// Works only because mAdvertaismentDetail is assigned just above, since getPath
		// dereferences it.
		String path = getPath();
		
		// The picture URL serves both as the image source and as the link the tap opens.
		final String urls = advertaismentDetail.getPicurl();
		
		iv_guide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A null or empty URL makes the tap do nothing: no count request and no activity.
				if(urls == null || urls.equals("")){
					
					return ;
				}
				
				// Offline, the count request is skipped but the page still opens.
				if(Utils.isNetConnected(mContext)){
					
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", advertaismentDetail.getId());
					new AdvertaismentCountTask().execute(maps);
					
				}
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("linkUrl", urls);
				intent.putExtras(bundle);
				intent.setAction("com.hx.exam.WebViewActivity.zhibo");
				mContext.startActivity(intent);
			}
		});
		
		asycnImageLoad(iv_guide, path);
	}
	
	private void asycnImageLoad(final ImageView image, final String path) {
		// Created on the thread running setData, so its messages are handled there; that thread
		// needs a Looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// the loader thread posts the image location as a String
				Uri uri = msg.obj == null ? null : Uri.parse((String) msg.obj);
				if(uri == null||path==null||uri.equals("")||path.equals(""))
					image.setImageResource(R.drawable.default_shipin);
				else
					image.setImageURI(uri);
			}
		};
		Runnable runn = new Runnable() {
			@Override
			public void run() {
				String uri;
				try {
					uri = AsyncImageUtil.getImage(path,canch);
					// The handler reads only obj, not the message code 10.
					handler.sendMessage(handler.obtainMessage(10, uri));
				} catch (Exception e) {
					e.printStackTrace();
					// 加载失败时显示默认图片
					handler.sendMessage(handler.obtainMessage(10, null));
				}

			}
		};
		new Thread(runn).start();
	}
	/**
	 * Throws NullPointerException if called before setData.
	 */
	public String getPath() {
		return mAdvertaismentDetail.getPicurl();
	}
	
}
