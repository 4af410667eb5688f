/*
 * Shows today's live broadcasts, read from a remote JSON feed, as a list, or a placeholder image
 * when there are none. onCreate binds the adapter to the shared liveTodayBeans list and then
 * starts the liveToday runnable on the thread pool. That runnable appends one bean per "result"
 * entry to the same list and posts a code to mHandler. On the UI thread, mHandler switches between
 * the list and the placeholder or shows a toast. Tapping a row opens WebViewActivity with that
 * row's link.
 */
package com.valdetor.jianzhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.adapter.LiveTodayAdapter;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.model.LiveTodayBean;
import com.valdetor.jianzhu.net.HttpBackFServiceData;
import com.valdetor.jianzhu.util.ImageAsys;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播界面
 */
public class LiveTodayActivity extends BasicActivity {

	private LiveTodayAdapter m_nAdapter;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * One list shared by the adapter, the background parser, the handler and the item click
	 * listener.
	 */
	private List<LiveTodayBean> liveTodayBeans;

	private ImageButton backButton;
	private TextView topTitle;
	private ImageView imageView;
	private ListView listViewContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_today_ui);
		// These options carry the placeholder drawable, and they reach the adapter in initEvent.
		options = ImageAsys.getInstance().init(R.drawable.live_today_temp);
		// Must exist before initEvent, because the adapter is built over this same list object.
		liveTodayBeans = new ArrayList<LiveTodayBean>();
		initView();
		initEvent();
		// The fetch runs off the UI thread and reports back through mHandler with message codes 6
		// (data), LIVE_TODAY_HANDLER_NO_DATA (nothing to show) or 8 (parse error).
		ThreadPoolWrap.getThreadPool().executeTask(liveToday);
		ArchitectureApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.back);
		topTitle = (TextView) findViewById(R.id.top_title);
		imageView = (ImageView) findViewById(R.id.no_live_today);
		listViewContent = (ListView) findViewById(R.id.live_today_content);
	}

	private void initEvent() {
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utility.isFastDoubleClick()) {
						finish();
					}
				}
			});
		}

		if (topTitle != null) {
			topTitle.setText("今日直播");
		}

		/** 今日直播 */
		if (listViewContent != null) {
			m_nAdapter = new LiveTodayAdapter(liveTodayBeans, this);
			// The adapter loads each row's image with the shared loader and these placeholder
			// options.
			m_nAdapter.setImageOptions(imageLoader, options);
			listViewContent.setAdapter(m_nAdapter);
		}

		listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The size check ignores clicks at positions the list does not hold, so with 3
				// beans a click at position 3 does nothing.
				if (liveTodayBeans.size() > position) {
					Intent intent = new Intent();
					intent.setClass(LiveTodayActivity.this, WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("linkUrl", liveTodayBeans.get(position).getLiveLink());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	private Runnable liveToday = new Runnable() {

		@Override
		public void run() {
			// Blocking network call, which is why this runs on a pool thread and not the UI
			// thread.
			final String temp = HttpBackFServiceData.getInstance().getLiveToday(
					"http://api.example/zhibo/url/zhibo_jianzhu.json");
			// A null or empty response is treated the same as an empty result array.
			if (temp != null && !temp.equals("")) {
				try {
					JSONObject mJsonObject = new JSONObject(temp);
					// Without a "result" key no message is sent, so the screen keeps its layout
					// defaults.
					if (mJsonObject.has("result")) {
						JSONArray result = mJsonObject.getJSONArray("result");
						if (result.length() > 0) {
							for (int i = 0; i < result.length(); i++) {
								LiveTodayBean liveTodayBean = new LiveTodayBean();
								JSONObject mmJsonObject = result.getJSONObject(i);
								// getString throws if a field is missing, which jumps to the catch
								// and sends 8, while beans added for earlier entries stay in the
								// list.
								liveTodayBean.setLiveId(mmJsonObject.getString("id"));
								liveTodayBean.setLiveImgePath(mmJsonObject.getString("path"));
								liveTodayBean.setLiveLink(mmJsonObject.getString("link"));
								liveTodayBean.setLiveTitle(mmJsonObject.getString("title"));
								liveTodayBeans.add(liveTodayBean);
							}
							// Sent once, after every entry has been appended.
							mHandler.sendEmptyMessage(6);
						} else {
							mHandler.sendEmptyMessage(Constant.LIVE_TODAY_HANDLER_NO_DATA);
						}

					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(8);
				}
			} else {
				mHandler.sendEmptyMessage(Constant.LIVE_TODAY_HANDLER_NO_DATA);
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The adapter gets the same list it already holds, after the placeholder is hidden and
			// the list is shown.
			case 6:
				/** 返回今日直播 */
				imageView.setVisibility(View.INVISIBLE);
				listViewContent.setVisibility(View.VISIBLE);
				m_nAdapter.setDataLiveToday(liveTodayBeans);
				break;
			// Code 7 shares the error toast with 8, but the runnable in this class never sends 7.
			case 7:
			case 8:
				Toast.makeText(LiveTodayActivity.this, "服务器繁忙或网络异常，检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			case Constant.LIVE_TODAY_HANDLER_NO_DATA:
				listViewContent.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/** 返回键关闭界面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and still passes the event on to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
