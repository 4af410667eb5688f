/*
 * Shows the logged-in user's orders in one ListView, split into an unpaid tab and a paid tab.
 * onCreate finds the views, wires the listeners and builds the handler, then setContent reads the
 * user id; when the id is non-empty it shows a spinner and runs payMentRunnable on a pool thread.
 * That runnable downloads and parses the orders and posts them as a PAY_HANDLER message, and the
 * handler splits them with getTwoList and shows the list of the current tab. The tab buttons swap
 * which list the shared adapter holds, and tapping a row opens the order screen with that order's
 * id and a flag for its tab.
 */
package com.valdetor.jianzhu.actui;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.BasicActivity;
import com.valdetor.jianzhu.activity.MainTabActivity;
import com.valdetor.jianzhu.activity.SubmitOrderActivityUi;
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

	public static final String TAG = "myOrderActivity";
	public static final String TAG_SER = "com.ht.myorder";
	public static final String TAG_UNPAY = "unPay";
	public static final String TAG_PAY = "pay";

	private Button mUnPay;
	private Button mPay;
	private TextView mTitle;
	private ImageView mBack;

	private ListView mListView;
	private MyOrderAdapter mAdapter;
	/**
	 * Which tab is shown. It starts true so the unpaid tab is first, which matches initListener
	 * marking mUnPay as selected with white text.
	 */
	private boolean isUnPay = true;

	private String mUserId;
	private int if_state = 1;

	private ProgressDialog mDialog;
	private Handler mHandler;
	private static final int UNPAY_HANDLER = 0x44D;
	private static final int PAY_HANDLER = 0x44E;

	/**
	 * Both lists stay null until the first PAY_HANDLER message arrives, so a tab tapped before
	 * then hands the adapter a null list and it shows zero rows.
	 */
	private ArrayList<Orders> mUnPayList;
	private ArrayList<Orders> mpayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity);
		initFIndView();
		initListener();
		initHandler();
		setContent();

		ArchitectureApplication.getInstance().addActivity(this);

	}

	private void initFIndView() {
		mUnPay = (Button) findViewById(R.id.unpay);
		mPay = (Button) findViewById(R.id.pay);
		mListView = (ListView) findViewById(R.id.order_listview);
		mBack = (ImageView) findViewById(R.id.back_btn);

	}

	private void initListener() {
		mUnPay.setOnClickListener(listener);
		mPay.setOnClickListener(listener);
		mListView.setOnItemClickListener(listListener);
		mListView.setDividerHeight(0);
		mUnPay.setSelected(true);
		mBack.setOnClickListener(listener);

		mUnPay.setTextColor(getResources().getColor(R.color.white));

	}

	private void setContent() {
		// The adapter is created before any list exists, so it reports no rows until one is set.
		mAdapter = new MyOrderAdapter(this);
		SharedTool mSharedTool = SharedTool.getInstance();
		// Element 1 of the stored login state is taken as the user id. With an empty id no request
		// is made, no dialog is shown and the list stays empty.
		mUserId = mSharedTool.readLoginState(getApplicationContext())[1];
		if(!mUserId.equals("")){
			dialogShow(MyOrderActivty.this);
			ThreadPoolWrap.getThreadPool().executeTask(payMentRunnable);
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_btn:
				// Sets the shared login state to 2 before going back to the main tab screen. This
				// activity is not finished here, unlike the hardware back key in onKeyDown.
				Manager.loginState = 2;
				Intent mIntent = new Intent(MyOrderActivty.this, MainTabActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.unpay:
				isUnPay = true;
				changeView(isUnPay);
				mAdapter.setContentList(mUnPayList);
				// Setting the adapter again and notifying it redraws the rows from the list that
				// was just swapped in.
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.pay:
				isUnPay = false;
				changeView(isUnPay);
				mAdapter.setContentList(mpayList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * With true, the unpaid button gets the selected state and white text and the paid button gets
	 * login_c text. With false the two are reversed.
	 */
	private void changeView(boolean isChange) {
		if (isChange) {
			mUnPay.setTextColor(getResources().getColor(R.color.white));
			mPay.setTextColor(getResources().getColor(R.color.login_c));
			mUnPay.setSelected(true);
			mPay.setSelected(false);

		} else {
			mUnPay.setTextColor(getResources().getColor(R.color.login_c));
			mPay.setTextColor(getResources().getColor(R.color.white));
			mUnPay.setSelected(false);
			mPay.setSelected(true);
		}

	}

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			final Intent intent = new Intent();

			// The extra tells the next screen which tab the row came from, TAG_UNPAY or TAG_PAY.
			if (isUnPay) {
				intent.putExtra("SubmitOrderActivity", TAG_UNPAY);
			} else {

				intent.putExtra("SubmitOrderActivity", TAG_PAY);

			}
			intent.setClass(MyOrderActivty.this, SubmitOrderActivityUi.class);
			Bundle bundle = new Bundle();
			// position indexes the list the adapter holds now, which is the list of the visible
			// tab.
			bundle.putSerializable(TAG_SER, mAdapter.getList().get(position).getOrderid());
			intent.putExtras(bundle);

			startActivity(intent);

		}
	};

	private void dialogShow(Context context) {
		mDialog = new ProgressDialog(context);
		mDialog.setMessage("正在加载中请稍后....");
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.show();

	}

	/**
	 * The null check is needed because the dialog is only created when the user id is non-empty.
	 */
	private void cancelDialog() {
		if (mDialog != null) {
			mDialog.dismiss();

		}
	}

	private void initHandler() {

		mHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {

				case UNPAY_HANDLER:

					break;
				case PAY_HANDLER:

					// A null result from the parser is ignored, so the earlier lists and rows stay
					// as they were.
					ArrayList<Orders> mArrayList = (ArrayList<Orders>) msg.obj;
					if (mArrayList != null) {
						getTwoList(mArrayList);
						Log.i("myOrderactiviy", mArrayList.size() + "");
						// The list of the tab selected now is shown, since a tab may have been
						// chosen while loading.
						mAdapter.setContentList(isUnPay ? mUnPayList : mpayList);
						mListView.setAdapter(mAdapter);

					}

					break;
				default:

				}

			}

		};

	}
	
	/**
	 * Runs on a pool thread. The result reaches the UI thread only through mHandler as a
	 * PAY_HANDLER message. On IOException or HttpDownloadException the dialog is dismissed and no
	 * message is sent.
	 */
	private Runnable payMentRunnable = new Runnable() {

		@Override
		public void run() {
			ArrayList<Orders> mArrayList = null;
			try {
				HttpDownload mDown = new HttpDownload(geturl());
				MyOrderParser mParser = new MyOrderParser();
				mArrayList = mParser.getOrders(mDown.getContent(30));
				// The message is sent even when the parser returns null; the handler then skips
				// it.
				cancelDialog();
				Message mMessage = Message.obtain();
				mMessage.what = PAY_HANDLER;
				mMessage.obj = mArrayList;
				mHandler.sendMessage(mMessage);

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

	
	
	/**
	 * Rebuilds both lists from scratch on each call. Orders whose state matches one of the first
	 * two strings go to the unpaid list, those matching one of the next four go to the paid list,
	 * and any other state goes to neither. For example, 7 orders with 3, 2 and 2 in those three
	 * groups give unpay=3 and pay=2.
	 */
	private void getTwoList(ArrayList<Orders> mArrayList) {

		mpayList = new ArrayList<Orders>();
		mUnPayList = new ArrayList<Orders>();

		for (int i = 0; i < mArrayList.size(); i++) {
			String states = mArrayList.get(i).getStates();

			if (states.equals("未完成") || states.equals("已查看")) {
				mUnPayList.add(mArrayList.get(i));
			} else if (states.equals("已发货") || states.equals("已到账") || states.equals("已收货")
					|| states.equals("已完成")) {
				mpayList.add(mArrayList.get(i));
			}

		}

		Log.i("orderadcity","pay="+mpayList.size()+"    unpay="+mUnPayList.size());

	}

	private String geturl() {

		ServerShopHttp shttp = new ServerShopHttp();
		// The URL is built by ServerShopHttp from the current user id, with 0 as the second
		// argument.
		return shttp.getOrderStu(mUserId, 0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens MainTabActivity with loginState 2 and finishes this screen. super.onKeyDown
		// is still called afterwards for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.setClass(this, MainTabActivity.class);
			Manager.loginState = 2;
			startActivity(i);
			this.finish();

		}

		return super.onKeyDown(keyCode, event);

	}
}
