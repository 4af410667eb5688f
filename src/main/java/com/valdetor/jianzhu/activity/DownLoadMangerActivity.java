/*
 * Shows the signed-in user's offline video downloads in one list with two tabs, unfinished and
 * finished, and lets the user resume, start, play or delete them. Rows are loaded from
 * VideoDBService, may get progress copied in from the first two entries of
 * Manager.offLineManagerDetails, and are handed to DownLoadMangerAdapter after each reload. Item
 * clicks and deletions send intents to the download service by action string. A broadcast
 * receiver, registered in onResume and unregistered in onPause, reloads the list when the service
 * reports changes. Three flags (edit mode, select-all and finished tab) are shared by every
 * handler and decide what each reload, click and key press does.
 */
package com.valdetor.jianzhu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.adapter.DownLoadMangerAdapter;
import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.db.VideoDBService;
import com.valdetor.jianzhu.model.MemoryUtiily;
import com.valdetor.jianzhu.model.VideoOffLineDetail;
import com.valdetor.jianzhu.service.SdCard;
import com.valdetor.jianzhu.util.GetFileSize;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class DownLoadMangerActivity extends BasicActivity {
	private Context mContext = null;
	private VideoDBService helper;
	/**
	 * Log tag used by the lifecycle methods and the handler below.
	 */
	private String tag = "OfflineManagerActivity";
	private GetFileSize getFileSize;
	private ListView listViewDengdai;
	private ArrayList<VideoOffLineDetail> videoOffLineDetails;
	private DownLoadMangerAdapter adapterDdZt;
	/**
	 * 返回按钮
	 */
	private ImageView backBtn;
	/**
	 * 删除缓存课程按钮
	 */
	private Button tishiButton;
	/**
	 * 删除所选中的课件按钮
	 */
	private Button deleteAllButton;
	/**
	 * 全选框
	 */
	private RelativeLayout relativeLayoutCheckAll;

	private String dialogTitleString = "确定删除所选课程吗？";
	private String userid;
	private Toast toast;
	private String strVidRunable = null;
	/**
	 * true 是有编辑状态
	 */
	private Boolean editStateBoolean = false;
	/**
	 * 课件列表数据
	 */
	private RelativeLayout relativeLayoutList;
	/**
	 * Bar holding the delete and select-all controls; shown only in edit mode, in place of
	 * relativeLayoutKongjian.
	 */
	private RelativeLayout relativeLayoutDelete;
	/**
	 * Layout params of the list itself; its bottom margin is heightA in normal mode and heightB in
	 * edit mode, so the list ends above whichever bottom bar is showing.
	 */
	private RelativeLayout.LayoutParams params;
	/**
	 * 空间显示
	 */
	private TextView shengyu_kecheng;
	/**
	 * 剩余空间
	 */
	private RelativeLayout relativeLayoutKongjian;
	private DisplayMetrics displayMetrics;
	/**
	 * Bottom margins in dp, converted to pixels once in onCreate.
	 */
	private int heightA = 27;
	private int heightB = 43;
	/**
	 * true 是全选状态
	 */
	private Boolean quanxuanBoolean = false;
	/**
	 * 全选
	 */
	private CheckBox checkBoxAllBox;
	/**
	 * Rows taken from the adapter when deletion is confirmed; runnableDeleteAll reads this field
	 * on a pool thread, so it must be assigned before that task is queued.
	 */
	private ArrayList<VideoOffLineDetail> deleteOffLineList;
	/**
	 * 课程标题
	 */
	private TextView titleTextView;

	/**
	 * Tab buttons: weiwanButton selects the unfinished list, wanchengButton the finished one; the
	 * selected tab is made unclickable.
	 */
	private Button weiwanButton;
	private Button wanchengButton;
	/**
	 * 完成是否刷新
	 */
	private Boolean wanchengshuaxinBoolean = false;
	private TextView xiazaiTV;
	private View headListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manger_ui);
		mContext = this;
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Density scaling with truncation by the int cast: at density 2.0, heightA 27 becomes 54
		// px and heightB 43 becomes 86 px; at 1.5, heightA becomes 40.
		heightA = (int) (heightA * displayMetrics.density);
		heightB = (int) (heightB * displayMetrics.density);

		getFileSize = new GetFileSize();
		helper = VideoDBService.getInstance(this);
		// Views and listeners must exist before the adapter is attached to listViewDengdai below.
		findAllView();
		SharedTool tool = SharedTool.getInstance();
		String[] loginState = tool.readLoginState(mContext);
		// The first element of the stored login state is the user id that keys every database
		// query in this activity.
		userid = loginState[0];
		// Starts with the unfinished list, matching weiwanButton being selected in findAllView.
		videoOffLineDetails = helper.getVideoOffLineList(userid);
		adapterDdZt = new DownLoadMangerAdapter(mContext, videoOffLineDetails);
		listViewDengdai.setAdapter(adapterDdZt);
		// Must be set before item clicks can reach the play branch.
		playCheck = new OfflinePlayCheck(this);
		setItemOnClickListener();

	}

	private void findAllView() {

		relativeLayoutList = (RelativeLayout) findViewById(R.id.offline_list_rl);
		relativeLayoutDelete = (RelativeLayout) findViewById(R.id.delete_button_rl);
		relativeLayoutKongjian = (RelativeLayout) findViewById(R.id.kongjian_rl);
		relativeLayoutCheckAll = (RelativeLayout) findViewById(R.id.check_all_rl);
		relativeLayoutCheckAll.setOnClickListener(listener);
		listViewDengdai = (ListView) findViewById(R.id.dengdai_zanting_list);
		// 去掉listview中间的间隔
		listViewDengdai.setDividerHeight(0);
		tishiButton = (Button) findViewById(R.id.tishi_btn);
		tishiButton.setOnClickListener(listener);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(listener);
		deleteAllButton = (Button) findViewById(R.id.delete_all_btn);
		deleteAllButton.setOnClickListener(listener);
		checkBoxAllBox = (CheckBox) findViewById(R.id.checkbox_all);
		// Ticking selects every row in the adapter, unticking clears them all; quanxuanBoolean
		// mirrors the box so the select-all row handler knows which way to toggle.
		checkBoxAllBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							quanxuanBoolean = true;
							adapterDdZt.quanxuan();
							adapterDdZt.notifyDataSetChanged();
						} else {
							quanxuanBoolean = false;
							adapterDdZt.quxiaoquanxuan();
							adapterDdZt.notifyDataSetChanged();
						}

					}
				});
		// Obtained once and changed in place; each margin change below is followed by
		// setLayoutParams to apply it.
		params = (RelativeLayout.LayoutParams) relativeLayoutList.getLayoutParams();
		shengyu_kecheng = (TextView) findViewById(R.id.shengyuneicun_kecheng);
		// Free space is shown here at start and refreshed again only when a deletion finishes.
		shengyu_kecheng.setText(MemoryUtiily.sdCardSizeText());
		titleTextView = (TextView) findViewById(R.id.title_name);
		weiwanButton = (Button) findViewById(R.id.weiwan_list_btn);
		wanchengButton = (Button) findViewById(R.id.wancheng_list_btn);
		wanchengButton.setOnClickListener(listener);
		weiwanButton.setOnClickListener(listener);
		// Starts on the unfinished tab: selected, not clickable, white text.
		weiwanButton.setSelected(true);
		weiwanButton.setClickable(false);
		weiwanButton.setTextColor(getResources().getColor(R.color.white));
		wanchengButton.setTextColor(getResources().getColor(R.color.login_c));
		// Created on the main thread, so DELETE_SUCCESS posted from the pool thread is handled on
		// the main thread, where the text view may be updated.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DELETE_SUCCESS:
					Log.e(tag, "runable end shuaxinkongjian");
					shengyu_kecheng.setText(MemoryUtiily.sdCardSizeText());
					break;
				default:
					break;
				}

			}
		};
	}

	/**
	 * The row's getSuccess() code, parsed as an int, picks the action: 0 resumes a paused
	 * download, 1 plays the file or queues it again if the file is gone, 2 queues it again, 3
	 * starts the download when the network allows; other codes do nothing, and a non-numeric code
	 * makes parseInt throw.
	 */
	private void setItemOnClickListener() {

		listViewDengdai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// One Intent is shared by every click; putExtra replaces values under the same key, so
			// each send carries the clicked row's values.
			final Intent intent = new Intent();
			File file;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without mounted external storage the click only shows a toast.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 存储卡存在
					switch (Integer.parseInt(videoOffLineDetails.get(position)
							.getSuccess())) {
					case 0:
						// 已暂停，重新下载
						intent.setAction(downLoadServeiceAction);
						intent.putExtra("controlState", 3);
						intent.putExtra("vid", videoOffLineDetails
								.get(position).getVid());
						startService(intent);
						break;
					case 1:

						// Path is SdCard.getTestVideoPath() followed by "/" and the vid.
						file = new File(getLocalUrl(DownLoadMangerActivity.this,
								videoOffLineDetails.get(position).getVid()));
						if (file.exists()) {
							playCheck.play(videoOffLineDetails.get(position));
						} else {
							// 删除，重新下载
							if (null == toast) {
								makeToast("课件更新，正在重新下载");
							} else {
								toast.setText("课件更新，正在重新下载");
								toast.show();
							}
							// State "3" puts the row back to waiting; the list is reloaded from
							// the database and handed to the adapter so the new state shows at
							// once.
							helper.updateOfflineVideoState(videoOffLineDetails
									.get(position).getVid(), userid,
									"3");
							refreshDengdaiData();
							adapterDdZt.setVideoList(videoOffLineDetails);
							adapterDdZt.notifyDataSetChanged();

						}
						break;
					case 2:
						// 课件信息显示错误
						// 重新下载
						helper.updateOfflineVideoState(videoOffLineDetails
								.get(position).getVid(), userid,
								"3");
						refreshDengdaiData();
						adapterDdZt.setVideoList(videoOffLineDetails);
						adapterDdZt.notifyDataSetChanged();
						break;
					case 3:
						// 等待中
						// 开始下载
						if (Utils.isNetConnected(DownLoadMangerActivity.this)) {
							// Wi-Fi is required only when the only-Wi-Fi setting is on; otherwise
							// controlState 4 is sent with the row's uid, title, lession, userid,
							// start and vid.
							if (!Utils.isWifiConnect(DownLoadMangerActivity.this)
									&& Utils
											.getOnlyWifi(DownLoadMangerActivity.this)) {
								if (null == toast) {
									makeToast("当前没有wifi网络,使用3G观看或下载请更改设置");
								} else {
									toast.setText("当前没有wifi网络,使用3G观看或下载请更改设置");
									toast.show();
								}
							} else {
								// 下载模块
								intent.setAction(downLoadServeiceAction);
								intent.putExtra("controlState", 4);
								intent.putExtra("uid", videoOffLineDetails
										.get(position).getUid());
								intent.putExtra("title", videoOffLineDetails
										.get(position).getTitle());
								intent.putExtra("lession", videoOffLineDetails
										.get(position).getLession());
								intent.putExtra("userid", videoOffLineDetails
										.get(position).getUserid());
								intent.putExtra("start", videoOffLineDetails
										.get(position).getStart());
								intent.putExtra("vid", videoOffLineDetails
										.get(position).getVid());
								startService(intent);

							}
						} else {
							if (null == toast) {
								makeToast(getString(R.string.notice_network_error_rp));
							} else {
								toast.setText(R.string.notice_network_error_rp);
								toast.show();
							}
						}

						break;
					default:
						break;
					}

				} else {
					// makeToast creates the Toast on first use; later messages reuse that same
					// Toast through setText and show.
					if (null == toast) {
						makeToast("请检查存储卡");
					} else {
						toast.setText("请检查存储卡");
						toast.show();
					}
				}

			}
		});
	}

	/**
	 * Plain reload with no progress copy: unfinished rows while wanchengshuaxinBoolean is false,
	 * finished rows while it is true.
	 */
	private void refreshDengdaiData() {
		if (!wanchengshuaxinBoolean) {
			videoOffLineDetails = helper.getVideoOffLineList(userid);
		} else {
			videoOffLineDetails = helper.getVideoOffLineWanChengList(userid);
		}
	}

	/**
	 * Same reload as refreshDengdaiData, then copies start and end from
	 * Manager.offLineManagerDetails entries 0 and 1 onto rows with the same vid. For example, if
	 * entry 0 has vid "a", start 40 and end 100, the row for "a" gets start 40 and end 100 and
	 * keeps its other loaded fields.
	 */
	private void refreshOfflineListData() {
		int i;
		if (!wanchengshuaxinBoolean) {
			videoOffLineDetails = helper.getVideoOffLineList(userid);
		} else {
			videoOffLineDetails = helper.getVideoOffLineWanChengList(userid);
		}
		// Entry 1 is read only once entry 0 has a vid, and reading it needs the list to hold at
		// least two entries.
		if ((null != Manager.offLineManagerDetails) && (null != videoOffLineDetails)&& Manager.offLineManagerDetails.get(0).getVid() != null) {
			for (i = 0; i < videoOffLineDetails.size(); i++) {
				if (videoOffLineDetails.get(i).getVid()
						.equals(Manager.offLineManagerDetails.get(0).getVid())) {
					videoOffLineDetails.get(i).setStart(
							Manager.offLineManagerDetails.get(0).getStart());
					videoOffLineDetails.get(i).setEnd(
							Manager.offLineManagerDetails.get(0).getEnd());
				}
			}
			if (null != Manager.offLineManagerDetails.get(1).getVid()) {
				for (i = 0; i < videoOffLineDetails.size(); i++) {
					if (videoOffLineDetails
							.get(i)
							.getVid()
							.equals(Manager.offLineManagerDetails.get(1)
									.getVid())) {
						videoOffLineDetails.get(i).setStart(
								Manager.offLineManagerDetails.get(1)
										.getStart());
						videoOffLineDetails.get(i).setEnd(
								Manager.offLineManagerDetails.get(1).getEnd());
					}
				}
			}
		}
	}

	/**
	 * Single click handler for back, edit toggle, both tabs, delete and select-all, dispatched by
	 * view id; the dialog builder is made on every click but used only by the delete case.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			switch (v.getId()) {
			// Returns INTENT_TO_DOWNLOADMANGER_BACK to the caller before closing.
			case R.id.back_btn:
				Intent intent = new Intent();
				intent.setClass(DownLoadMangerActivity.this, DownLoadVideoActivity.class);
				setResult(Constant.INTENT_TO_DOWNLOADMANGER_BACK, intent);
				finish();
				break;
			case R.id.tishi_btn:
				// The edit toggle does nothing while the list is null.
				if (null != videoOffLineDetails) {
					if (editStateBoolean) {
						// true编辑状态
						params.setMargins(0, 0, 0, heightA);
						relativeLayoutList.setLayoutParams(params);
						editStateBoolean = false;
						adapterDdZt.closeCheckBox();
						adapterDdZt.notifyDataSetChanged();
						titleTextView.setText("下载管理");
						tishiButton.setVisibility(View.VISIBLE);
						relativeLayoutKongjian.setVisibility(View.VISIBLE);
						relativeLayoutDelete.setVisibility(View.GONE);
					} else {
						// Entering edit mode reloads with progress first so checkboxes open on
						// current rows; setChecked(false) resets select-all and, when it changes
						// the box, also fires its listener.
						editStateBoolean = true;
						// 进入编辑状态
						refreshOfflineListData();
						adapterDdZt.setVideoList(videoOffLineDetails);
						adapterDdZt.openCheckBox();
						adapterDdZt.notifyDataSetChanged();
						params.setMargins(0, 0, 0, heightB);
						titleTextView.setText("删除课件");
						quanxuanBoolean = false;
						checkBoxAllBox.setChecked(false);
						tishiButton.setVisibility(View.GONE);
						relativeLayoutList.setLayoutParams(params);
						relativeLayoutDelete.setVisibility(View.VISIBLE);
						relativeLayoutKongjian.setVisibility(View.GONE);
					}
				}

				break;
			case R.id.weiwan_list_btn:
				// Switching tabs first leaves edit mode, then reloads the list for the chosen tab.
				weiwanButton.setSelected(true);
				weiwanButton.setClickable(false);
				weiwanButton.setTextColor(getResources().getColor(
						R.color.white));
				wanchengButton.setTextColor(getResources().getColor(
						R.color.login_c));
				wanchengButton.setSelected(false);
				wanchengButton.setClickable(true);
				wanchengshuaxinBoolean = false;
				// true 完成
				if (editStateBoolean) {
					params.setMargins(0, 0, 0, heightA);
					relativeLayoutList.setLayoutParams(params);
					editStateBoolean = false;
					// true编辑状态
					adapterDdZt.closeCheckBox();
					adapterDdZt.notifyDataSetChanged();
					titleTextView.setText("下载管理");
					tishiButton.setVisibility(View.VISIBLE);
					relativeLayoutKongjian.setVisibility(View.VISIBLE);
					relativeLayoutDelete.setVisibility(View.GONE);
				}
				refreshOfflineListData();
				adapterDdZt.setVideoList(videoOffLineDetails);
				adapterDdZt.notifyDataSetChanged();
				break;
			case R.id.wancheng_list_btn:
				weiwanButton.setSelected(false);
				weiwanButton.setClickable(true);
				weiwanButton.setTextColor(getResources().getColor(
						R.color.login_c));
				wanchengButton.setTextColor(getResources().getColor(
						R.color.white));
				wanchengButton.setSelected(true);
				wanchengButton.setClickable(false);
				wanchengshuaxinBoolean = true;
				// true 完成
				if (editStateBoolean) {
					params.setMargins(0, 0, 0, heightA);
					relativeLayoutList.setLayoutParams(params);
					editStateBoolean = false;
					// true编辑状态
					adapterDdZt.closeCheckBox();
					adapterDdZt.notifyDataSetChanged();
					titleTextView.setText("下载管理");
					tishiButton.setVisibility(View.VISIBLE);
					relativeLayoutKongjian.setVisibility(View.VISIBLE);
					relativeLayoutDelete.setVisibility(View.GONE);
				}
				refreshOfflineListData();
				adapterDdZt.setVideoList(videoOffLineDetails);
				adapterDdZt.notifyDataSetChanged();
				break;
			case R.id.delete_all_btn:
				// Confirmation is asked only when at least one row is ticked; otherwise a toast
				// asks for a selection.
				if (adapterDdZt.xuanzhongNum() > 0) {
					Dialog alert = builder
							.setTitle(dialogTitleString)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Order matters: ticked rows, those with getDelete()
											// of 1, leave the database on the UI thread, then
											// runnableDeleteAll handles files and the service on a
											// pool thread from this same list, and the reload
											// shows the list without those rows.
											deleteOffLineList = adapterDdZt
													.getVideoList();
											if (null != deleteOffLineList) {
												helper.exitAppUpdateSuccess();
												for (int i = 0; i < deleteOffLineList
														.size(); i++) {
													if (deleteOffLineList
															.get(i).getDelete() == 1) {
														helper.deleteVideoByVid(deleteOffLineList
																.get(i).getVid());
													}
												}
												ThreadPoolWrap
														.getThreadPool()
														.executeTask(
																runnableDeleteAll);
												refreshDengdaiData();
												adapterDdZt
														.setVideoList(videoOffLineDetails);
											}
											// Edit mode is left even when the adapter list was
											// null.
											params.setMargins(0, 0, 0, heightA);
											relativeLayoutList
													.setLayoutParams(params);
											editStateBoolean = false;
											// true编辑状态
											titleTextView.setText("下载管理");
											tishiButton
													.setVisibility(View.VISIBLE);
											adapterDdZt.closeCheckBox();
											adapterDdZt.notifyDataSetChanged();
											relativeLayoutKongjian
													.setVisibility(View.VISIBLE);
											relativeLayoutDelete
													.setVisibility(View.GONE);
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create();
					alert.show();
				} else {
					if (null == toast) {
						makeToast("请选择课程删除");
					} else {
						toast.setText("请选择课程删除");
						toast.show();
					}
				}
				break;
			case R.id.check_all_rl:
				// Toggles on quanxuanBoolean; setChecked fires the checkbox listener when the
				// state changes, which repeats the same flag assignment and adapter call.
				if (!quanxuanBoolean) {
					quanxuanBoolean = true;
					checkBoxAllBox.setChecked(true);
					adapterDdZt.quanxuan();
					adapterDdZt.notifyDataSetChanged();
				} else {
					quanxuanBoolean = false;
					checkBoxAllBox.setChecked(false);
					adapterDdZt.quxiaoquanxuan();
					adapterDdZt.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message code posted by runnableDeleteAll after its loop ends.
	 */
	private final static int DELETE_SUCCESS = 2;
	private Handler handler;
	private OfflinePlayCheck playCheck;

	/**
	 * Runs on a pool thread. For each ticked row, a paused row (success "0") makes the service
	 * receive controlState 2 with its vid, and the row's file is deleted with the result of
	 * File.delete ignored; posting DELETE_SUCCESS afterwards refreshes the free-space text.
	 */
	private Runnable runnableDeleteAll = new Runnable() {

		@Override
		public void run() {
			for (int i = 0; i < deleteOffLineList.size(); i++) {
				if (deleteOffLineList.get(i).getDelete() == 1) {
					if (deleteOffLineList.get(i).getSuccess().equals("0")) {
						final Intent intent = new Intent();
						intent.setAction(downLoadServeiceAction);
						intent.putExtra("controlState", 2);
						intent.putExtra("vid",
								deleteOffLineList.get(i).getVid());
						startService(intent);
					}
					File file = new File(getLocalUrl(
							DownLoadMangerActivity.this, deleteOffLineList
									.get(i).getVid()));
					file.delete();
				}
			}
			handler.sendEmptyMessage(DELETE_SUCCESS);
		}
	};

	/**
	 * Ignored in edit mode. The two list-change actions reload only on the unfinished tab;
	 * offlinesuccess reloads on either tab.
	 */
	private BroadcastReceiver videoOffLineRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!editStateBoolean) {
				if (!wanchengshuaxinBoolean) {
					if (action.equals("com.ht.service.offlinerefresh")) {
						// 节目列表改变后，重新查找数据库显示
						refreshOfflineListData();
						adapterDdZt.setVideoList(videoOffLineDetails);
						adapterDdZt.notifyDataSetChanged();
					}
					if (action.equals("com.ht.service.offlinerefreshInsterDD")) {
						// 节目列表增加后，重新查找数据库显示
						refreshOfflineListData();
						adapterDdZt.setVideoList(videoOffLineDetails);
						adapterDdZt.notifyDataSetChanged();
					}
				}
				if (action.equals("com.ht.service.offlinesuccess")) {
					// 列表全部完成
					refreshOfflineListData();
					adapterDdZt.setVideoList(videoOffLineDetails);
					adapterDdZt.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Intents to the download service are addressed by this action string, not by class.
	 */
	private String downLoadServeiceAction = "com.hx.yixue.exam.service.VideoDownLoadService";

	/**
	 * Called from onResume and balanced by unregisterReceiver in onPause, so each resume registers
	 * the receiver once.
	 */
	private void initBrodcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ht.service.offlinerefresh");
		filter.addAction("com.ht.service.offlinerefreshInsterDD");
		filter.addAction("com.ht.service.offlinesuccess");
		registerReceiver(videoOffLineRefreshReceiver, filter);
	}

	private void makeToast(String toastMsg) {
		toast = Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Builds SdCard.getTestVideoPath() + "/" + vid, the same path getLocalUrl returns.
	 */
	private String getDownLoadLocalUrl(String vid) {
		return new StringBuilder(SdCard.getTestVideoPath())
				.append("/").append(vid).toString();
	}

	/**
	 * The context argument is not used; the path depends only on the vid.
	 */
	private String getLocalUrl(Context context, String vid) {
		return new StringBuilder(SdCard.getTestVideoPath())
				.append("/").append(vid).toString();
	}

	/**
	 * Removes the database row, then the file at the vid's path; the result of File.delete is
	 * ignored.
	 */
	private void deleteFileByVid(String vid) {
		helper.deleteVideoByVid(vid);
		final File file = new File(getLocalUrl(this, vid));
		file.delete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The receiver is active only between onResume and onPause; broadcasts sent while paused
		// are missed, and onResume reloads the list to catch up.
		unregisterReceiver(videoOffLineRefreshReceiver);
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reload with progress before the receiver is registered, so changes made while paused
		// show on return.
		refreshOfflineListData();
		adapterDdZt.setVideoList(videoOffLineDetails);
		adapterDdZt.notifyDataSetChanged();
		initBrodcastReceiver();
		AVAnalytics.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e(tag, "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(tag, "onStop");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: returns INTENT_TO_DOWNLOADMANGER_BACK with an explicit intent and closes, like
		// the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent = new Intent();
			intent.setClass(DownLoadMangerActivity.this, DownLoadVideoActivity.class);
			setResult(Constant.INTENT_TO_DOWNLOADMANGER_BACK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Back key-down is handled here and not passed to super: in edit mode it only leaves edit
		// mode; otherwise it sets the result code without data and calls onBackPressed. Returns
		// false for back key-down; every other event goes to super.
		boolean condition = false;
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
				&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (editStateBoolean) {
				params.setMargins(0, 0, 0, heightA);
				relativeLayoutList.setLayoutParams(params);
				editStateBoolean = false;
				// true编辑状态
				adapterDdZt.closeCheckBox();
				adapterDdZt.notifyDataSetChanged();
				titleTextView.setText("下载管理");
				tishiButton.setVisibility(View.VISIBLE);
				relativeLayoutKongjian.setVisibility(View.VISIBLE);
				relativeLayoutDelete.setVisibility(View.GONE);
			} else {
				setResult(Constant.INTENT_TO_DOWNLOADMANGER_BACK);
				onBackPressed();
			}
		} else {
			condition = super.dispatchKeyEvent(keyEvent);
		}
		return condition;
	}
}
