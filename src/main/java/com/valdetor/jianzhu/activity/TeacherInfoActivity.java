/*
 * Shows one teacher's name, title and HTML description, which arrive in the launching intent's
 * extras "teacher_name", "teacher_title" and "teacher_info". onCreate binds the views, enables
 * JavaScript in the WebView and reads the extras. onStart then writes them into the views, so they
 * are applied again each time the screen starts. Both the back button and the hardware back key
 * finish the activity.
 */
package com.valdetor.jianzhu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.util.Utility;

/**
 * 教师详情
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class TeacherInfoActivity extends BasicActivity {

	private TextView top_title;
	private ImageButton back;
	private WebView teacher_info;
	private TextView teacher_title;
	private TextView teacher_name;
	private Bundle mBundle;
	private String teacher_NameString;
	private String teacher_infoString;
	private String teacher_titleString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_info_ui);
		ArchitectureApplication.getInstance().addActivity(this);

		initView();
		initEvent();

		mBundle = getIntent().getExtras();
		// Without extras the three strings stay null; TextView.setText shows null as empty text.
		if (mBundle != null) {
			teacher_NameString = mBundle.getString("teacher_name");
			teacher_infoString = mBundle.getString("teacher_info");
			teacher_titleString = mBundle.getString("teacher_title");
		}
	}

	private void initData() {
		if (top_title != null) {
			top_title.setText("教师详情");
		}

		if (teacher_info != null) {
			// The HTML string is loaded as it is, so "%" and "#" in it are text, not URL escapes or
			// a fragment.
			teacher_info.loadDataWithBaseURL(null, teacher_infoString, "text/html", "UTF-8",
					null);
		}

		if (teacher_name != null) {
			teacher_name.setText(teacher_NameString);
		}
		if (teacher_title != null) {
			teacher_title.setText(teacher_titleString);
		}
	}

	private void initView() {
		teacher_title = (TextView) findViewById(R.id.teacher_title);
		teacher_name = (TextView) findViewById(R.id.teacher_name);
		back = (ImageButton) findViewById(R.id.back);
		top_title = (TextView) findViewById(R.id.top_title);
		teacher_info = (WebView) findViewById(R.id.teacher_info);
		WebSettings webSettings = teacher_info.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Sets the default text encoding for pages that declare none, matching the "UTF-8" passed
		// in initData.
		webSettings.setDefaultTextEncodingName("UTF-8");
		teacher_info.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	private void initEvent() {
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finishes only when Utility.isFastDoubleClick() returns false.
					if (!Utility.isFastDoubleClick()) {
						finish();
					}

				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// The back key finishes the activity directly and returns false without calling the
			// superclass handler.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate has read the extras into the fields, and runs again on every later
		// onStart.
		initData();
	}
}
