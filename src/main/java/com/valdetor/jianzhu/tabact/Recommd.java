/*
 * Recommended-course tab built on AbsTabShop. setRequest shows the loading overlay and queues a
 * download of the hot URL. The Handler receives the parsed GetHot list, shares it with SystemInfo
 * and the adapter, and binds the ListView. Tapping an item opens BuyClassDetial, and touching the
 * retry overlay starts another request.
 */
package com.valdetor.jianzhu.tabact;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.BuyClassDetial;
import com.valdetor.jianzhu.json.OpenKeMuDetailParse;
import com.valdetor.jianzhu.model.GetHot;
import com.valdetor.jianzhu.net.ServerShopHttp;
import com.valdetor.jianzhu.tabada.GetHotAdapter;
import com.valdetor.jianzhu.util.ImageAsys;
import com.valdetor.jianzhu.util.SystemInfo;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Map;

/**
 * 推荐课程页面：按人气列出该类型下的热门课程
 */
public class Recommd extends AbsTabShop {
	private ListView mListView;
	private GetHotAdapter mAdapter;
	private Context mcContext;
	private Handler mHandler;
	private int tid,kid;
	private DisplayImageOptions options;

	/**
	 * Order matters: initListener attaches to regainDateee, which exists only after initLoading,
	 * and to mListView, which initFindView sets.
	 */
	public Recommd(View view,Context context,int Tid,int Kid){
		mcContext=context;
		tid=Tid;
		kid=Kid;
		initFindView(view);
		initHandler();
		initLoading(context);
		initListener();
		options = ImageAsys.getInstance().init(R.drawable.smallclass_def);
		mAdapter=new GetHotAdapter(context);
		mAdapter.setOptions(options, imageLoader);
	}

	/**
	 * 加载推荐课程
	 */
	public void setRequest(){
		showLoading();
		ThreadPoolWrap.getThreadPool().executeTask(
				parserRunnable(mHandler,getURL()));
	}

	public String getURL(){
		ServerShopHttp http=new ServerShopHttp();
		return http.getHot(kid,tid);
	}

	/**
	 * 已经拿到过列表
	 */
	public boolean isExit(){
		// Checks only for a non-null list, so an empty list still counts as loaded.
		return mAdapter.getOpenClassDetailList()!=null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter's list directly; that same list was bound through
		// setAdapter, so positions line up.
		GetHot hot = mAdapter.getOpenClassDetailList().get(position);
		Intent intent = new Intent();
		intent.putExtra("id", hot.getKcid());
		intent.putExtra("isClasses", "nomal");
		intent.putExtra("BK", "hot");
		intent.putExtra("url", getURL());
		intent.setClass(mcContext, BuyClassDetial.class);
		// mcContext是ApplicationContext
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mcContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	void initFindView(View v) {
		mListView=(ListView) v.findViewById(R.id.hot_more_list);
		mLayout =(RelativeLayout) v.findViewById(R.id.hot_jiangzuo_layout);
	}

	@Override
	void initListener() {
		regainDateee.setOnTouchListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	void initHandler() {
		// new Handler() binds to the looper of the constructing thread, so Recommd must be built
		// on the main thread for handleMessage to update views.
		mHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CONNECT_ERROR:
					showRegain(mcContext);
					break;
				case CONTENT_END:
					ArrayList<GetHot> list = (ArrayList<GetHot>) msg.obj;
					showList(list);
					// SystemInfo and the adapter receive the same list reference, so a change
					// through either is seen by both.
					SystemInfo.getInstence().setmRecommendDetials(list);
					mAdapter.setOpenClassDetailList(list);
					mListView.setAdapter(mAdapter);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	ArrayList<? extends Object> getList(String in) {
		OpenKeMuDetailParse parse=new OpenKeMuDetailParse();
		return parse.getHot(in);
	}

	@Override
	Map<String, ? extends Object> getMap(String in) {
		// parserRunnable only calls getList, so this page supplies no map.
		return null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each touch event delivered to the retry overlay starts a new request; returning false
		// leaves the event to the view's own handling.
		setRequest();
		return false;
	}
}
