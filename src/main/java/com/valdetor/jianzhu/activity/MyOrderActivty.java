/*
 * Loads the signed-in user's orders once and shows them in one list, split across two tabs.
 * onCreate finds the views and wires the listeners. If a user id is stored, it then shows a
 * progress dialog and runs payMentRunnable on a pool thread, which downloads and parses the orders
 * and posts them to mHandler. On the UI thread the handler splits the orders with getTwoList and
 * shows the list for the selected tab. isUnPay is the selected-tab state read by the tab buttons,
 * the handler and the item click listener. The back button and the back key both set
 * Manager.loginState to 2 and return to MainTabActivity.
 */
package com.valdetor.jianzhu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.actui.MyOrderAdapter;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.json.MyOrderParser;
import com.valdetor.jianzhu.mbean.Orders;
import com.valdetor.jianzhu.net.HttpDownload;
import com.valdetor.jianzhu.net.HttpDownloadException;
import com.valdetor.jianzhu.net.ServerShopHttp;
import com.valdetor.jianzhu.util.ThreadPoolWrap;

import java.io.IOException;
import java.util.ArrayList;

public class MyOrderActivty extends BasicActivity {
	public static final String TAG="myOrderActivity";
public static	final String TAG_PAY="pay";
public static	final String TAG_UNPAY="unPay";
/**
 * Bundle key under which an order's id is passed to SubmitOrderActivityUi.
 */
public static  final String TAG_SER="com.ht.myorder";
private Button mUnPay,mPay;
private ListView mListView;
private MyOrderAdapter mAdapter;
/**
 * Both lists stay null until a download has been split by getTwoList, and each completed load
 * replaces them.
 */
private ArrayList<Orders> mUnPayList,mpayList;
private ImageButton mBack;
private TextView mTitle;
/**
 * True while the first tab is selected; it decides which list is shown and which tag is passed on
 * an item click.
 */
private  boolean isUnPay=true;
private int		   if_state=1;
private String mUserId;
private ProgressDialog mDialog;
private Handler mHandler;
private static final int UNPAY_HANDLER=1101;
private static final int PAY_HANDLER=1102;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity);
		initFIndView();
		initEvent();
		initListener();
		// mHandler must exist before setContent submits the task, because the task posts its
		// result to it.
		initHandler();
		setContent();
		ArchitectureApplication.getInstance().addActivity(this);
	}
	private void initFIndView(){
		mUnPay=(Button) findViewById(R.id.unpay);
		mPay=(Button) findViewById(R.id.pay);
		mListView=(ListView) findViewById(R.id.order_listview);
		mBack=(ImageButton) findViewById(R.id.back);
		mTitle=(TextView) findViewById(R.id.top_title);
	}
	private void initEvent(){
		if (mTitle!=null) {
			mTitle.setText("订单详情");
		}
	}
	private void  initListener(){
		mUnPay.setOnClickListener(listener);
		mPay.setOnClickListener(listener);
		mListView.setOnItemClickListener(listListener);
		mListView.setDividerHeight(0);
		// The first tab starts selected and white so that it matches isUnPay's initial true value.
		mUnPay.setSelected(true);
		mBack.setOnClickListener(listener);
		mUnPay.setTextColor(getResources().getColor(R.color.white));
	}
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.unpay:
				isUnPay=true;
				changeView(isUnPay);
				// The same adapter is reused and only its backing list is swapped, so a tab switch
				// needs no new download.
				mAdapter.setContentList(mUnPayList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
				case R.id.pay:
					isUnPay=false;
					changeView(isUnPay);
					mAdapter.setContentList(mpayList);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
					case R.id.back_btn:
						Manager.loginState=2;						
						Intent intent=new Intent(MyOrderActivty.this,MainTabActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.fade,R.anim.hold);
						break;
			// Unlike the other return path, this one also finishes this activity, so it leaves the
			// back stack.
			case R.id.back:
				Manager.loginState=2;
				Intent i=new Intent(MyOrderActivty.this,MainTabActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade,R.anim.hold);
				MyOrderActivty.this.finish();
				break;

			default:
				break;
			}
		}
	};
	private AdapterView.OnItemClickListener listListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent=new Intent();
			if (isUnPay==true) {
				// The extra named SubmitOrderActivity tells the next screen which tab the order
				// came from.
				intent.putExtra("SubmitOrderActivity", TAG_UNPAY);
			}else {
				intent.putExtra("SubmitOrderActivity", TAG_PAY);
			}
			intent.setClass(MyOrderActivty.this, SubmitOrderActivityUi.class);
			Bundle bundle=new Bundle();
			// position indexes the adapter's current list, which is the selected tab's list, and
			// only the order id is sent on.
			bundle.putSerializable(TAG_SER,mAdapter.getList().get(position).getOrderid());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	
	/**
	 * 更换标签时更换显示的值
	 * @param isChange true 未完成
	 */
	private void changeView(boolean isChange){
		// Keeps the two buttons mutually exclusive: the selected one gets white text and the
		// selected state.
		if (isChange==true) {
			mUnPay.setTextColor(getResources().getColor(R.color.white));
			mPay.setTextColor(getResources().getColor(R.color.login_c));
			mUnPay.setSelected(true);
			mPay.setSelected(false);
	
			
		}else{
			mUnPay.setTextColor(getResources().getColor(R.color.login_c));
			mPay.setTextColor(getResources().getColor(R.color.white));
			mUnPay.setSelected(false);
			mPay.setSelected(true);

		}
	}
	private void setContent(){
		mAdapter=new MyOrderAdapter(this);
		SharedTool sharedTool=SharedTool.getInstance();
		// Element 1 of the stored login state is used as the user id. When it is empty, no dialog
		// is shown and nothing loads.
		mUserId=sharedTool.readLoginState(getApplicationContext())[1];
		if(!mUserId.equals("")){
			dialogShow(this);
			ThreadPoolWrap.getThreadPool().executeTask(payMentRunnable);
		}
		
	}
		
	

	private void dialogShow(Context context){
		mDialog=new ProgressDialog(context);
		mDialog.setMessage("正在加载中请稍后....");
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.show();
	}
	private void cancelDialog(){
		if (mDialog!=null) {
			mDialog.dismiss();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void initHandler(){
		mHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case PAY_HANDLER:
						ArrayList<Orders>  payMentList=(ArrayList<Orders>) msg.obj;
						// A null result leaves the current lists and adapter as they were.
						if (payMentList!=null) {
							getTwoList(payMentList);
						Log.i("myOrderactiviy", String.valueOf(payMentList.size()));
							// Shows the list of the tab that is selected now.
							mAdapter.setContentList(isUnPay ? mUnPayList : mpayList);
							mListView.setAdapter(mAdapter);
						}
						break;
				default:
					break;
				}
			}
			
		};
	}
	private String geturl(){
		ServerShopHttp shopHttp=new ServerShopHttp();
		// The order URL is built from the stored user id.
		return shopHttp.getOrderStu(mUserId, 0);
	}
	/**
	 * Runs on a pool thread, so it must not touch views. It parses off the UI thread and hands the
	 * list to mHandler. If the download throws, no message is sent and only the progress dialog
	 * is dismissed.
	 */
	private Runnable payMentRunnable=new Runnable() {
		
		@Override
		public void run() {
			try {
				HttpDownload downLoad=new HttpDownload(geturl());
				String source=downLoad.getContent(30);
				MyOrderParser parser=new MyOrderParser();
				ArrayList<Orders> list=parser.getOrders(source);
				// The dialog is dismissed before the message is posted, on both the success and
				// failure paths.
				cancelDialog();
				Message msg=Message.obtain();
				msg.what=PAY_HANDLER;
				msg.obj=list;
				mHandler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
				cancelDialog();
			} catch (HttpDownloadException e) {
				e.printStackTrace();
				cancelDialog();
			}
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);	
	}
	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
	
	private void getTwoList(ArrayList<Orders> allList){
		mpayList=new ArrayList<Orders>();
		mUnPayList=new ArrayList<Orders>();
		// For example, five orders with the states 未完成, 已查看, 已发货, 已完成 and one other string give
		// two unpaid, two paid, and one order in neither list.
		for(int i=0;i<allList.size();i++){
			String state=allList.get(i).getStates();
			// States are compared exactly, so any string not listed here is dropped from both
			// tabs.
			if(state.equals("未完成")||state.equals("已查看")){
				mUnPayList.add(allList.get(i));
			}else if(state.equals("已发货")||
					state.equals("已到账")||
					state.equals("已收货")||
					state.equals("已完成")){
				mpayList.add(allList.get(i));
			}
		}
		Log.i("orderadcity", "pay="+mpayList.size()+"    unpay="+mUnPayList.size());
	}
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Only the back key is handled here. It opens MainTabActivity and finishes this screen,
		// and the event still goes on to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		   {
			Intent i=new Intent();
			i.setClass(MyOrderActivty.this,MainTabActivity.class);
			Manager.loginState=2;
			startActivity(i);
			finish();
		   }
		return super.onKeyDown(keyCode, event);
	}
}
