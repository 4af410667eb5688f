/*
 * Lists the current user's offline video downloads from the local video database, either
 * unfinished or finished depending on the selected tab. It lets the user pause or start downloads
 * through the download service, play finished files after a play-count or network check, and
 * delete selected rows. onCreate loads the list and wires the listeners. onResume reloads the list
 * and registers the service broadcast receiver, which onPause unregisters. The list field, the tab
 * flag and the edit flag are shared by the click handlers, the receiver and both refresh methods.
 * Worker runnables run on the thread pool and report back through the main-thread handler with
 * CONNECT_SUCCESS, CONNECT_FAIL or DELETE_SUCCESS.
 */
package com.valdetor.jianzhu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.valdetor.jianzhu.json.OfflineVideoValidateParser;
import com.valdetor.jianzhu.model.ClassVerification;
import com.valdetor.jianzhu.model.MemoryUtiily;
import com.valdetor.jianzhu.model.VideoOffLineDetail;
import com.valdetor.jianzhu.net.HttpDownload;
import com.valdetor.jianzhu.net.HttpDownloadException;
import com.valdetor.jianzhu.service.SdCard;
import com.valdetor.jianzhu.util.GetFileSize;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.TripleDES;
import com.valdetor.jianzhu.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;

// 下载管理界面
public class DownMangerVideoPlayActivity extends BasicActivity {
	private Context mContext = null;
	private String tag = "OfflineManagerActivity";

	private RelativeLayout relativeLayoutList; // 列表底部relative
	private RelativeLayout relativeLayoutDelete;// 删除rel
	private RelativeLayout relativeLayoutKongjian;// 空间rel
	private RelativeLayout relativeLayoutCheckAll;// 全选rel
	private ListView listViewDengdai;// 等待中列表
	private Button tishiButton; // 提示按钮
	private ImageView backBtn; // 返回上一层按钮
	private Button deleteAllButton; // 全部删除按钮

	private DownLoadMangerAdapter adapterDdZt; // 下载管理适配器
	private VideoDBService helper; // sql对象
	private ArrayList<VideoOffLineDetail> videoOffLineDetails; // 数据库查询的offlinelist
	private ArrayList<VideoOffLineDetail> deleteOffLineList; // 要删除的数据list

	/**
	 * Starts as "2", which the CONNECT_SUCCESS branch treats as neither "0" (valid) nor "1"
	 * (expired), so it shows the failure toast; the verification runnable overwrites it with the
	 * parser result before posting its message.
	 */
	private String expired = "2"; // 过期字段
	/**
	 * The three YanZheng fields are filled by a click on a finished row before the runnable is
	 * submitted: getEncryptUrl reads the user and class ids, and the handler reads the vid and
	 * user id when it opens the player.
	 */
	private String vidYanZheng; // 验证的vid
	private String userIdYanZheng;
	private String classIdYanZheng;
	private ClassVerification classVerification;// 验证的对象

	private String dialogTitleString = "确定删除所选课程吗？"; // dialog显示的字符串
	private String returnData; // 回调接口返回的参数
	/**
	 * Created anew for each network verification and dismissed in both the CONNECT_SUCCESS and
	 * CONNECT_FAIL branches, so those messages are only sent by the runnable, which is only
	 * submitted after the dialog is shown.
	 */
	private ProgressDialog pd = null; // 进度条提示

	private static final int CONNECT_SUCCESS = 0; // 数据网络访问成功
	private static final int CONNECT_FAIL = 1; // fail标识
	private static final int DELETE_SUCCESS = 2;
	private TextView shengyu_kecheng; // 计算可用剩余空间
	private Button weiwanButton; // 未完成按钮
	private Button wanchengButton; // 完成按钮
	private TextView xiazaiTV; // 添加课程
	private TextView titleTextView; // title
	private View headListView;
	private String userid; // 用户id

	private Handler handler;
	/**
	 * Created by the first makeToast call; later messages reuse this one instance through setText
	 * and show.
	 */
	private Toast toast;
	private String strVidRunable = null;
	private GetFileSize getFileSize;

	/**
	 * True while the checkbox delete mode is on; the broadcast receiver ignores all refreshes in
	 * this mode so the rows being marked are not replaced.
	 */
	private Boolean editStateBoolean = false; // 编辑状态
	private Boolean quanxuanBoolean = false; // 全选状态false代表没有全选

	private CheckBox checkBoxAllBox;

	private DisplayMetrics displayMetrics;

	/**
	 * The list container's own LayoutParams object; its bottom margin switches between heightA and
	 * heightB and is then set back on the container.
	 */
	private RelativeLayout.LayoutParams params;
	/**
	 * Both heights are dp values until onCreate multiplies them by the screen density; at density
	 * 2.0, 27 becomes 54 px and 43 becomes 86 px.
	 */
	private int heightA = 27; // 正常状态的高度
	private int heightB = 43; // 编辑状态的高度

	/**
	 * false selects the unfinished list (getVideoOffLineList) and true the finished list
	 * (getVideoOffLineWanChengList); both refresh methods and the receiver branch on it.
	 */
	private Boolean wanchengshuaxinBoolean = false; // 完成刷新状态

	/**
	 * One listener serves the back, edit, two tab, delete and select-all views; the dialog builder
	 * is made on every click but used only by the delete case.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			switch (v.getId()) {

			case R.id.back_btn:
				// Sends the same result code as the back key in dispatchKeyEvent, so the calling
				// screen sees one return path.
				Intent intent = new Intent();
				intent.setClass(DownMangerVideoPlayActivity.this, ClassCenterVideoPlayActivity.class);
				setResult(Constant.INTENT_TO_DOWNLOADMANGER_BACK, intent);
				finish();
				break;

			case R.id.tishi_btn:
				if (videoOffLineDetails != null) {
					// Entering edit mode reloads the list first so checkboxes open over fresh
					// rows, and clears select-all so no earlier marks carry over.
					if (!editStateBoolean) { // 进入编辑状态
						editStateBoolean = true;
						refreshOfflineListData();
						adapterDdZt.setVideoList(videoOffLineDetails);
						adapterDdZt.openCheckBox();
						adapterDdZt.notifyDataSetChanged();
						// The larger bottom margin leaves room for the delete bar, which takes the
						// place of the storage-space bar.
						params.setMargins(0, 0, 0, heightB);

						titleTextView.setText("删除课件");
						quanxuanBoolean = false; // 取消全选
						checkBoxAllBox.setChecked(false);

						tishiButton.setVisibility(View.GONE);

						relativeLayoutList.setLayoutParams(params);
						relativeLayoutDelete.setVisibility(View.VISIBLE);
						relativeLayoutKongjian.setVisibility(View.GONE);

					} else {
						params.setMargins(0, 0, 0, heightA);
						relativeLayoutList.setLayoutParams(params);

						editStateBoolean = false;
						adapterDdZt.closeCheckBox();
						adapterDdZt.notifyDataSetChanged();
						titleTextView.setText("下载管理");
						tishiButton.setVisibility(View.VISIBLE);

						relativeLayoutKongjian.setVisibility(View.VISIBLE);
						relativeLayoutDelete.setVisibility(View.GONE);
					}
				}
				break;

			// Selects the unfinished tab and makes its button unclickable so a second tap does
			// nothing; edit mode is closed before the list is swapped.
			case R.id.weiwan_list_btn:
				// 选中左按钮，取消右按钮
				weiwanButton.setSelected(true);
				weiwanButton.setClickable(false);
				weiwanButton.setTextColor(getResources().getColor(R.color.white));
				wanchengButton.setTextColor(getResources().getColor(R.color.login_c));

				wanchengButton.setSelected(false);
				wanchengButton.setClickable(true);
				wanchengshuaxinBoolean = false;

				if (editStateBoolean) {
					params.setMargins(0, 0, 0, heightA);
					relativeLayoutList.setLayoutParams(params);

					editStateBoolean = false;
					adapterDdZt.closeCheckBox();
					adapterDdZt.notifyDataSetChanged();
					titleTextView.setText("下载管理");
					tishiButton.setVisibility(View.VISIBLE);

					relativeLayoutKongjian.setVisibility(View.VISIBLE);
					relativeLayoutDelete.setVisibility(View.GONE);
				}

				// Runs after wanchengshuaxinBoolean is set to false, so the reload picks the
				// unfinished list.
				refreshOfflineListData();
				adapterDdZt.setVideoList(videoOffLineDetails);
				adapterDdZt.notifyDataSetChanged();

				break;

			// Mirror of the unfinished tab: selects the finished tab and reloads with
			// wanchengshuaxinBoolean set to true.
			case R.id.wancheng_list_btn:

				// 选中右按钮，取消左按钮
				weiwanButton.setSelected(false);
				weiwanButton.setClickable(true);
				weiwanButton.setTextColor(getResources().getColor(R.color.login_c));
				wanchengButton.setTextColor(getResources().getColor(R.color.white));

				wanchengButton.setSelected(true);
				wanchengButton.setClickable(false);
				wanchengshuaxinBoolean = true;

				if (editStateBoolean) {
					params.setMargins(0, 0, 0, heightA);
					relativeLayoutList.setLayoutParams(params);

					editStateBoolean = false;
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

				// The dialog is only offered when adapterDdZt.xuanzhongNum() is above zero;
				// otherwise a toast asks the user to pick a course.
				if (adapterDdZt.xuanzhongNum() > 0) {
					Dialog dialog = builder.setTitle(dialogTitleString).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Rows whose getDelete() is 1 are the marked ones; this list is kept
							// in a field because runnableDeleteAll reads it later on a worker
							// thread.
							deleteOffLineList = adapterDdZt.getVideoList();

							if (deleteOffLineList != null) {

								helper.exitAppUpdateSuccess();

								// Database rows are removed here on the UI thread, while file
								// deletion and the service stop run in runnableDeleteAll.
								for (int i = 0; i < deleteOffLineList.size(); i++) {
									if (deleteOffLineList.get(i).getDelete() == 1) {
										helper.deleteVideoByVid(deleteOffLineList.get(i).getVid());
									}
								}

								ThreadPoolWrap.getThreadPool().executeTask(runnableDeleteAll);

								// Reloads the current tab without the Manager progress merge,
								// replacing only the videoOffLineDetails reference while the
								// worker still iterates deleteOffLineList.
								refreshDengdaiData();
								adapterDdZt.setVideoList(videoOffLineDetails);
							}

							// Edit mode is closed after a confirmed delete even when the adapter
							// list was null.
							params.setMargins(0, 0, 0, heightA);
							relativeLayoutList.setLayoutParams(params);
							editStateBoolean = false;
							titleTextView.setText("下载管理");
							tishiButton.setVisibility(View.VISIBLE);
							adapterDdZt.closeCheckBox();
							adapterDdZt.notifyDataSetChanged();

							relativeLayoutKongjian.setVisibility(View.VISIBLE);
							relativeLayoutDelete.setVisibility(View.GONE);
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 关闭对话框
						}
					}).create();

					dialog.show();

				} else { // 请选择某条数据删除

					if (toast == null) {
						makeToast("请选择课程删除");
					} else {
						toast.setText("请选择课程删除");
						toast.show();
					}

				}

				break;

			case R.id.check_all_rl:

				// setChecked also fires the checkbox listener set in findAllView when the state
				// changes, and that listener makes the same adapter call.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manger_ui);
		this.mContext = this;

		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Converts the dp heights to pixels once; any later use assumes they are already in px.
		heightA = (int) (heightA * displayMetrics.density); // 从dp转换到px
		heightB = (int) (heightB * displayMetrics.density);

		getFileSize = new GetFileSize();
		helper = VideoDBService.getInstance(this); // 获得数据库实例
		// Must run before the list is loaded because it fills the view fields and builds params
		// and the handler; the listeners only touch adapterDdZt when clicked, after the adapter
		// exists.
		findAllView();

		SharedTool spl = SharedTool.getInstance();
		// Element 0 of the stored login state is used as the user id for every database query on
		// this screen.
		userid = spl.readLoginState(mContext)[0];
		videoOffLineDetails = helper.getVideoOffLineList(userid);
		adapterDdZt = new DownLoadMangerAdapter(mContext, videoOffLineDetails);

		listViewDengdai.setAdapter(adapterDdZt);

		// The broadcast receiver is not registered here; onResume registers it.
		setItemOnClickListener();

	}

	// 寻找所有的控件
	private void findAllView() {
		relativeLayoutList = (RelativeLayout) findViewById(R.id.offline_list_rl);
		relativeLayoutDelete = (RelativeLayout) findViewById(R.id.delete_button_rl);
		relativeLayoutKongjian = (RelativeLayout) findViewById(R.id.kongjian_rl);
		relativeLayoutCheckAll = (RelativeLayout) findViewById(R.id.check_all_rl);
		relativeLayoutCheckAll.setOnClickListener(listener);

		listViewDengdai = (ListView) findViewById(R.id.dengdai_zanting_list);
		listViewDengdai.setDividerHeight(0);

		tishiButton = (Button) findViewById(R.id.tishi_btn);
		tishiButton.setOnClickListener(listener);

		backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(listener);

		deleteAllButton = (Button) findViewById(R.id.delete_all_btn);
		deleteAllButton.setOnClickListener(listener);

		checkBoxAllBox = (CheckBox) findViewById(R.id.checkbox_all);
		// Keeps quanxuanBoolean in step with the checkbox, whether it is tapped directly or set by
		// the select-all row.
		checkBoxAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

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

		// The cast requires the list container's parent to be a RelativeLayout.
		params = (RelativeLayout.LayoutParams) relativeLayoutList.getLayoutParams();

		shengyu_kecheng = (TextView) findViewById(R.id.shengyuneicun_kecheng);
		if (shengyu_kecheng != null) {
			// Shows the storage-space text once here; the DELETE_SUCCESS message refreshes it
			// after files are removed.
			shengyu_kecheng.setText(MemoryUtiily.sdCardSizeText());
		}

		titleTextView = (TextView) findViewById(R.id.title_name);

		weiwanButton = (Button) findViewById(R.id.weiwan_list_btn);
		wanchengButton = (Button) findViewById(R.id.wancheng_list_btn);
		wanchengButton.setOnClickListener(listener);
		weiwanButton.setOnClickListener(listener);

		weiwanButton.setSelected(true);
		weiwanButton.setClickable(false);
		weiwanButton.setTextColor(getResources().getColor(R.color.white));
		wanchengButton.setTextColor(getResources().getColor(R.color.login_c));

		// Created on the main thread in onCreate, so messages from the pool threads are handled on
		// the UI thread, where views and dialogs may be touched.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {

				case CONNECT_FAIL:
					pd.dismiss();
					if (toast == null) {
						makeToast("验证失败,请检查网络");
					} else {
						toast.setText("验证失败,请检查网络");
						toast.show();
					}
					break;

				case CONNECT_SUCCESS: // 链接url成功

					pd.dismiss();

					// A null from the parser is treated like a network failure.
					if (expired == null) {
						pd.dismiss();
						if (toast == null) {
							makeToast("验证失败,请检查网络");
						} else {
							toast.setText("验证失败,请检查网络");
							toast.show();
						}

					} else {

						if (expired.equals("0")) { // 验证成功
							Log.e("expired 0", "expired =" + expired);

							pd.dismiss();
							// Inserts a verification record for this vid and user when none
							// exists, otherwise updates the existing one, before starting the
							// player.
							if (helper.getClassVerification(vidYanZheng, userIdYanZheng) == null) { // 为空
								helper.insterClassVerification(vidYanZheng, userIdYanZheng, ""); // 加入数据库
							} else {
								helper.updateClassVerification(vidYanZheng, userIdYanZheng); // 更新数据库
							}

							Intent intent = new Intent(DownMangerVideoPlayActivity.this, PlayActivity.class);

							intent.putExtra("filepath", getLocalUrl(DownMangerVideoPlayActivity.this, vidYanZheng));
							intent.putExtra("vid", vidYanZheng);

							startActivity(intent);

						} else if (expired.equals("1")) { // 过期
							Log.e("expired 1", "expired =" + expired);

							pd.dismiss();
							if (toast == null) {
								makeToast("课程已过期");
							} else {
								toast.setText("课程已过期");
								toast.show();
							}
						} else { // 失败
							pd.dismiss();
							if (toast == null) {
								makeToast("验证失败,请检查网络");
							} else {
								toast.setText("验证失败,请检查网络");
								toast.show();
							}
						}
					}
					break;

				case DELETE_SUCCESS:
					// Sent by runnableDeleteAll after the marked files are deleted, so the
					// free-space text reflects the removals.
					Log.e(tag, "runable end shuaxinkongjian");
					shengyu_kecheng.setText(MemoryUtiily.sdCardSizeText());
					break;

				}
			}

		};

	}

	// 设置item点击监听器
	private void setItemOnClickListener() {

		listViewDengdai.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// One Intent object is reused across every row click, so extras put by an earlier
			// click stay on it unless a later click puts the same key.
			final Intent intent = new Intent();

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Every row action needs mounted external storage; otherwise only a toast is
				// shown.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 存储卡是否已挂载
					// The success field must hold an integer string; 0 is waiting, 1 finished, 2
					// error and 3 start, and other values do nothing.
					int success = Integer.parseInt(videoOffLineDetails.get(arg2).getSuccess());
					switch (success) {
					case 0: // 等待中
						intent.setAction("com.hx.yixue.exam.service.VideoDownLoadService");
						// Sends controlState 3 with the vid to the download service for a waiting
						// row.
						intent.putExtra("controlState", 3);
						intent.putExtra("vid", videoOffLineDetails.get(arg2).getVid());
						startService(intent); // 开启service

						break;
					case 1: // 完成

						File mFile = new File(getLocalUrl(DownMangerVideoPlayActivity.this, videoOffLineDetails.get(arg2).getVid()));
						// If the finished file is gone, the row's state is set to "3" (the same
						// value the error case writes) and the list reloads, instead of playing.
						if (!mFile.exists()) {

							if (toast == null) {
								makeToast("课件更新，正在重新下载");

							} else {
								toast.setText("课件更新，正在重新下载");
								toast.show();
							}
							helper.updateOfflineVideoState(videoOffLineDetails.get(arg2).getVid(), userid, "3");
							refreshDengdaiData();
							adapterDdZt.setVideoList(videoOffLineDetails);
							adapterDdZt.notifyDataSetChanged();

							return;
						}

						// 检查课程是否过期或者地址有无变化
						long timeNow = System.currentTimeMillis();
						userIdYanZheng = videoOffLineDetails.get(arg2).getUserid();
						classIdYanZheng = videoOffLineDetails.get(arg2).getClassId();
						vidYanZheng = videoOffLineDetails.get(arg2).getVid();
						classVerification = helper.getClassVerification(vidYanZheng, userIdYanZheng);

						if (classVerification != null) {

							// Plays without the network when the record has at least one play left
							// and was verified within 2,592,000,000 ms (30 × 24 × 3600 × 1000).
							// Example: count 3, verified 10 days ago, plays and stores 2. A count
							// of 0 or a check 31 days old goes to the network.
							if (classVerification.getBofangcishu() >= 1 && (timeNow - classVerification.getYanzhengshijian() <= 2592000000L)) { // 次数不少于1并且时间不超过30天,直接去播放
								int cishu = classVerification.getBofangcishu() - 1;
								helper.updateClassVerificationOfbofang(vidYanZheng, userIdYanZheng, cishu);

								Intent intent1 = new Intent(DownMangerVideoPlayActivity.this, PlayActivity.class);
								intent1.putExtra("filepath", getLocalUrl(DownMangerVideoPlayActivity.this, vidYanZheng));
								intent1.putExtra("vid", vidYanZheng);
								startActivity(intent1);
							} else {
								// The spinner is not cancelable, so the user waits until the
								// handler dismisses it on the runnable's result.
								pd = new ProgressDialog(mContext);
								pd.setMessage("加载中...");
								pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								pd.setCancelable(false);
								pd.show();
								ThreadPoolWrap.getThreadPool().executeTask(runnable);
							}

						} else {
							pd = new ProgressDialog(mContext);
							pd.setMessage("加载中...");
							pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							pd.setCancelable(false);
							pd.show();
							ThreadPoolWrap.getThreadPool().executeTask(runnable);
						}

						break;
					case 2: // 错误

						// An error row is set to state "3" and reloaded, which makes it a start
						// row for the next click.
						helper.updateOfflineVideoState(videoOffLineDetails.get(arg2).getVid(), userid, "3"); // 更新videostate
						refreshDengdaiData();
						adapterDdZt.setVideoList(videoOffLineDetails);
						adapterDdZt.notifyDataSetChanged();
						break;
					case 3: // 開始
						// 检查网络情况
						if (Utils.isNetConnected(DownMangerVideoPlayActivity.this)) {
							if (Utils.isWifiConnect(DownMangerVideoPlayActivity.this)) { // wifi网络

								intent.setAction("com.hx.yixue.exam.service.VideoDownLoadService");
								// Sends controlState 4 with the row's uid, title, lesson, user id,
								// start position and vid to the download service.
								intent.putExtra("controlState", 4);
								intent.putExtra("uid", videoOffLineDetails.get(arg2).getUid());
								intent.putExtra("title", videoOffLineDetails.get(arg2).getTitle());
								intent.putExtra("lession", videoOffLineDetails.get(arg2).getLession());
								intent.putExtra("userid", videoOffLineDetails.get(arg2).getUserid());
								intent.putExtra("start", videoOffLineDetails.get(arg2).getStart());
								intent.putExtra("vid", videoOffLineDetails.get(arg2).getVid());
								startService(intent); // 开启service
							} else {
								// 是否是只在wifi下观看
								if (Utils.getOnlyWifi(DownMangerVideoPlayActivity.this)) { // onlywifi

									if (toast == null) {
										makeToast("当前没有wifi网络,使用3G观看或下载请更改设置");
									} else {
										toast.setText("当前没有wifi网络,使用3G观看或下载请更改设置");
										toast.show();
									}
								} else {
									intent.setAction("com.hx.yixue.exam.service.VideoDownLoadService");
									intent.putExtra("controlState", 4);
									intent.putExtra("uid", videoOffLineDetails.get(arg2).getUid());
									intent.putExtra("title", videoOffLineDetails.get(arg2).getTitle());
									intent.putExtra("lession", videoOffLineDetails.get(arg2).getLession());
									intent.putExtra("userid", videoOffLineDetails.get(arg2).getUserid());
									intent.putExtra("start", videoOffLineDetails.get(arg2).getStart());
									intent.putExtra("vid", videoOffLineDetails.get(arg2).getVid());
									startService(intent); // 开启service
								}
							}

						} else {// 网络错误

							if (toast == null) {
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
					if (toast == null) {
						makeToast("请检查存储卡");
					} else {
						toast.setText("请检查存储卡");
						toast.show();
					}
				}

			}
		});

	}

	// 完成刷新数据等待中
	private void refreshDengdaiData() {

		// Reloads the current tab from the database without the Manager progress overlay used by
		// refreshOfflineListData.
		if (!wanchengshuaxinBoolean) {
			videoOffLineDetails = helper.getVideoOffLineList(userid);
		} else {
			videoOffLineDetails = helper.getVideoOffLineWanChengList(userid);
		}

	}

	// 刷新数据
	private void refreshOfflineListData() {

		if (!wanchengshuaxinBoolean) {
			videoOffLineDetails = helper.getVideoOffLineList(userid);
		} else {
			videoOffLineDetails = helper.getVideoOffLineWanChengList(userid);
		}

		int i;

		// Overlays start and end from Manager.offLineManagerDetails entries 0 and 1 onto rows with
		// the same vid. Entry 1 is read whenever entry 0 qualifies, so that list is expected to
		// hold at least two entries. Example: entry 0 has vid "a", start 500 and end 1000, so row
		// "a" shows 500 and 1000 rather than its database values.
		if (Manager.offLineManagerDetails != null && videoOffLineDetails != null && Manager.offLineManagerDetails.get(0).getVid() != null) {

			for (i = 0; i < videoOffLineDetails.size(); i++) {

				if (videoOffLineDetails.get(i).getVid().equals(Manager.offLineManagerDetails.get(0).getVid())) {

					videoOffLineDetails.get(i).setStart(Manager.offLineManagerDetails.get(0).getStart());
					videoOffLineDetails.get(i).setEnd(Manager.offLineManagerDetails.get(0).getEnd());
				}
			}

			if (Manager.offLineManagerDetails.get(1).getVid() != null) {
				for (i = 0; i < videoOffLineDetails.size(); i++) {
					if (videoOffLineDetails.get(i).getVid().equals(Manager.offLineManagerDetails.get(1).getVid())) {
						videoOffLineDetails.get(i).setStart(Manager.offLineManagerDetails.get(1).getStart());
						videoOffLineDetails.get(i).setEnd(Manager.offLineManagerDetails.get(1).getEnd());
					}

				}
			}
		}

	}

	// 发送链接网络的请求
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// Runs on a pool thread; with no network it posts CONNECT_FAIL at once, so the handler
			// can dismiss the spinner.
			if (!Utils.isNetConnected(DownMangerVideoPlayActivity.this)) {

				handler.sendEmptyMessage(CONNECT_FAIL);
			} else {
				HttpDownload downloader;
				try {
					downloader = new HttpDownload(getEncryptUrl());
					// The response body is parsed into expired before CONNECT_SUCCESS is posted,
					// so the handler reads the new value.
					returnData = downloader.getContent(30);

					OfflineVideoValidateParser offlineVideoValidateParser = new OfflineVideoValidateParser();
					expired = offlineVideoValidateParser.parse(returnData);

					handler.sendEmptyMessage(CONNECT_SUCCESS);

				} catch (MalformedURLException e) {
					e.printStackTrace();

					handler.sendEmptyMessage(CONNECT_FAIL);

				} catch (IOException e) {
					e.printStackTrace();

					handler.sendEmptyMessage(CONNECT_FAIL);

				} catch (HttpDownloadException e) {
					e.printStackTrace();

					handler.sendEmptyMessage(CONNECT_FAIL);
				}
			}

		}
	};

	// 要删除多个视屏所用的工作线程
	private Runnable runnableDeleteAll = new Runnable() {

		@Override
		public void run() {

			// For each marked row, a waiting ("0") download is sent controlState 2 with its vid,
			// and its local file is deleted; DELETE_SUCCESS is posted once after the whole loop.
			for (int i = 0; i < deleteOffLineList.size(); i++) {

				if (deleteOffLineList.get(i).getDelete() == 1) {

					if (deleteOffLineList.get(i).getSuccess().equals("0")) { // 等待状态

						Intent intent = new Intent();
						intent.setAction("com.hx.yixue.exam.service.VideoDownLoadService");
						intent.putExtra("controlState", 2);
						intent.putExtra("vid", deleteOffLineList.get(i).getVid());
						startService(intent);
					}

					File file = new File(getLocalUrl(DownMangerVideoPlayActivity.this, deleteOffLineList.get(i).getVid()));
					file.delete(); // 删除本地文件
				}
			}
			handler.sendEmptyMessage(DELETE_SUCCESS);

		}
	};

	// videodownloadService刷新数据或更新列表接收器
	private BroadcastReceiver videoOffLineRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// Refreshes happen only outside edit mode. The two refresh actions apply only on the
			// unfinished tab, while offlinesuccess reloads whichever tab is shown.
			if (!editStateBoolean) { // 非编辑状态
				if (!wanchengshuaxinBoolean) {
					if (action.equals("com.ht.service.offlinerefresh")) { // 状态改变刷新receiver

						refreshOfflineListData();
						adapterDdZt.setVideoList(videoOffLineDetails);
						adapterDdZt.notifyDataSetChanged();
					}

					if (action.equals("com.ht.service.offlinerefreshInsterDD")) { // 加入等待列表刷新

						refreshOfflineListData();
						adapterDdZt.setVideoList(videoOffLineDetails);
						adapterDdZt.notifyDataSetChanged();
					}
				}

				if (action.equals("com.ht.service.offlinesuccess")) {
					refreshOfflineListData();
					adapterDdZt.setVideoList(videoOffLineDetails);
					adapterDdZt.notifyDataSetChanged();
				}
			}

		}
	};

	// 注册广播接收器
	private void initBrodcastReceiver() {

		// Called from onResume and paired with unregisterReceiver in onPause; unregistering a
		// receiver that is not registered throws IllegalArgumentException, so the two must stay in
		// step.
		IntentFilter receiverIntentFilters = new IntentFilter();
		receiverIntentFilters.addAction("com.ht.service.offlinerefresh"); // 刷新课件列表
		receiverIntentFilters.addAction("com.ht.service.offlinerefreshInsterDD"); // 刷新课件列表
		receiverIntentFilters.addAction("com.ht.service.offlinesuccess"); // 刷新课件完成列表
		registerReceiver(videoOffLineRefreshReceiver, receiverIntentFilters);

	}

	// 发送提示信息
	private void makeToast(String toastMsg) {
		toast = Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT);
		toast.show();
	}

	private String getDownLoadLocalUrl(String vid) {
		// Fallback location: SdCard.getTestVideoPath() followed by "/" and the vid.
		String localUrl = new StringBuilder(SdCard.getTestVideoPath()).append("/").append(vid).toString();
		return localUrl;
	}

	// 得到vid对应的文件存储路径
	private String getLocalUrl(Context context, String vid) {

		// environment2 is tried only when environment1 is null. If the chosen base has no
		// "/Android/data/CC/tempVideo/" directory, the download-service path is used. Example:
		// base "/mnt/a" with that directory gives "/mnt/a/Android/data/CC/tempVideo/v1" for vid
		// "v1", because File drops the trailing slash.
		if (SharedTool.getInstance().readEnvironment(context, "environment1") != null) {
			// 读取手机内部存储卡
			String path = new StringBuilder(SharedTool.getInstance().readEnvironment(context, "environment1")).append("/Android/data/CC/tempVideo/").toString();

			File fPath = new File(path);

			if (fPath.isDirectory()) {
				StringBuffer sBufferUrl = new StringBuffer(fPath.getPath());
				sBufferUrl.append("/").append(vid);
				return sBufferUrl.toString();
			}
		} else if (SharedTool.getInstance().readEnvironment(context, "environment2") != null) {
			String path = new StringBuilder(SharedTool.getInstance().readEnvironment(context, "environment2")).append("/Android/data/CC/tempVideo/").toString();

			File fPath = new File(path);

			if (fPath.isDirectory()) {
				StringBuffer sBufferUrl = new StringBuffer(fPath.getPath());
				sBufferUrl.append("/").append(vid);
				return sBufferUrl.toString();
			}
		}

		// environment1/2 没有地方写入，用下载服务保存的位置
		return getDownLoadLocalUrl(vid);
	}

	// 通过vid删除文件
	private void deleteFileByVid(String vid) {
		// Removes the database row first, then the file at the path getLocalUrl resolves.
		helper.deleteVideoByVid(vid);

		File file = new File(getLocalUrl(this, vid));
		file.delete();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with initBrodcastReceiver in onResume, so no list refreshes arrive while the
		// screen is paused.
		unregisterReceiver(videoOffLineRefreshReceiver);

		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads with the progress overlay each time the screen returns, since downloads may have
		// moved on while it was hidden.
		this.refreshOfflineListData();
		this.adapterDdZt.setVideoList(videoOffLineDetails);
		this.adapterDdZt.notifyDataSetChanged();
		this.initBrodcastReceiver(); // 广播接收者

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

	// 点击返回键直接跳会课程回放界面
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean returnSuper = false;
		// Back key-down closes edit mode if it is open, otherwise finishes with the same result as
		// the back button; super is not called for it, and every other event, back key-up
		// included, goes to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (editStateBoolean) {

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
				Intent intent = new Intent();
				intent.setClass(DownMangerVideoPlayActivity.this, ClassCenterVideoPlayActivity.class);
				setResult(Constant.INTENT_TO_DOWNLOADMANGER_BACK, intent);
				finish();
			}
		} else {
			returnSuper = super.dispatchKeyEvent(event);
		}
		return returnSuper;

	}

	// 获取加密参数后的url
	private String getEncryptUrl() {
		String httpreqaddressString = getString(R.string.url_offline_video_validate);
		// The plaintext "userid=U&classid=C" is URL-encoded as UTF-8 and then encrypted with
		// TripleDES.keyEncrypt before being appended to the base URL. Example: ids 12 and 7 encode
		// to "userid%3D12%26classid%3D7". If the encoding throws, the base URL is returned alone.
		String plaintext = "userid=" + userIdYanZheng + "&classid=" + classIdYanZheng;
		try {
			httpreqaddressString += TripleDES.keyEncrypt(URLEncoder.encode(plaintext, "utf8"));
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, e.getMessage());
		}
		return httpreqaddressString;
	}

}
