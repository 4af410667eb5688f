/*
 * Builds the "More" page, whose rows open offline videos, feedback, settings, the shopping cart
 * and the order list. The offline video, cart and order rows are gated on login, and logged-out
 * users are sent to LoginActivity through goToLogin. Cart and orders also need a network
 * connection, and a toast is shown when it is missing. On each resume the page writes 2 into the
 * shared Manager.loginState, where MyClassActivity writes 1. The page registers itself with
 * ArchitectureApplication's activity list on creation.
 */
package com.valdetor.jianzhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.util.Utility;
import com.valdetor.jianzhu.util.Utils;
import com.umeng.fb.FeedbackAgent;

public class MoreUserCenterActivity extends BasicActivity {

	/**
	 * Set up once per creation by setUpUmengFeedback. The feedback row opens its screen through a
	 * separate agent of its own.
	 */
	private FeedbackAgent fb;
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter_ui);
		initView();
		initEvent();
		// This must run after initView. initEvent has already dereferenced every row view, so all
		// of them must exist in the layout.
		setUpUmengFeedback();
		ArchitectureApplication.getInstance().addActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so the value reflects whichever of these pages was shown last.
		Manager.loginState = 2;
		AVAnalytics.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}
	private void initView()
	{
		localVideo = (RelativeLayout) findViewById(R.id.localVideo);
		shopCar = (RelativeLayout) findViewById(R.id.re5);
		myorder = (RelativeLayout)findViewById(R.id.re7);
		back = (ImageButton) findViewById(R.id.back);
		top_title = (TextView) findViewById(R.id.top_title);
		// The back button is hidden, so the page can only be left by the hardware back key or by a
		// row.
		back.setVisibility(View.INVISIBLE);
		yijian=(RelativeLayout)findViewById(R.id.yijian);
		setting=(RelativeLayout)findViewById(R.id.setting);
	}

	private RelativeLayout myorder;
	private RelativeLayout shopCar;
	private RelativeLayout localVideo;
	private RelativeLayout yijian;
	private ImageButton back;
	private TextView top_title;
	private RelativeLayout setting;
   private void setUpUmengFeedback(){
	   fb = new FeedbackAgent(this);
       // The feedback conversation is synced on each creation, and audio feedback and push are
       // then enabled for this agent.
       fb.sync();
       fb.openAudioFeedback();
       fb.openFeedbackPush();
   }
	private void initEvent()
	{
		// Offline videos need login but no network check, unlike the cart and order rows.
		localVideo.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				
				// isLogin
				
				if(Utils.isLogin(MoreUserCenterActivity.this))
				{
					//进入离线视频中心页面
					Intent intent = new Intent();
					intent.setClass(MoreUserCenterActivity.this, LocalVideosActivity.class);
					startActivity(intent);
				}
				else
				{
					goToLogin();
					
				}
				
			}
			
		});
		
		yijian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedbackAgent agent = new FeedbackAgent(MoreUserCenterActivity.this);
				agent.startFeedbackActivity();
			}
		});
		setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreUserCenterActivity.this,SettingsActivity.class);
				startActivity(intent);
			}
		});
		
		// The cart checks network, then login, then the double-click guard. A fast repeat tap
		// still passes the network and login checks but opens nothing.
		shopCar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				//isNetConnected
                if(Utils.isNetConnected(MoreUserCenterActivity.this))
                {
                	//isLogin
                	if(Utils.isLogin(MoreUserCenterActivity.this))
                	{
                		if(!Utility.isFastDoubleClick()){
                			Intent intent = new Intent();
    						intent.setClass(MoreUserCenterActivity.this, ShopCartActivity.class);
    						startActivity(intent);
                		}
                	}
                	else
                	{
                		
                		goToLogin();
                	}
                }
                else
                {
                	Toast.makeText(MoreUserCenterActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
                }
				
			}
			
		});
		myorder.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// The order row applies the double-click guard first, so a rapid second tap skips
				// the network and login checks entirely.
				if(!Utility.isFastDoubleClick()){
					//isNetConnected
					if(Utils.isNetConnected(MoreUserCenterActivity.this))
					{
						//isLogin
						if(Utils.isLogin(MoreUserCenterActivity.this))
						{
							Intent intent = new Intent();
							intent.setClass(MoreUserCenterActivity.this,MyOrderActivty.class);
							startActivity(intent);
							// Only the order row closes this page after starting the next one.
							finish();
						}
						else
						{
							goToLogin();
						}
					}
					else
					{
						Toast.makeText(MoreUserCenterActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		});
	}
	
	public void goToLogin()
	{
    	Intent intent = new Intent();
		intent.setClass(MoreUserCenterActivity.this, LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is set on the login intent. MyClassActivity starts its login
		// screen the same way.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The title is set in onStart, so it is reapplied each time the page becomes visible.
		top_title.setText("更多");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Back finishes the page explicitly, and the key event is still passed on to the
			// superclass afterwards.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
}
