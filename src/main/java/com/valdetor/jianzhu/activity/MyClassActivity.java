/*
 * Shows the logged-in user's purchased classes as a pull-down list, with one of three views
 * visible at a time: the list, a "no classes" screen or a login prompt. On every resume, a
 * logged-out user gets the login prompt through MYCLASS_NO_LOGIN. A logged-in user gets a progress
 * dialog and a background load by classRunable, which feeds the server reply, or a cached file, to
 * ParseJsonMyClass. Results arrive as message codes on the static mhandler, which closes the
 * dialog and switches views. On LOAD_FIRSTLIST_OK it takes the parsed list from ParseJsonMyClass
 * and binds a new adapter whose rows open LessonActivity.
 */
package com.valdetor.jianzhu.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.actui.PackageShopActivity;
import com.valdetor.jianzhu.adapter.ClassesAdapter;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.json.ParseJsonMyClass;
import com.valdetor.jianzhu.model.ClassesInfo;
import com.valdetor.jianzhu.net.HttpBackFServiceData;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utility;
import com.valdetor.jianzhu.util.Utils;
import com.valdetor.jianzhu.widget.PullDownRefreshListView;
import com.valdetor.widget.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class MyClassActivity extends BasicActivity {	
	private ImageButton myclass_go_shop;
	private RelativeLayout no_class_bg_login;
	private RelativeLayout no_class_bg;
	private PullDownRefreshListView contentListView;
	/**
	 * This list backs the first adapter and stays empty. Loaded data lives in data_classesList
	 * instead.
	 */
	private List<ClassesInfo> classesInfos;
	private List<ClassesInfo> data_classesList;
	private ClassesAdapter m_nClassesAdapter;
	private String userId;
	private String userName;
	
	private ImageView noclass_login;
	/**
	 * Public and static so that messages can be posted to it by code that holds no reference to
	 * this page. It is replaced on each onCreate.
	 */
	public static MHander mhandler;
	private CustomProgressDialog progressDialog;	
	private ImageButton back;
	private TextView top_title;
	private RelativeLayout content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myclass_ui);
		classesInfos = new ArrayList<ClassesInfo>();
		mhandler = new MHander();
		initView();
		
		initEvent();
		ArchitectureApplication.getInstance().addActivity(this);
		// Starts as an empty list. The handler replaces it with the parsed result on
		// LOAD_FIRSTLIST_OK.
		data_classesList = new ArrayList<ClassesInfo>();
	}

	/**
	 * 显示Dialog
	 */
	private void startProgressDialog() {
		// The dialog is created lazily. stopProgressDialog nulls it, so each start after a stop
		// builds a fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("loading");
		}
		progressDialog.show();
	}
	/**
	 * 关闭Dialog
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		top_title = (TextView) findViewById(R.id.top_title);
		back.setVisibility(View.INVISIBLE);
		contentListView = (PullDownRefreshListView) findViewById(R.id.myclass_list);
		no_class_bg = (RelativeLayout) findViewById(R.id.no_class_bg);
		content = (RelativeLayout) findViewById(R.id.content);// 能显示课程的列表
		myclass_go_shop = (ImageButton) findViewById(R.id.myclass_go_shop);
		no_class_bg_login = (RelativeLayout) findViewById(R.id.no_class_bg_login);
		noclass_login = (ImageView) findViewById(R.id.noclass_login);
	}
	/**
	 * Shows the login prompt and hides both the list and the empty screen.
	 */
	private void setNoclassVisiable() {
		content.setVisibility(View.INVISIBLE);
		no_class_bg.setVisibility(View.INVISIBLE);
		no_class_bg_login.setVisibility(View.VISIBLE);
	}
	private void initEvent() {
		if (contentListView != null) {
			// The first adapter has an empty list, so nothing shows until a LOAD_FIRSTLIST_OK
			// message rebinds the view.
			m_nClassesAdapter = new ClassesAdapter(this, classesInfos);
			contentListView.setAdapter(m_nClassesAdapter);
		}
		contentListView.setonRefreshListener(new PullDownRefreshListView.OnRefreshListener() {
			/*
			 * Runable 刷新处理
			 */

			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() { // loading run

					@Override
					protected Void doInBackground(Void... params) {

						try {
							// The refresh only waits one second off the UI thread and then redraws
							// the current adapter. It fetches nothing new.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						m_nClassesAdapter.notifyDataSetChanged();
						contentListView.onRefreshComplete();
					}
				}.execute(null, null, null);
			}
		});
		if (myclass_go_shop != null) {
			myclass_go_shop.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (!Utility.isFastDoubleClick()) {
						Intent intent = new Intent();
						intent.setClass(MyClassActivity.this,
								PackageShopActivity.class);
						startActivity(intent);
						// activity_open animates the incoming page, and 0 gives the outgoing page
						// no animation.
						overridePendingTransition(R.anim.activity_open, 0);
					}
				}
			});
		}
		if (noclass_login != null) {
			noclass_login.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MyClassActivity.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
		// Written on every resume. MoreUserCenterActivity writes 2 into the same field.
		Manager.loginState = 1;		//登陆标号
		top_title.setText("我的课程");
		// Runs on every resume. Logged-out users get MYCLASS_NO_LOGIN (login prompt). Logged-in
		// users get a fresh load with the progress dialog shown.
		if (!Utils.isLogin(MyClassActivity.this)) {
			mhandler.sendEmptyMessage(Constant.MYCLASS_NO_LOGIN);
		} else {
			//已登录
			String[] userInfo = SharedTool.getInstance().readLoginState(
					MyClassActivity.this);
			userId = userInfo[0];
			userName = userInfo[1];
			// The dialog is shown before the task is queued. Every case MHander handles closes it,
			// and a message code outside those cases leaves it open.
			startProgressDialog();
			ThreadPoolWrap.getThreadPool().executeTask(classRunable);
			// 检查网络连接是否正常，如果不正常则提示用户
			if (!Utils.isNetConnected(MyClassActivity.this)) {

				// The network warning comes after the task is submitted, so the load still runs
				// and reports through the handler.
				createToast("网络错误,请检查网络连接");
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}
	// 我的课程
	private Runnable classRunable = new Runnable() {
		@Override
		public void run() {
				// Login is checked again on the worker thread. If the user logged out after
				// onResume, the cached file named userName_userId is parsed instead, for example
				// "li_42" for name "li" and id "42".
				if (Utils.isLogin(MyClassActivity.this)) {
					ParseJsonMyClass.jsonParse_firstList_userLoginHxActivity(HttpBackFServiceData
							.getInstance().getMyBuyClassFirstList(userId,
									userName));
				} else {
				// 未登录时读取本地缓存
				String tempString = userName + "_"+ userId;
					ParseJsonMyClass.jsonParse_firstList_userLoginHxActivity(Utils
							.getLocalCatche(Utils.getfileIsExistsPath(tempString)));
				}
		}
	};

	private void createToast(String message) {

		// A custom layout inflated into a Toast gives a centered, long-duration message instead of
		// the default style.
		View layout = LayoutInflater.from(this).inflate(
				R.layout.toast_layout, null);
		TextView text = (TextView) layout.findViewById(R.id.text_toast);
		text.setText(message);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();

	}//  createToast

	public class MHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case Constant.MYCLASS_NO_DATA:
				stopProgressDialog();
				no_class_bg_login.setVisibility(View.GONE);
				content.setVisibility(View.GONE);
				no_class_bg.setVisibility(View.VISIBLE);
				break;
			case Constant.MYCLASS_LOAD_MSG:
				stopProgressDialog();
				// After onCreate this list is empty but not null. MYCLASS_LOAD_MSG before any load
				// therefore shows the list view with no rows rather than the empty screen.
				if (data_classesList == null) {
					no_class_bg_login.setVisibility(View.GONE);
					content.setVisibility(View.GONE);
					no_class_bg.setVisibility(View.VISIBLE);
				} else {
					no_class_bg_login.setVisibility(View.GONE);
					no_class_bg.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					m_nClassesAdapter.setClassInfoData(data_classesList);
				}
				break;
			case Constant.MYCLASS_CONNECT_ERROR: //  销毁dialog
				stopProgressDialog();
				break;
			case Constant.LOAD_FIRSTLIST_OK:
				stopProgressDialog();
				no_class_bg_login.setVisibility(View.GONE);
				// The parsed result replaces the list. A null or empty result selects the empty
				// screen below.
				data_classesList = ParseJsonMyClass.getmClassFirstInfoEntities();
				if (data_classesList == null || (data_classesList.size() == 0)) {// 没有课程时显示无课程页面
					content.setVisibility(View.INVISIBLE);
					no_class_bg.setVisibility(View.VISIBLE);
				} else {
					no_class_bg.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					// Each successful load builds a new adapter over the new list rather than
					// updating the first one.
					m_nClassesAdapter = new ClassesAdapter(MyClassActivity.this,
							data_classesList);
					contentListView.setAdapter(m_nClassesAdapter);
					contentListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,View view, int position,long id) {
										 Intent intent = new Intent();
										 intent.setClass(MyClassActivity.this,
										 LessonActivity.class);
										 // Positions are shifted by one before indexing, so row
										 // position 1 maps to element 0 of data_classesList.
										 intent.putExtra("classid",data_classesList.get(position - 1).getClassid());
										 intent.putExtra("userid", userId);
										 intent.putExtra("username", userName);
										 intent.putExtra("title",data_classesList.get(position - 1).getClasstitle());
										 startActivity(intent);
										 overridePendingTransition(R.anim.activity_open, 0);
								}
							});
				}
				break;
			// Code 24 carries the server's error text in the message bundle under the key "msg".
			case 24:// 服务器返回的错误信息
				stopProgressDialog();
				Toast.makeText(MyClassActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			case Constant.LOAD_FIRSTLIST_ERR:
				stopProgressDialog();
				break;
			// Sent from onResume when the user is not logged in. The dialog may not be showing
			// then, and stopProgressDialog does nothing when it is null.
			case Constant.MYCLASS_NO_LOGIN:// 用户没有登陆
				stopProgressDialog();
				setNoclassVisiable();
				break;
			}
		}
	}

}
