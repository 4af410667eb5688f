/*
 * Shows the about screen: it inflates the layout, registers itself with the application so exitApp
 * can finish it, sets the title from a string resource and closes on the back button.
 */
package com.valdetor.jianzhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.util.Utility;

/**
 * 关于我们
 */
public class AboutAppActivity extends BasicActivity {

	private ImageButton back;
	private TextView top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutapp_ui);
		ArchitectureApplication.getInstance().addActivity(this);
		back = (ImageButton) findViewById(R.id.back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(R.string.about);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish runs only when Utility.isFastDoubleClick() returns false; otherwise the
				// tap does nothing.
				if (!Utility.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}
}
