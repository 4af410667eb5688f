/*
 * Runs the course-center screen: a sliding left menu lists exam subjects and the center list shows
 * the courses of the selected subject. onCreate builds views and adapters, creates the handler and
 * queues leftMenuRunable, which loads subjects from the network or local cache and posts 1003 or
 * 1004 to MnHander. The handler updates the menu adapter and queues classCenteRunnable, which
 * either requests courses online or parses cached JSON and posts HANDER_RIGHTDATA. Tapping a
 * subject goes through goMainUI, which saves the choice in SharedTool and runs classRunnable.
 * Background runnables read onlySubjects and SharedTool values that the main thread writes.
 */
package com.valdetor.jianzhu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.adapter.MainCenterContentAdapter;
import com.valdetor.jianzhu.adapter.MainSplashMenuAdapter;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.json.MyExamJsonParse;
import com.valdetor.jianzhu.model.ExamClassLesson;
import com.valdetor.jianzhu.model.ExamSubject;
import com.valdetor.jianzhu.model.SectionLesson;
import com.valdetor.jianzhu.model.TeacherInfo;
import com.valdetor.jianzhu.net.HttpBackFServiceData;
import com.valdetor.jianzhu.util.ImageAsys;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utility;
import com.valdetor.jianzhu.util.Utils;
import com.valdetor.jianzhu.widget.GuideView;
import com.valdetor.widget.util.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MainSplanActivity extends SlidingFragmentActivity {

	private RelativeLayout userCenter, localVideos, appSetting;
	// 暂时不要了

	private TextView topTitle; // 顶部的标题

	private ListView layoutMenuList; // 左侧菜单

	private LinearLayout content_linear;

	private TextView layoutMenuTopName; // 左侧菜单顶部title

	private ImageButton openLeft; // 打开左侧菜单的按钮

	/**
	 * Static field: each onCreate replaces it, so messages from any runnable reach the newest
	 * instance's handler.
	 */
	public static MnHander m_nHandler; // handler

	private ListView centerContentListView; // 右侧主listView

	private MainCenterContentAdapter m_nAdapter; // 右侧课程列表的适配器

	private RelativeLayout no_class;

	private MainSplashMenuAdapter myMenuAdapter; // 左侧menu

	private TextView add_zhibo;

	private List<View> listViews;

	private int[] arrayBanId;

	/**
	 * Reassigned on each HANDER_RIGHTDATA message; the item-click listener reads it to turn a row
	 * position into a course id.
	 */
	private List<ExamClassLesson> centerExamClassLessons; // 右侧数据源

	public List<TeacherInfo> teacherInfos;

	public ImageLoader imageLoader = ImageLoader.getInstance(); // 图片加载

	public DisplayImageOptions options; // 显示配置

	/**
	 * Created lazily by startProgressDialog and set to null by stopProgressDialog, so each start
	 * after a stop builds a new dialog.
	 */
	private CustomProgressDialog progressDialog;

	private TextView modyType;

	// 数据源定义开始
	private List<ExamSubject> onlySubjects; // 只有考试科目

	private ArrayList<String> titles; // 标题数组

	// 数据源定义结束

	private void startProgressDialog() {
		// An existing dialog is reused, so repeated starts before a stop show the same dialog
		// rather than stacking new ones.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setMessage("loading");

		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// Does nothing when no dialog exists, so the error and data messages can both call it
		// without checking.
		if (progressDialog != null) {
			progressDialog.setCancelable(false);
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts are set before the findViewById calls below, which look up views in the
		// center and the behind menu layout.
		setContentView(R.layout.layout_center);
		setBehindContentView(R.layout.layout_menu);
		listViews = new ArrayList<View>();
		teacherInfos = new ArrayList<TeacherInfo>();
		// Options and loader are prepared before initEvevntCenter hands them to the course
		// adapter.
		options = ImageAsys.getInstance().init(R.drawable.temp);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		initLeftView();
		initEventLeft();
		ArchitectureApplication.getInstance().addActivity(this); // 添加到销毁列表里面
		initCenterView();
		initEvevntCenter();
		initSlidingMenu();
		// Must exist before leftMenuRunable is queued below, because the runnable posts its result
		// to this field; the handler also relies on myMenuAdapter, built earlier in initEventLeft.
		m_nHandler = new MnHander();
		// Replaces the list the adapter was built with; the adapter gets new data only through
		// setRefshData in message HANDER_RIGHTDATA.
		centerExamClassLessons = new ArrayList<ExamClassLesson>();
		// Closed by either HANDER_RIGHTDATA or HANDER_RETURN_DATA_ERROR.
		startProgressDialog();
		// Starts the chain: subjects arrive as 1003 (online) or 1004 (offline), which then queue
		// classCenteRunnable, which ends in message HANDER_RIGHTDATA and closes the dialog.
		ThreadPoolWrap.getThreadPool().executeTask(leftMenuRunable); // 加载左侧menu
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 考试类型选择返回后重新加载左侧menu
		switch (resultCode) {
		// Result code INTENT_TO_SELECTTYPE_BACK is matched regardless of requestCode; any other
		// result leaves the menu as it is.
		case Constant.INTENT_TO_SELECTTYPE_BACK:
			// Reloading subjects also reruns the course load through 1003 or 1004, but without a
			// progress dialog.
			ThreadPoolWrap.getThreadPool().executeTask(leftMenuRunable);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initCenterView() {
		openLeft = (ImageButton) findViewById(R.id.openleft);
		topTitle = (TextView) findViewById(R.id.top_title);
		add_zhibo = (TextView) findViewById(R.id.add_zhibo);
		// 中间主界面
		centerContentListView = (ListView) findViewById(R.id.center_content_list);
		no_class = (RelativeLayout) findViewById(R.id.no_class);
		content_linear = (LinearLayout) findViewById(R.id.content_linear);
	}

	// 右侧课程点击之后跳转到视频播放界面
	public void goToVideoDownLoad(String classId) {
		// Only the network check gates the jump; the course id travels under the extra key
		// "classId".
		if (Utils.isNetConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("classId", classId);
			intent.setClass(MainSplanActivity.this, ClassCenterVideoPlayActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			Toast.makeText(this, "网络连接错误", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Passes every extra of the given bundle to VideoPlayActivity; unlike the classId overload, no
	 * slide animation is set.
	 */
	public void goToVideoDownLoad(Bundle bundle) {
		if (Utils.isNetConnected(this)) {
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(MainSplanActivity.this, VideoPlayActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, "网络连接错误", Toast.LENGTH_SHORT).show();
		}
	}

	private void initSlidingMenu() {
		// Shadow width and behind offset are in pixels; TOUCHMODE_MARGIN lets the menu be dragged
		// open only from the screen edge.
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidth(150);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffset(180);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	// 左侧菜单项
	private void initLeftView() {
		layoutMenuTopName = (TextView) findViewById(R.id.title_name);
		layoutMenuList = (ListView) findViewById(R.id.layout_menu_content);
		modyType = (TextView) findViewById(R.id.modyType);
	}

	/**
	 * Needs the views from initCenterView and the image options from onCreate, so it must run
	 * after both.
	 */
	private void initEvevntCenter() {

		topTitle.setText("课程中心");
		add_zhibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Quick repeated taps are dropped, so one tap cannot start LiveTodayActivity
				// twice.
				if (!Utility.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.setClass(MainSplanActivity.this, LiveTodayActivity.class);
					startActivity(intent);
				} else {
					return;
				}
			}
		});

		// 设置打开跟关闭左侧的view的事件

		openLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.isFastDoubleClick()) {
					toggle();
				}
			}
		});

		if (centerContentListView != null) {
			m_nAdapter = new MainCenterContentAdapter(this, centerExamClassLessons);
			m_nAdapter.setImageOption(options, imageLoader);
			centerContentListView.setAdapter(m_nAdapter);
			centerContentListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The list may have been replaced by a later HANDER_RIGHTDATA; a row past its
					// end is ignored.
					if (centerExamClassLessons.size() > position) {
						if (!Utility.isFastDoubleClick()) {
							goToVideoDownLoad(centerExamClassLessons.get(position).getId());
						}
					}
				}
			});
		}
	}

	// 左侧的菜单项,点击的效果！
	public void goMainUI(int position) {
		// 这里首先判断下网络！
		if (Utils.isNetConnected(this)) {
			// Positions index onlySubjects, the same list the menu adapter shows; a position past
			// its end does nothing.
			if (position < onlySubjects.size()) {
				// The choice is saved first because classRunnable reads the subject id back from
				// SharedTool instead of receiving it.
				SharedTool.getInstance().writeExamSubjects(this, onlySubjects.get(position).getName(),
						onlySubjects.get(position).getId());
				myMenuAdapter.setDataSelect(position);
				// Saved index is read by message 1004 to mark the selected subject when offline;
				// beyond the offline list size it marks none.
				SharedTool.getInstance().writeLiXianIndex(MainSplanActivity.this, position);
				toggle();
				// Closed by HANDER_RIGHTDATA or HANDER_RETURN_DATA_ERROR once classRunnable
				// finishes.
				startProgressDialog();
				ThreadPoolWrap.getThreadPool().executeTask(classRunnable);// 查找科目下的课程
			}
		} else {
			// Offline, the saved subject and index stay unchanged; only the error toast is shown.
			m_nHandler.sendEmptyMessage(Constant.HANDER_NET_ERROR);
		}

	}

	private void initEventLeft() {
		// Starts empty so the menu adapter has a list before the first 1003 or 1004 message
		// replaces it.
		onlySubjects = new ArrayList<ExamSubject>();
		if (layoutMenuList != null) {
			myMenuAdapter = new MainSplashMenuAdapter(this, onlySubjects);
			layoutMenuList.setAdapter(myMenuAdapter);
		}

		if (modyType != null) {
			modyType.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainSplanActivity.this, ExamTypeSelect.class);
					// The reply is matched by result code in onActivityResult, which reloads the
					// subjects.
					startActivityForResult(intent, Constant.INTENT_TO_SELECTTYPE);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MainTabActivity reads this shared state in onCreate and onRestart to pick its tab; 0
		// selects the first tab, the one hosting this activity.
		Manager.loginState = 0;
		if (layoutMenuTopName != null) {
			// Read on every resume, so a type chosen in ExamTypeSelect shows in the menu title on
			// return.
			HashMap<String, String> hashMap = SharedTool.getInstance().readExamTypeInfo(this);
			layoutMenuTopName.setText(hashMap.get("exam_type_name"));
		}
		if (!Utils.isNetConnected(this)) {
			createToast("网络错误,请检查网络连接");
		}

		// Paired with AVAnalytics.onPause in onPause so the analytics session covers only the
		// visible time.
		AVAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Uses the top of the visible display frame; when that is 0, it reads status_bar_height from
	 * the platform's internal dimension class by reflection, and returns 0 if that lookup throws.
	 */
	public int getStatusHeight(Activity activity) {
		int statusHeight = 0;
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusHeight = frame.top;
		if (0 == statusHeight) {
			Class<?> dimenClass;
			try {
				dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimen = dimenClass.newInstance();
				int heightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
				statusHeight = activity.getResources().getDimensionPixelSize(heightId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	/**
	 * Created with no looper argument in onCreate, so it runs on the main thread; background
	 * runnables post here to update views.
	 */
	public class MnHander extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// Codes: 1003 online subjects, 1004 offline subjects, HANDER_RIGHTDATA course list,
			// HANDER_RETURN_DATA_ERROR missing ids or list failed, HANDER_NET_ERROR no network on
			// subject click.
			switch (msg.what) {
			case 1003:
				// Replaces the field that background runnables read; the list may be null or
				// empty, and the adapter receives it as is.
				onlySubjects = (List<ExamSubject>) msg.obj;
				if (onlySubjects != null && !onlySubjects.isEmpty()) {
					// Online results always mark the first subject as selected and save it, so that
					// offline the same subject and its cached courses are shown.
					onlySubjects.get(0).setFlag(1);
					// Example: subjects A and B arrive; A gets flag 1, its name and id are saved,
					// and offline index 0 is stored.
					SharedTool.getInstance().writeExamSubjects(MainSplanActivity.this, onlySubjects.get(0).getName(),
							onlySubjects.get(0).getId());
					SharedTool.getInstance().writeLiXianIndex(MainSplanActivity.this, 0);
				}

				myMenuAdapter.setExamSubjects(onlySubjects);

				// Because onlySubjects is now non-empty, classCenteRunnable requests the first
				// subject's courses online.
				ThreadPoolWrap.getThreadPool().executeTask(classCenteRunnable);// 查找科目下的课程
				break;
			case Constant.HANDER_RIGHTDATA:
				stopProgressDialog();
				centerExamClassLessons = (List<ExamClassLesson>) msg.obj;
				// An empty or null list hides the content and shows the no_class view instead.
				if (centerExamClassLessons != null && !centerExamClassLessons.isEmpty()) {
					no_class.setVisibility(View.INVISIBLE);
					content_linear.setVisibility(View.VISIBLE);
					// The banner view gets the first course only when at least one exists, so
					// get(0) cannot run on an empty list.
					m_nAdapter.setRefshData(centerExamClassLessons);
					((GuideView) findViewById(R.id.content_pager)).setData(centerExamClassLessons.get(0)); // 广告
				} else {
					// 没有课程时显示空页面
					content_linear.setVisibility(View.INVISIBLE);
					no_class.setVisibility(View.VISIBLE);
				}
				break;
			case Constant.HANDER_RETURN_DATA_ERROR:
				stopProgressDialog();
				Toast.makeText(MainSplanActivity.this, "网络连接错误，请检查你的网络", Toast.LENGTH_SHORT).show();
				break;
			case Constant.HANDER_NET_ERROR:
				Toast.makeText(MainSplanActivity.this, "网络连接错误，请检查你的网络", Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				onlySubjects = (List<ExamSubject>) msg.obj;
				if (onlySubjects != null && !onlySubjects.isEmpty()) {
					// Index saved by goMainUI or the last 1003 message.
					int satartIndex = SharedTool.getInstance().readLiXianIndex(MainSplanActivity.this);
					// An index saved online may lie beyond a shorter cached list; then none is marked.
					if (satartIndex < onlySubjects.size()) {
						onlySubjects.get(satartIndex).setFlag(1);
					}
				}
				myMenuAdapter.setExamSubjects(onlySubjects);
				ThreadPoolWrap.getThreadPool().executeTask(classCenteRunnable);// 查找科目下的课程
				break;
			}
		}
	}

	// 左侧的list
	private Runnable leftMenuRunable = new Runnable() {

		@Override
		public void run() {
			HashMap<String, String> hashMap = SharedTool.getInstance().readExamTypeInfo(MainSplanActivity.this);
			Log.e("temp_temp", hashMap.get("tid"));
			// Network state is checked once here; the message code tells the handler which source
			// the list came from.
			if (Utils.isNetConnected(MainSplanActivity.this)) {
				List<ExamSubject> onlyOneSubjects = new ArrayList<ExamSubject>();
				onlyOneSubjects = HttpBackFServiceData.getInstance().getExamSubject(hashMap.get("tid"));
				Message message = Message.obtain();
				message.obj = onlyOneSubjects;
				message.what = 1003;
				m_nHandler.sendMessage(message);
			} else {
				List<ExamSubject> onlyOneSubjects = new ArrayList<ExamSubject>();
				onlyOneSubjects = HttpBackFServiceData.getInstance().getLocalExamSubject(hashMap.get("tid"));
				Message message = Message.obtain();
				message.obj = onlyOneSubjects;
				message.what = 1004;
				m_nHandler.sendMessage(message);
			}

		}
	};

	// 右侧课程的list

	private Runnable classCenteRunnable = new Runnable() {

		@Override
		public void run() {
			HashMap<String, String> hashMapType = SharedTool.getInstance().readExamTypeInfo(MainSplanActivity.this);
			String category_id = hashMapType.get("tid"); // 获得分类ID
			String year_id = hashMapType.get("kid"); // 获取考试类型的ID，用于查巡
															// 比如国家二级-2011-2012
			String subject_id = SharedTool.getInstance().readExamSubjectsMap(MainSplanActivity.this)
					.get("kmid"); // 获得科目Id
			if (Utils.isNetConnected(MainSplanActivity.this)) {
				// Online, the saved kmid is used only when onlySubjects is null or empty. Example:
				// tid "3", kid "9", no subjects and empty kmid give HANDER_RETURN_DATA_ERROR; with
				// subjects loaded, kmid is ignored.
				if (category_id.equals("") || year_id.equals("") || onlySubjects == null || onlySubjects.isEmpty()) {
					if (category_id.equals("") || year_id.equals("") || subject_id.equals("")) {
						m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_DATA_ERROR);
						return;
					} else {
						// No message is posted on this online path by this runnable.
						HttpBackFServiceData.getInstance().getPiLiangCourse(category_id, subject_id, year_id);
					}
				} else {
					if (onlySubjects != null) {
						// 这里加载 覆盖掉subject_id ，如果这个model里面有多个科目，就取第一个科目
						HttpBackFServiceData.getInstance().getPiLiangCourse(category_id,
								onlySubjects.get(0).getId(), year_id);
					}

				}
			} else {
				// Cache file key joins category and subject ids, for example tid "12" and kmid "7"
				// give "12_7"; the parsed list goes to HANDER_RIGHTDATA, where an empty one shows
				// no_class.
				String temp = Utils.getLocalCatche(Utils.getfileIsExistsPath(category_id + "_" + subject_id));
				List<ExamClassLesson> examClassLessons = new ArrayList<ExamClassLesson>();
				examClassLessons = MyExamJsonParse.getInsatnce().parseExamClassLessons(temp);
				Message message = Message.obtain();
				message.obj = examClassLessons;
				message.what = Constant.HANDER_RIGHTDATA;
				m_nHandler.sendMessage(message);
			}

		}
	};

	// 右侧课程的list 用于科目的切换的时候

	private Runnable classRunnable = new Runnable() {

		@Override
		public void run() {
			// Unlike classCenteRunnable, this always uses the saved kmid written by goMainUI and
			// never reads onlySubjects.
			HashMap<String, String> hashMapType = SharedTool.getInstance().readExamTypeInfo(MainSplanActivity.this);
			String category_id = hashMapType.get("tid"); // 获得分类ID
			String year_id = hashMapType.get("kid"); // 获取考试类型的ID，用于查巡
			// 比如国家二级-2011-2012
			String subject_id = SharedTool.getInstance().readExamSubjectsMap(MainSplanActivity.this)
					.get("kmid"); // 获得科目Id

			if (Utils.isNetConnected(MainSplanActivity.this)) {
				// All three ids must be non-empty online; otherwise the error message closes the
				// dialog and shows a toast.
				if (category_id.equals("") || year_id.equals("") || subject_id.equals("")) {
					m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_DATA_ERROR);
					return;
				} else {
					HttpBackFServiceData.getInstance().getPiLiangCourse(category_id, subject_id, year_id);
				}
			} else {
				// 离线的时候！
				String temp = Utils.getLocalCatche(Utils.getfileIsExistsPath(category_id + "_" + subject_id));
				List<ExamClassLesson> examClassLessons = new ArrayList<ExamClassLesson>();
				examClassLessons = MyExamJsonParse.getInsatnce().parseExamClassLessons(temp);
				Message message = Message.obtain();
				message.obj = examClassLessons;
				message.what = Constant.HANDER_RIGHTDATA;
				m_nHandler.sendMessage(message);
			}

		}
	};

	// 数据存储相关
	public class HolderClass {

		public int index = 0;
		public String kcmid = "";
		public String content = "";
		public String imagUrl = "";
		public List<SectionLesson> sectionLessons = new ArrayList<SectionLesson>();
		public List<TeacherInfo> teacherInfos = new ArrayList<TeacherInfo>();

	}

	private void createToast(String content) {
		// Uses a custom centered layout with long duration, unlike the plain toasts in the
		// handler.
		View layout = LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
		TextView text = (TextView) layout.findViewById(R.id.text_toast);
		text.setText(content);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
