/*
 * Lists courses in a grid for the kid and tid passed to the constructor. Request_Famers shows the
 * loading view and runs the inherited parserRunnable on the shared thread pool with the address
 * from getURL. The handler built in initHandler is bound to the thread that creates this object.
 * On CONNECT_ERROR it shows the retry view; on CONTENT_END it gives the course list to the adapter
 * and the grid. Tapping a course opens BuyClassDetial, and touching regainDateee requests the list
 * again.
 */
package com.valdetor.jianzhu.tabact;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.BuyClassDetial;
import com.valdetor.jianzhu.json.OpenKeMuDetailParse;
import com.valdetor.jianzhu.model.Course;
import com.valdetor.jianzhu.net.ServerShopHttp;
import com.valdetor.jianzhu.tabada.ShopScanAdapter;
import com.valdetor.jianzhu.util.ImageAsys;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Map;

/**
 * 浏览记录页面：该类型下看过的课程，看得最多的在前
 */
public class ShopScan extends AbsTabShop {
	private GridView mGridView;
	private ShopScanAdapter mAdapter;
	private Context mcContext;
	private Handler mHandler;
	private int tid,kid;
	private DisplayImageOptions options;

	public ShopScan(Context context,View view,int Tid,int Kid){
		mcContext=context;
		tid=Tid;
		kid=Kid;
		// initFindView must run before initListener, because initListener registers on mGridView.
		initFindView(view);
		initHandler();
		initLoading(context);
		initListener();
		options = ImageAsys.getInstance().init(R.drawable.smallclass_def);
		// The adapter is attached to the grid only when CONTENT_END arrives, so the grid stays
		// empty until the first load.
		mAdapter=new ShopScanAdapter(context);
		mAdapter.setOptions(options, imageLoader);
	}

	/**
	 * 加载浏览记录
	 */
	public void Request_Famers(){
		showLoading();
		ThreadPoolWrap.getThreadPool().executeTask(
				parserRunnable(mHandler,getURL()));
	}

	public String getURL(){
		ServerShopHttp http=new ServerShopHttp();
		return http.getScan(kid,tid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position comes from the grid and indexes the same list the adapter shows.
		intent.putExtra("id", mAdapter.getList().get(position).getKcid());
		intent.putExtra("isClasses", "nomal");
		intent.putExtra("BK", "bc");
		intent.putExtra("url", getURL());
		intent.setClass(mcContext, BuyClassDetial.class);
		// mcContext是ApplicationContext
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Android requires FLAG_ACTIVITY_NEW_TASK, added above, to start an activity from a
		// context that is not an Activity.
		mcContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	void initFindView(View v) {
		mGridView=(GridView) v.findViewById(R.id.shop_scan_list);
		mLayout =(RelativeLayout) v.findViewById(R.id.shop_scan_rela);
	}

	@Override
	void initListener() {
		regainDateee.setOnTouchListener(this);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	void initHandler() {
		mHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CONNECT_ERROR:
					showRegain(mcContext);
					break;
				case CONTENT_END:
					// The cast assumes msg.obj holds an ArrayList of Course; any other type throws
					// ClassCastException here.
					ArrayList<Course> list = (ArrayList<Course>) msg.obj;
					showList(list);
					mAdapter.setList(list);
					mGridView.setAdapter(mAdapter);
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
		return parse.getCourse(in);
	}

	@Override
	Map<String, ? extends Object> getMap(String in) {
		return null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event to the view's normal handling.
		Request_Famers();
		return false;
	}
}
