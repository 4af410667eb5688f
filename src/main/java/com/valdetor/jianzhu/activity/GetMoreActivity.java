/*
 * Shows a list of courses fetched in the background, choosing the request URL and the parser from
 * the intent's "type" and "BK" extras. onCreate reads the extras, wires the views and calls
 * init(). init() shows the loading overlay, queues a request on the shared thread pool and creates
 * three adapters. The handler gets CONTENT_END on the main thread and binds one adapter by BK:
 * BanCi_Only rows for "bc", KeMu_Only for "km", Course otherwise. CONNECT_ERROR shows a retry view
 * instead. The isloading flag is set by initNetLoading and cleared by the handler, and it keeps a
 * second loading overlay from being added while one is shown.
 */
package com.valdetor.jianzhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.avos.avoscloud.AVAnalytics;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.adapter.GetCourseAdapter;
import com.valdetor.jianzhu.adapter.GetMoreAdapter;
import com.valdetor.jianzhu.adapter.GetMore_KeMuAdapter;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.json.OpenKeMuDetailParse;
import com.valdetor.jianzhu.model.BanCi_Only;
import com.valdetor.jianzhu.model.Course;
import com.valdetor.jianzhu.model.KeMu_Only;
import com.valdetor.jianzhu.net.ServerShopHttp;
import com.valdetor.jianzhu.util.ImageAsys;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.UserUtil;
import com.valdetor.jianzhu.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Map;

/**
 * 更多课程
 * 
 */
public class GetMoreActivity extends BaseActivity {
	private ListView listView;
	private GetCourseAdapter courseAdapter;
	private GetMore_KeMuAdapter kemuAdapter;
	private GetMoreAdapter mAdapter;
	private DisplayImageOptions options;
	private RelativeLayout mLayout;
	private Button mHot, mNew, mPrice;
	private LinearLayout mLinearLayout;

	private Handler mHandler;
	private String typeString;
	private String mPage = "0";
	private boolean isPriceUp = false;
	/**
	 * True from the moment initNetLoading adds the loading overlay until the handler clears the
	 * overlays, so repeated init() calls add the overlay only once.
	 */
	private boolean isloading = false;
	private String orderSubject = "1";
	/**
	 * Sort key appended as the "by" parameter by getURL for the "nomal" type. It starts at "rq",
	 * and the three sort buttons set it to "jg", "rq" or "ks".
	 */
	private String keywords = "rq";
	private String ordertype;
	private String url;
	/**
	 * Read from the "bcid" extra, or -1 when the extra is absent. It is sent as either the bcid or
	 * the kmid parameter, depending on BK.
	 */
	private int bcid;
	/**
	 * Mode string from the "BK" extra. init, getList, the URL builders, the handler and
	 * onItemClick all branch on it, so all of them must agree on the same value.
	 */
	private String BK = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hidebtn_right();
		setContentLayout(R.layout.getmore_activity);
		bcid = getIntent().getIntExtra("bcid", -1);
		url = getIntent().getStringExtra("url");
		BK = getIntent().getStringExtra("BK");

		// initFindView must come before init and initListener, which use the views. initHandler
		// must come before init(), because init() queues a request that posts to mHandler.
		initFindView();
		initHandler();
		initLoading(getApplicationContext());
		initListener();
		init();
		// Assigned after init() has queued the request. The handler reads options only when
		// CONTENT_END is processed on the main thread, and that cannot happen before onCreate
		// returns.
		options = ImageAsys.getInstance().init(R.drawable.smallclass_def);
		ArchitectureApplication.getInstance().addActivity(this);
	}

	/**
	 * Runs on first show, again after each sort button and again when the retry view is touched.
	 * Each run starts a new background request, and the result arrives in the handler as
	 * CONTENT_END.
	 */
	private void init() {
		initNetLoading();
		Intent intent = getIntent();
		typeString = intent.getStringExtra("type");
		intent.getStringExtra("title");
		setTitle("课程列表");
		if (!isNull(typeString)) {
			if ("local".equals(typeString)) {
				SharedTool tool = SharedTool.getInstance();
				// readExam's array is read as tid at index 0 and kid at index 1, but getRelevant
				// takes kid first.
				Object[] use = tool.readExam(this);
				int tid = (Integer) use[0];
				int kid = (Integer) use[1];
				mLinearLayout.setVisibility(View.GONE);
				// For "bc" and "km", getRelevant is given the parameter name "bcid" or "kmid".
				// Both branches pass the same bcid field as the value.
				if (BK.equals("bc")) {
					String bc = "bcid";
					getRelevant(kid, tid, bcid, bc);
				} else if (BK.equals("km")) {
					String bc = "kmid";
					getRelevant(kid, tid, bcid, bc);
				} else {
					String mIDString = intent.getStringExtra("id");
					String mFlagString = intent.getStringExtra("flag");
					// Any other BK uses getLocalURL, which builds its URL from url and bcid only,
					// without the flag and id extras.
					getLocalRequest(mFlagString, mIDString);
				}
			} else if ("nomal".equals(typeString)) {
				// A "search" BK hides the sort bar and always sorts by "jg". Otherwise the bar
				// stays visible and the current keywords decides the sort.
				if (BK.equals("search")) {
					mLinearLayout.setVisibility(View.GONE);
					getNomalRequest("jg");
				} else {
					mLinearLayout.setVisibility(View.VISIBLE);
					getNomalRequest(keywords);
				}
			} else if ("teacher".equals(typeString)) {
				String mIDString = intent.getStringExtra("id");
				String mFlagString = intent.getStringExtra("flag");
				// The area id comes from the user's stored area map. getAreaURL builds its URL
				// from url and bcid with the sort fixed to "jg".
				getAreaRequest(mFlagString, mIDString, (String) UserUtil
						.getUserArea(getApplicationContext()).get("id"));
			}
			// The adapters are created after the request has been queued. The handler uses them
			// only once the CONTENT_END message is processed on the main thread.
			mAdapter = new GetMoreAdapter(getApplicationContext());
			kemuAdapter = new GetMore_KeMuAdapter(getApplicationContext());
			courseAdapter = new GetCourseAdapter(getApplicationContext());
		}
	}

	@Override
	public void onClick(View v) {
		// Each sort button resets the other buttons' backgrounds through changeBtn, stores its key
		// and re-runs init(), so the list is fetched again. Example: tapping more_new sets
		// keywords to "ks", so a "nomal" list with BK "km" and bcid 5 requests url +
		// "&kmid=5&by=ks".
		switch (v.getId()) {
		case R.id.category_btn:
			onBackPressed();
			break;
		case R.id.more_price:
			changeBtn(v);
			keywords = "jg";
			mPrice.setBackgroundResource(R.drawable.pricedown);
			init();
			break;
		case R.id.more_hot:
			changeBtn(v);
			keywords = "rq";
			init();
			break;
		case R.id.more_new:
			changeBtn(v);
			keywords = "ks";
			mNew.setBackgroundResource(R.drawable.new_down);
			init();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	/**
	 * The four request helpers share one pattern: build the URL on the calling thread, then give
	 * parserRunnable the handler and that URL to run on the thread pool.
	 */
	private void getNomalRequest(String keyWords) {
		ThreadPoolWrap.getThreadPool().executeTask(
				parserRunnable(mHandler, getURL(keyWords)));
	}

	private void getRelevant(int kid, int tid, int bcid, String bk) {
		ThreadPoolWrap.getThreadPool().executeTask(
				parserRunnable(mHandler, getRelevantCount(kid, tid, bcid, bk)));
	}

	private void getLocalRequest(String flag, String id) {
		ThreadPoolWrap.getThreadPool().executeTask(
				parserRunnable(mHandler, getLocalURL(flag, id)));
	}

	private void getAreaRequest(String flag, String id, String area) {
		ThreadPoolWrap.getThreadPool().executeTask(
				parserRunnable(mHandler, getAreaURL(flag, id, area)));
	}

	// 关联课程的URL
	private String getRelevantCount(int kid, int tid, int bcid, String bk) {
		// The bk argument is the parameter name, "bcid" or "kmid", chosen in init().
		ServerShopHttp shttp = new ServerShopHttp();
		return shttp.getRelevant_Count(kid, tid, bcid, bk);
	}

	private String getLocalURL(String flag, String id) {
		Log.e("BK", "BK = " + BK);
		// Every branch starts from url; String.valueOf turns a null url into "null". The id is
		// appended as bcid only for "bc" and as kmid otherwise, followed by "&xg=yes". Example:
		// url "u?a=1", BK "km", bcid 7 gives "u?a=1&kmid=7&xg=yes".
		StringBuffer mStringBuffer = null;
		if (BK.equals("bc")) {
			mStringBuffer = new StringBuffer(String.valueOf(url));
			mStringBuffer.append("&bcid=");
			mStringBuffer.append(bcid);
			mStringBuffer.append("&xg=yes");
		} else if (BK.equals("km")) {
			mStringBuffer = new StringBuffer(String.valueOf(url));
			mStringBuffer.append("&kmid=");
			mStringBuffer.append(bcid);
			mStringBuffer.append("&xg=yes");
		} else if (BK.equals("hot")) {
			mStringBuffer = new StringBuffer(String.valueOf(url));
			mStringBuffer.append("&kmid=");
			mStringBuffer.append(bcid);
			mStringBuffer.append("&xg=yes");
		} else {
			mStringBuffer = new StringBuffer(String.valueOf(url));
			mStringBuffer.append("&kmid=");
			mStringBuffer.append(bcid);
			mStringBuffer.append("&xg=yes");
		}
		return mStringBuffer.toString();
	}

	private String getURL(String keyWords) {
		// Same shape as getLocalURL, but it appends "&by=" and the sort key instead of "&xg=yes".
		// Example: BK "bc", bcid 3 and keyWords "rq" give url + "&bcid=3&by=rq".
		StringBuffer mStringBuffer = null;
		if (BK.equals("bc")) {
			mStringBuffer = new StringBuffer(String.valueOf(url));
			mStringBuffer.append("&bcid=");
			mStringBuffer.append(bcid);
			mStringBuffer.append("&by=");
			mStringBuffer.append(keyWords);
		} else if (BK.equals("km")) {
			mStringBuffer = new StringBuffer(String.valueOf(url));
			mStringBuffer.append("&kmid=");
			mStringBuffer.append(bcid);
			mStringBuffer.append("&by=");
			mStringBuffer.append(keyWords);
		} else if (BK.equals("hot")) {
			mStringBuffer = new StringBuffer(String.valueOf(url));
			mStringBuffer.append("&kmid=");
			mStringBuffer.append(bcid);
			mStringBuffer.append("&by=");
			mStringBuffer.append(keyWords);
		} else {
			mStringBuffer = new StringBuffer(String.valueOf(url));
			mStringBuffer.append("&kmid=");
			mStringBuffer.append(bcid);
			mStringBuffer.append("&by=");
			mStringBuffer.append(keyWords);
		}
		return mStringBuffer.toString();
	}

	private String getAreaURL(String flag, String id, String area) {
		// Builds the same URL as getURL, with the sort key fixed to "jg".
		StringBuffer mStringBuffer = null;
		if (BK.equals("bc")) {
			mStringBuffer = new StringBuffer(String.valueOf(url));
			mStringBuffer.append("&bcid=");
			mStringBuffer.append(bcid);
			mStringBuffer.append("&by=");
			mStringBuffer.append("jg");
		} else if (BK.equals("km")) {
			mStringBuffer = new StringBuffer(String.valueOf(url));
			mStringBuffer.append("&kmid=");
			mStringBuffer.append(bcid);
			mStringBuffer.append("&by=");
			mStringBuffer.append("jg");
		} else if (BK.equals("hot")) {
			mStringBuffer = new StringBuffer(String.valueOf(url));
			mStringBuffer.append("&kmid=");
			mStringBuffer.append(bcid);
			mStringBuffer.append("&by=");
			mStringBuffer.append("jg");
		} else {
			mStringBuffer = new StringBuffer(String.valueOf(url));
			mStringBuffer.append("&kmid=");
			mStringBuffer.append(bcid);
			mStringBuffer.append("&by=");
			mStringBuffer.append("jg");
		}
		return mStringBuffer.toString();
	}

	@Override
	void initFindView() {
		mHot = (Button) findViewById(R.id.more_hot);
		mNew = (Button) findViewById(R.id.more_new);
		mPrice = (Button) findViewById(R.id.more_price);
		mLayout = (RelativeLayout) findViewById(R.id.jiangzuo_layout);
		listView = (ListView) findViewById(R.id.more_list);
		mLinearLayout = (LinearLayout) findViewById(R.id.type_layout);
		listView.setDividerHeight(0);
	}

	@Override
	void initListener() {
		mHot.setOnClickListener(this);
		mNew.setOnClickListener(this);
		mPrice.setOnClickListener(this);
		getbtn_left().setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// The retry view uses a touch listener, so onTouch re-runs init() when that view is
		// touched.
		getRegain().setOnTouchListener(this);
	}

	/**
	 * Sets the other buttons' backgrounds, plus mHot's own when mHot is tapped. The price and new
	 * buttons get their own pressed look afterwards in onClick.
	 */
	private void changeBtn(View view) {
		if (view == mPrice) {
			mNew.setBackgroundResource(R.drawable.newdown);
			mHot.setBackgroundResource(R.drawable.hotdown);
		}
		if (view == mNew) {
			mPrice.setBackgroundResource(R.drawable.pricenonel);
			mHot.setBackgroundResource(R.drawable.hotdown);
		}
		if (view == mHot) {
			mPrice.setBackgroundResource(R.drawable.pricenonel);
			mHot.setBackgroundResource(R.drawable.hotpass);
			mNew.setBackgroundResource(R.drawable.newdown);
		}
	}

	@Override
	void initHandler() {
		// Created without a Looper on the main thread during onCreate, so it handles messages
		// posted from the pool threads on the UI thread.
		mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// CONNECT_ERROR replaces any overlay with the retry view and releases the loading
				// guard. Touching that view re-runs init().
				case CONNECT_ERROR:
					removeAllView();
					isloading = false;
					mLayout.addView(getRegain(), Utils
							.getRelativeLayoutParams());
					break;
				case CONTENT_END:
					// Each cast must match the element type getList produced for the same BK.
					if (BK.equals("bc")) {
						ArrayList<BanCi_Only> list = (ArrayList<BanCi_Only>) msg.obj;
						// 先清掉所有覆盖层再按需加上无数据视图，并放开加载标记，下次 init() 可再显示等待层
						removeAllView();
						// A null list adds the no-data view, but the null list is still handed to
						// the adapter.
						if (list == null) {
							mLayout.addView(getNodata(), Utils
									.getRelativeLayoutParams());
						}
						isloading = false;
						mAdapter.setOpenClassDetailList(list);
						mAdapter.setOptions(options, imageLoader);
						listView.setAdapter(mAdapter);
					} else if (BK.equals("km")) {
						ArrayList<KeMu_Only> list = (ArrayList<KeMu_Only>) msg.obj;
						removeAllView();
						if (list == null) {
							mLayout.addView(getNodata(), Utils
									.getRelativeLayoutParams());
						}
						isloading = false;
						kemuAdapter.setOpenClassDetailList(list);
						kemuAdapter.setOptions(options, imageLoader);
						listView.setAdapter(kemuAdapter);
					} else {
						ArrayList<Course> list = (ArrayList<Course>) msg.obj;
						removeAllView();
						if (list == null) {
							mLayout.addView(getNodata(), Utils
									.getRelativeLayoutParams());
						}
						isloading = false;
						courseAdapter.setOpenClassDetailList(list);
						courseAdapter.setOptions(options, imageLoader);
						listView.setAdapter(courseAdapter);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	ArrayList<? extends Object> getList(String jsonString) {
		// Chooses the parser by BK: "bc" uses getBanCi, "km" uses getKeMu, and anything else,
		// "search" included, uses getCourse.
		ArrayList list = null;
		OpenKeMuDetailParse banci_kemu = new OpenKeMuDetailParse();
		if (BK.equals("bc")) {
			@SuppressWarnings("unchecked")
			ArrayList<BanCi_Only> list_banci = banci_kemu.getBanCi(jsonString);
			list = list_banci;
		} else if (BK.equals("km")) {
			@SuppressWarnings("unchecked")
			ArrayList<KeMu_Only> list_kemu = banci_kemu.getKeMu(jsonString);
			list = list_kemu;
		} else {
			if (BK.equals("search")) {
				list = banci_kemu.getCourse(jsonString);
			} else {
				list = banci_kemu.getCourse(jsonString);
			}
		}
		return list;
	}

	@Override
	Map<String, ? extends Object> getMap(String jsonString) {

		// Produces no map; this screen works only with the list from getList.
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// For "bc" and "km", the adapter list holds wrappers, and rows come from the first
		// wrapper's getData(). For courses, position indexes the list directly. Example: tapping
		// row 2 in "km" mode reads get(0).getData().get(2).getKcid().
		int id;
		if (BK.equals("bc")) {
			// Returns early when a tap arrives before CONTENT_END has given the adapter a list.
			if (mAdapter == null || mAdapter.getOpenClassDetailList() == null)
				return;
			id = mAdapter.getOpenClassDetailList().get(0).getData().get(
					position).getKcid();
		} else if (BK.equals("km")) {
			if (kemuAdapter == null
					|| kemuAdapter.getOpenClassDetailList() == null)
				return;
			id = kemuAdapter.getOpenClassDetailList().get(0).getData().get(
					position).getKcid();
		} else {
			if (courseAdapter == null
					|| courseAdapter.getOpenClassDetailList() == null)
				return;
			id = courseAdapter.getOpenClassDetailList().get(position).getKcid();
		}
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("id", id);
		// Only the "nomal" type sends the isClasses extra to the detail screen.
		if (typeString.equals("nomal")) {
			intent.putExtra("isClasses", "nomal");
		}
		intent.putExtra("BK", BK);
		intent.setClass(getApplicationContext(), BuyClassDetial.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	void initNetLoading() {
		// Repeated calls do nothing while isloading is true. The handler resets the flag on
		// CONTENT_END or CONNECT_ERROR.
		if (!isloading) {
			mLayout.addView(getNetlLayout(), Utils.getRelativeLayoutParams());
			isloading = true;
		}

	}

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
	 * Removes the retry, loading and no-data overlays. removeViewInLayout does not request a
	 * layout pass, and it does nothing for a view that is not a child.
	 */
	void removeAllView() {
		mLayout.removeViewInLayout(getRegain());
		mLayout.removeViewInLayout(getNetlLayout());
		mLayout.removeViewInLayout(getNodata());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Clears the retry view before init() so that the loading overlay can take its place.
		// Returning false leaves the touch unconsumed.
		removeAllView();
		init();
		return false;
	}

}
