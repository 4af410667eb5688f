/*
 * Shows a two-level package list for a class id taken from the intent, and opens
 * DownLoadVideoActivity for a chosen lesson. onCreate queues a fetch of the second-level list, and
 * the runnable passes the response to ParseJsonMyClass. On LOAD_SECONDLIST_OK or
 * LOAD_THREELIST_OK, the handler reads the parsed list from ParseJsonMyClass, binds an adapter and
 * installs the matching item listener. Before a lesson screen starts, the chosen title, user id
 * and class id are written into Manager's static fields. censhu records which level was last
 * shown: 0, 1 or 3.
 */
package com.valdetor.jianzhu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.adapter.LessonAdapter;
import com.valdetor.jianzhu.adapter.Lessonadapter2;
import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.json.ParseJsonMyClass;
import com.valdetor.jianzhu.model.Lesson;
import com.valdetor.jianzhu.net.HttpBackFServiceData;
import com.valdetor.jianzhu.util.ThreadPoolWrap;

import java.util.ArrayList;
import java.util.List;

public class LessonActivity extends BasicActivity {
	private ListView listview;
	private LessonAdapter adapter;
	private Lessonadapter2 adapter2;
	private List<Lesson> data_lesson;
	private List<Lesson> data_lesson2;
	/**
	 * Starts as the "classid" extra, or -1 if absent. It is overwritten when a second-level row
	 * with sub-items is tapped, so message 34 later opens that row's class id.
	 */
	private int classid;
	private TextView topTitle;
	private ImageButton back;
	/**
	 * Static so that code outside this instance can post to it. The background runnables post
	 * CONNECT_ERROR when they fail or get no content.
	 */
	public static MHander mHander;
	private int censhu;
	private String userid, username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_lesson_ui);
		classid = getIntent().getIntExtra("classid", -1);
		userid = getIntent().getStringExtra("userid");
		username = getIntent().getStringExtra("username");
		mHander = new MHander();
		data_lesson = new ArrayList<Lesson>();
		initView();
		initEvent();
		// The handler and data_lesson are created above so that they exist before this task can
		// run and post messages.
		ThreadPoolWrap.getThreadPool().executeTask(runnable);

	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		topTitle = (TextView) findViewById(R.id.top_title);
		listview = (ListView) findViewById(R.id.lesson_detail_list);

	}

	private void initEvent() {
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if (topTitle != null) {
			topTitle.setText("套餐列表");
		}
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {

			try {

				String temp = HttpBackFServiceData.getInstance()
						.getMyClassSeconedList(String.valueOf(classid));
				// A null or empty response is reported as CONNECT_ERROR. A non-empty one goes to
				// jsonParse_secondList, and nothing else is posted from here.
				if (temp != null && !temp.equals("")) {
					ParseJsonMyClass.jsonParse_secondList(temp);
				} else {
					// 提示交给主线程
					mHander.sendEmptyMessage(Constant.CONNECT_ERROR);
				}
			} catch (Exception e) {
				mHander.sendEmptyMessage(Constant.CONNECT_ERROR);
			}
		}
	};

	/**
	 * Item listener for the third-level list. Each tap opens the lesson screen for the row of
	 * data_lesson2 at that position, with backone set to "zhengchang".
	 */
	private void listDown_one() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				Intent intent = new Intent();
				intent.setClass(LessonActivity.this,
						DownLoadVideoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("classId", data_lesson2.get(position)
						.getClassid());
				bundle.putString("title", data_lesson2.get(position)
						.getClasstitle());
				bundle.putString("from", "LessonActivity");
				Manager.lession = data_lesson2.get(position).getClasstitle();

				Manager.userid = String.valueOf(userid);
				Manager.backone = "zhengchang";
				Manager.classId = String.valueOf(data_lesson2.get(position)
						.getClassid());

				intent.putExtras(bundle);

				startActivity(intent);
			}
		});
	}

	/**
	 * A row whose getClasspresent() is above zero has sub-items, so the tap fetches the
	 * third-level list for it instead of opening a screen. Any other row opens
	 * DownLoadVideoActivity directly and also stores the user name in Manager.
	 */
	private void listDown_two() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				Intent mIntent = new Intent();
				if (data_lesson.get(position).getClasspresent() > 0) {
					// Written on the main thread before the task that reads it is queued.
					classid = data_lesson.get(position).getClassid();
					ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
						@Override
						public void run() {
							try {
								String Stringurl = HttpBackFServiceData
										.getInstance().getMyClassSeconedList(
												String.valueOf(classid));
								// Here only a null response is reported as CONNECT_ERROR; an empty
								// string is still passed to jsonParse_threeList.
								if (Stringurl != null) {
									ParseJsonMyClass.jsonParse_threeList(Stringurl);
								} else {
									mHander.sendEmptyMessage(Constant.CONNECT_ERROR);
								}
							} catch (Exception e) {
								mHander.sendEmptyMessage(Constant.CONNECT_ERROR);
							}
						}
					});
				} else {
					Manager.lession = data_lesson.get(position).getClasstitle();
					mIntent.setClass(LessonActivity.this,
							DownLoadVideoActivity.class);
					Bundle mBundle = new Bundle();

					mBundle.putInt("classId", data_lesson.get(position)
							.getClassid());

					Manager.backone = "zhengchang";
					Manager.userid = String.valueOf(userid);
					Manager.username = String.valueOf(username);
					Manager.classId = String.valueOf(data_lesson.get(position)
							.getClassid());
					mBundle.putString("from", "LessonActivity");
					mBundle.putString("title", data_lesson.get(position)
							.getClasstitle());
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
				}

			}
		});

	}

	@SuppressLint("HandlerLeak")
	public class MHander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// 查询套餐列表2成功
			case Constant.LOAD_SECONDLIST_OK:
				// The adapter is built before the null check. A null list then posts message 32,
				// which leads to setNoDataLoading, and no item listener is installed.
				data_lesson = ParseJsonMyClass.getmClassSecondInfoEntities();
				adapter = new LessonAdapter(LessonActivity.this, data_lesson);
				listview.setAdapter(adapter);
				if (data_lesson == null) {
					mHander.sendEmptyMessage(32);
				} else {
					censhu = 0;
					listDown_two();
				}
				break;

			// 查询套餐列表3
			case Constant.LOAD_THREELIST_OK:
				// Replaces the second-level adapter in the same ListView. listDown_one then swaps
				// the item listener, so taps read data_lesson2 from then on.
				data_lesson2 = ParseJsonMyClass.getmClassThreeInfoEntities();
				adapter2 = new Lessonadapter2(LessonActivity.this, data_lesson2);
				listview.setAdapter(adapter2);
				if (data_lesson2 == null) {
					mHander.sendEmptyMessage(32);
				} else {
					censhu = 1;
					listDown_one();
				}
				break;

			// Shows only a toast; the list and the item listener stay as they were.
			case Constant.CONNECT_ERROR:
				Toast.makeText(LessonActivity.this, "暂时无内容，请重试！",
						Toast.LENGTH_LONG).show();
				break;
			case Constant.LOAD_SECONDLIST_ERR:
				setNoDataLoading();
				break;
			// Message 32, LOAD_SECONDLIST_ERR and LOAD_DATA_ENPTY all go to setNoDataLoading.
			case 32:
				setNoDataLoading();
				break;
			case Constant.LOAD_DATA_ENPTY:
				setNoDataLoading();
				break;

			case 34:
				// Opens the lesson screen for the current classid, using the "title" extra of this
				// activity's intent, with backone set to "backone" instead of "zhengchang".
				censhu = 3;
				String title = getIntent().getStringExtra("title");
				Intent intent = new Intent();
				intent.setClass(LessonActivity.this,
						DownLoadVideoActivity.class);

				Bundle bundle = new Bundle();
				bundle.putInt("classId", classid);
				bundle.putString("title", title);

				Manager.lession = title;
				Manager.backone = "backone";
				Manager.userid = String.valueOf(userid);
				Manager.classId = String.valueOf(classid);
				bundle.putString("from", "LessonActivity");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}

		}
	}

	private void setNoDataLoading() {

	}
}
