package com.valdetor.jianzhu.tabact;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.BuyClassDetial;
import com.valdetor.jianzhu.json.OpenKeMuDetailParse;
import com.valdetor.jianzhu.model.Course;
import com.valdetor.jianzhu.net.ServerShopHttp;
import com.valdetor.jianzhu.tabada.ShopScanAdapter;
import com.valdetor.jianzhu.util.ImageAsys;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utils;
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
	private RelativeLayout netloadingee,regainDateee,no_substanceee;
	private RelativeLayout mLayout;

	public ShopScan(Context context,View view,int Tid,int Kid){
		mcContext=context;
		tid=Tid;
		kid=Kid;
		initFindView(view);
		initHandler();
		initLoading(context);
		initListener();
		options = ImageAsys.getInstance().init(R.drawable.smallclass_def);
		mAdapter=new ShopScanAdapter(context);
		mAdapter.setOptions(options, imageLoader);
	}

	/**
	 * 加载浏览记录
	 */
	public void Request_Famers(){
		initNetLoading();
		ThreadPoolWrap.getThreadPool().executeTask(
				parserRunnable(mHandler,getURL()));
	}

	public String getURL(){
		ServerShopHttp http=new ServerShopHttp();
		return http.getScan(kid,tid);
	}

	private void initNetLoading() {
		mLayout.removeViewInLayout(regainDateee);
		mLayout.removeViewInLayout(no_substanceee);
		mLayout.removeViewInLayout(netloadingee);
		mLayout.addView(netloadingee, Utils.getRelativeLayoutParams());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("id", mAdapter.getList().get(position).getKcid());
		intent.putExtra("isClasses", "nomal");
		intent.putExtra("BK", "bc");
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
				case 2001:
					Toast.makeText(mcContext, "网络异常，请点击重新加载", Toast.LENGTH_SHORT).show();
					mLayout.removeViewInLayout(netloadingee);
					mLayout.removeViewInLayout(regainDateee);
					mLayout.addView(regainDateee, Utils.getRelativeLayoutParams());
					break;
				case 2007:
					ArrayList<Course> list = (ArrayList<Course>) msg.obj;
					mLayout.removeViewInLayout(netloadingee);
					// 还没有浏览记录
					if (list == null || list.isEmpty()) {
						mLayout.addView(no_substanceee, Utils.getRelativeLayoutParams());
					}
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
		Request_Famers();
		return false;
	}

	@Override
	public void initLoading(Context context) {
		netloadingee = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.net_loading, null);
		regainDateee = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.regain_data, null);
		no_substanceee = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.no_substance, null);
	}
}
