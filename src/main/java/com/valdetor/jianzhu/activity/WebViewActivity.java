/*
 * Opens the page named by the linkUrl extra in an in-app WebView with JavaScript enabled, and
 * closes on the back button.
 */
package com.valdetor.jianzhu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.util.Utility;

/**
 * 网页界面(直播、广告链接)
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BasicActivity {

	private ImageButton back;
	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		ArchitectureApplication.getInstance().addActivity(this);
		back = (ImageButton) findViewById(R.id.back);
		web_view = (WebView) findViewById(R.id.web_view);
		// JavaScript stays enabled for every page loaded here, including links followed from the
		// first page.
		web_view.getSettings().setJavaScriptEnabled(true);
		// 链接在本界面内打开
		web_view.setWebViewClient(new WebViewClient());
		web_view.loadUrl(getIntent().getStringExtra("linkUrl"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish runs only when Utility.isFastDoubleClick() returns false.
				if (!Utility.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}
}
