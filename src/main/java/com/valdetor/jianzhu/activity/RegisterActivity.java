/*
 * Second step of phone-number registration: it takes the phone number and the expected
 * verification code from the launching Intent, checks the typed code and passwords locally, then
 * sends the registration request on a thread pool. Background work posts results as Message codes
 * to a main-thread Handler, which dismisses the progress dialog and shows toasts or dialogs. The
 * resend button fetches a fresh code and starts a 60-second countdown; when it ends,
 * verification_time_out blocks registering until a new code arrives. Device details are saved as
 * an AVObject in onCreate and again, with the user id, after a successful registration.
 */
package com.valdetor.jianzhu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVObject;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.net.RegisterOrLogin;
import com.valdetor.jianzhu.util.AdvancedCountdownTimer;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BasicActivity{

	private ImageButton backBtn = null;
	private EditText verificationcode_EditText,setpassword_EditText,confirmpassword_EditText;
	private Button registerBtn,again_btnSubmit;
	private TextView topTextView;
	private String phoneNumber;
	private String verification;
	/**
	 * Resend countdown; stays null until the first successful resend, and resetTimer cancels it
	 * only if it exists.
	 */
	private VerifyCounterTimer timer;
	/**
	 * These codes are used as Message.what values and dispatched by the handler's switch, so every
	 * code must stay distinct.
	 */
	private final int REGISTER_SUCCESS = 1,CONNECT_ERROR = 3;
	private final static int VERIFICATION_CODE_ERROR = 11;
	private final static int VERIFICATION_TIME_OUT = 13;
	private final static int SERVICR_ERROR = 15;
	private final static int MOBILE_USED = 16;
	private final static int MOBILE_ERROR = 17;
	private final static int AGAIN_GET_VERIFICATION_SUCCESS = 18;
	private final static int SERVICR_ERROR_V = 14;
	/**
	 * Shared toast, created lazily and reused by validatePassword and the CONNECT_ERROR branch, so
	 * a new message replaces the old one instead of stacking up.
	 */
	private Toast toast = null;
	private SharedTool sharedTool;
	private ProgressDialog pd = null;
	/**
	 * Set true when the countdown finishes or resetTimer runs, and cleared by startTimer and a
	 * successful resend; the register click checks it first.
	 */
	private boolean verification_time_out = false;
	private String phoneVersion,phoneModel,phoneManufacturers,phoneSdk,phoneIMEI;
	private String device_brand,device_board,device_manuid;
	private String versionName;
	/**
	 * Created on the main thread as a field, so handleMessage runs on the UI thread; the
	 * background runnables post here because they cannot touch views themselves.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// A failed resend never showed the progress dialog, so this branch does not dismiss
			// it.
			case SERVICR_ERROR_V:
				Toast.makeText(RegisterActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				
				registerBtn.setClickable(true);
				break;
			// The dialog cannot be cancelled, so the only way on is its button, which opens login
			// and finishes this screen.
			case REGISTER_SUCCESS:
				pd.dismiss();
				AlertDialog.Builder builder0 = new AlertDialog.Builder(RegisterActivity.this,R.style.dialog);
				AlertDialog alertDialog0 = builder0.setCancelable(false).setTitle("提示").setMessage("你已注册成功,用户名为" + phoneNumber).setPositiveButton("去登陆", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}).create();
				alertDialog0.show();
				break;
			case CONNECT_ERROR:
				pd.dismiss();
				// If no shared toast exists yet, makeToast creates and stores one; otherwise its
				// text is replaced. The message depends on whether the network is connected.
				if(toast == null)
			    {
			    	if(!Utils.isNetConnected(RegisterActivity.this))
	    			{
	    				makeToast(getString(R.string.notice_network_error));
	    			}
	    			else
    	        	{
	    				makeToast(getString(R.string.notice_connect_server_error));
    	        	}
			    	
			    }
			    else
			    {
			    	if(!Utils.isNetConnected(RegisterActivity.this))
	    			{
			    		toast.setText(R.string.notice_network_error);
    	        		toast.show();
	    			}
	    			else
    	        	{
	    				toast.setText(R.string.notice_connect_server_error);
    	        		toast.show();
    	        	}
			    }
				registerBtn.setClickable(true);
				break;
			case MOBILE_USED:
				pd.dismiss();
				AlertDialog.Builder builder2 = new AlertDialog.Builder(RegisterActivity.this,R.style.dialog);
				// Offers login or a return to RegisterByPhoneActivity to enter another number;
				// both choices finish this screen.
				builder2.setMessage("您的手机号已经注册,不能重复注册请登陆").setPositiveButton("登录", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("注册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this, RegisterByPhoneActivity.class);
						startActivity(intent);
						finish();
					}
				}).setCancelable(false).setTitle("温馨提示");
				AlertDialog alertDialog2 = builder2.create();
				alertDialog2.show();
				break;
			
			case VERIFICATION_CODE_ERROR:
				String mess = (String)msg.obj;
				Toast.makeText(RegisterActivity.this, mess, Toast.LENGTH_LONG).show();
				// Clears the wrong code so the user must type it again. The progress dialog is
				// left alone because this code is posted before pd.show or from the resend path.
				verificationcode_EditText.setText("");
				break;
			case VERIFICATION_TIME_OUT:
				// Also used for password length and mismatch errors. The mismatch case shows pd
				// just before posting, so dismissing it here hides the spinner again.
				pd.dismiss();
				String mess2 = (String)msg.obj;
				Toast.makeText(RegisterActivity.this, mess2, Toast.LENGTH_LONG).show();
				registerBtn.setClickable(true);
				break;
			case MOBILE_ERROR:
			case SERVICR_ERROR:
				pd.dismiss();
				String mess3 = (String)msg.obj;
				Toast.makeText(RegisterActivity.this, mess3, Toast.LENGTH_LONG).show();
				registerBtn.setClickable(true);
				break;
			case AGAIN_GET_VERIFICATION_SUCCESS:
				startTimer();
				// Later register clicks compare against this new code instead of the one from the
				// Intent.
				verification = (String)msg.obj;
				verification_time_out = false;
				break;
			}
		}
	};
	
	/**
	 * Runs on the thread pool. result[0] "1" means success with the code in result[1], "0" means
	 * rejected, and any other value counts as a server or network failure.
	 */
	private Runnable againGetVerificationRunnable = new Runnable() {
		@Override
		public void run() {
			String url = RegisterOrLogin.get_verification_code_url(phoneNumber);
			String[] result = RegisterOrLogin.get_verification_code_result(url);
			if(result[0].equals("1"))
			{
				handlerSendMessage(handler,result[1],AGAIN_GET_VERIFICATION_SUCCESS);
			}
			else if(result[0].equals("0"))
			{
				handlerSendMessage(handler,"获取验证码错误",VERIFICATION_CODE_ERROR);
			}
			else
			{
				handlerSendMessage(handler,"服务器繁忙或网络不畅,请稍后重试",SERVICR_ERROR_V);
			}
		}
	};
	
	/**
	 * Must run after setContentView and before initOnClickListener, which uses these views.
	 */
	private void initFindView()
	{
		verificationcode_EditText = (EditText)findViewById(R.id.verificationcode);
		setpassword_EditText = (EditText)findViewById(R.id.setpassword);
		confirmpassword_EditText = (EditText)findViewById(R.id.confirmpassword);
		registerBtn = (Button)findViewById(R.id.registerBtn);
		backBtn = (ImageButton)findViewById(R.id.back);
		again_btnSubmit = (Button)findViewById(R.id.resend);
		topTextView = (TextView)findViewById(R.id.top_title);
	}
	
	private void initOnClickListener()
	{
		topTextView.setText("填写验证码");
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order: timeout, code match, both fields non-empty, both
				// lengths 6–20, then equality. For example, "abcdef" and "abcdeg" pass the length
				// check, so pd is shown, and the mismatch then posts VERIFICATION_TIME_OUT, which
				// dismisses it.
				if(!verification_time_out)
				{
					// isSameString returns false when either side is null, so a missing expected
					// code always fails this check.
					if(isSameString(verificationcode_EditText.getText().toString().trim(),verification))
					{
						if(!isEmptyOrNull(setpassword_EditText.getText().toString().trim())&&!isEmptyOrNull(confirmpassword_EditText.getText().toString().trim()))
						{
							if(validatePassword(setpassword_EditText.getText().toString().trim())&&validatePassword(confirmpassword_EditText.getText().toString().trim()))
							{
								pd.show();
								if(isSameString(setpassword_EditText.getText().toString().trim(), confirmpassword_EditText.getText().toString().trim()))
								{
									// The confirm field is sent as the password; the check above
									// has already made it equal to the set field.
									ThreadPoolWrap.getThreadPool().executeTask(new MyRunable(phoneNumber,confirmpassword_EditText.getText().toString().trim(),verificationcode_EditText.getText().toString().trim()));
								}
								else
								{
									handlerSendMessage(handler,"两次输入的密码不一致",VERIFICATION_TIME_OUT);
								}
							}
							else
							{
								handlerSendMessage(handler,"请设置密码 为6-20个字符",VERIFICATION_TIME_OUT);
							}
						}
						else
						{
							Toast.makeText(RegisterActivity.this, "密码和确认密码都不能为空", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						handlerSendMessage(handler,"验证码错误，请重新 输入",VERIFICATION_CODE_ERROR);
					}
				}
				else
				{
					handlerSendMessage(handler,"验证码超时,请重新获取验证码",VERIFICATION_TIME_OUT);
				}
			}

		});
		
		again_btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the connection is checked here. The server reply is handled in
				// againGetVerificationRunnable.
				if(Utils.isNetConnected(RegisterActivity.this))
				{
					ThreadPoolWrap.getThreadPool().executeTask(againGetVerificationRunnable);
				}
				else
				{
					handlerSendMessage(handler,"网络错误请,请检查网络连接后重试",SERVICR_ERROR);
				}
			}	
		});
	}
	
	/**
	 * Carries the entered data off the UI thread. It reads the manifest channel value, builds the
	 * request URL, maps the result array to a handler code and posts it.
	 */
	class MyRunable implements Runnable
	{
		private String username;
		private String password1;
		private String code;
		
		public MyRunable(String username,String password,String code)
		{
			this.username = username;
			this.password1 = password;
			this.code = code;
			
		}
		
		@Override
		public void run() { 
			if(Utils.isNetConnected(RegisterActivity.this))
			{
				String request_url;
				// This default is kept only when the package lookup throws NameNotFoundException;
				// otherwise the meta-data value replaces it.
				String XG_REGISTER = "leancloud";
				try {
					// channel value from the "leancloud" manifest meta-data
					ApplicationInfo appInfo = RegisterActivity.this.getPackageManager().getApplicationInfo(RegisterActivity.this.getPackageName(),  
                            PackageManager.GET_META_DATA);  
					 XG_REGISTER = appInfo.metaData.getString("leancloud");  

				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}	
				
					// 带上用户输入的验证码，由服务器核对
					request_url= RegisterOrLogin.get_RegisterNewUser_url(username, "1",password1,XG_REGISTER) + "&code=" + code;
				String[] result;
				result = RegisterOrLogin.get_RegisterNewUser_result(request_url);
				// "1" carries the new user id in result[1]; "0" carries a reason string checked
				// below; any other value is reported as busy or network error.
				if(result[0].equals("1"))
				{
					String userid = result[1];
					// The device fields filled in onCreate, plus userid and channel, are saved in
					// the background; the success message is posted without waiting for the save.
					AVObject avObject = new AVObject("android_register_success");
					Map<String, String> cc = new HashMap<String, String>();
					cc.put("device_model", phoneModel);
					cc.put("device_manufacturer", phoneManufacturers);
					cc.put("os_version", phoneVersion);
					cc.put("device_name", phoneIMEI);
					cc.put("device_brand", device_brand);
					cc.put("device_board", device_board);
					cc.put("device_manuid", device_manuid);
					cc.put("versionName", versionName);
					cc.put("userid", userid);
					cc.put("leancloud", XG_REGISTER);
					avObject.put("registerSuccess", cc);
					avObject.saveInBackground();
					handlerSendMessage(handler,"注册成功",REGISTER_SUCCESS);
				}
				else if(result[0].equals("0"))
				{
					if(result[1].equals("MOBILE_USED"))
					{
						handlerSendMessage(handler,"手机号已被使用,",MOBILE_USED);
					}
					else if(result[1].equals("MOBILE_ERROR"))
					{
						handlerSendMessage(handler,"手机号码格式错误,手机格式错误请换用其他手机号",MOBILE_ERROR);
					}
					else
					{
						handlerSendMessage(handler,"服务器繁忙,请稍后重试",SERVICR_ERROR);
					}
				}
				else
				{
					handlerSendMessage(handler,"服务器繁忙或网络错误,请稍后重试",SERVICR_ERROR);
				}
			}
			else
			{
				handlerSendMessage(handler,"网络错误请,请检查网络连接后重试",SERVICR_ERROR);
			}
		}
	}
	/**
	 * Returns false and shows the shared toast for empty input or a length outside 6..20. For
	 * example, 5 characters gives false, 20 gives true and 21 gives false.
	 */
	public boolean validatePassword(String password)
    {
        boolean flag = true;

        if (Utils.isEmptyOrNull(password))
        {     
            if(toast == null)
            {
            	 toast = Toast.makeText(this, R.string.notice_input_empty_password,Toast.LENGTH_SHORT);
            }
            toast.setText(R.string.notice_input_empty_password);
            toast.show();
            flag = false;
        }
        else if(password.length() > 20 || password.length() < 6)
	     {
	    	 if(toast == null)
	         {
	        	 toast = Toast.makeText(this, R.string.enterpassword,Toast.LENGTH_SHORT);
	         }
	    	 toast.setText(R.string.enterpassword);
	    	 toast.show();
	    	 flag =  false;
	     }
        return flag;
    }
	@SuppressLint("HandlerLeak") @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_ui);
		sharedTool = SharedTool.getInstance();
		// getExtras() returns null when the Intent has no extras, so the caller must supply a
		// bundle with phoneNumber and verification.
		phoneNumber = this.getIntent().getExtras().getString("phoneNumber");
		verification = this.getIntent().getExtras().getString("verification");
		ArchitectureApplication.getInstance().addActivity(this);
		AVObject avObject = new AVObject("android_register_before");
		 // These fields are filled here, before any click, because MyRunable later reads them for
		 // the success record.
		 phoneVersion = android.os.Build.VERSION.RELEASE;
	        phoneModel = android.os.Build.MODEL;
	        phoneManufacturers = android.os.Build.MANUFACTURER;
	        phoneSdk = android.os.Build.VERSION.SDK;
	        phoneIMEI = getTelephoneManage(RegisterActivity.this);
	        device_brand = android.os.Build.BRAND;
	        
	        device_board = android.os.Build.BOARD;
	        
	        device_manuid = android.os.Build.FINGERPRINT;
	        versionName = Utils.getVersionName(this);
		Map<String, String> cc = new HashMap<String, String>();
		cc.put("device_model", phoneModel);
		cc.put("device_manufacturer", phoneManufacturers);
		cc.put("os_version", phoneVersion);
		cc.put("device_name", phoneIMEI);
		cc.put("device_brand", device_brand);
		cc.put("device_board", device_board);
		cc.put("device_manuid", device_manuid);
		cc.put("versionName", versionName);
		avObject.put("registerBefore", cc);
		avObject.saveInBackground();
		initFindView();
		initOnClickListener();
	
		pd = new ProgressDialog(this);
		pd.setTitle("注册");
		pd.setMessage("注册中...");
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// After 200 ms, on the Timer's own thread, the soft keyboard is toggled so it appears once
		// the layout is up.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
	    		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        	inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	    	}
	    }, 200);
	
	
	}

	/**
	 * Returns the TelephonyManager device id, which is stored under the key "device_name".
	 */
	public String getTelephoneManage(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	private void handlerSendMessage(Handler handler,String mess,int type)
	{
		// Wraps the text as obj and the code as what; Message.obtain takes the message from the
		// system pool.
		Message message = Message.obtain();
		message.what = type;
		message.obj = mess;
		handler.sendMessage(message);
	}
	/**
	 * Callers pass trimmed text, so input made only of whitespace counts as empty.
	 */
	private boolean isEmptyOrNull(String data)
	{
		if(data.equals("") || data == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or Home opens RegisterByPhoneActivity and finishes this screen, and the key is
		// still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent();
			intent.setClass(this, RegisterByPhoneActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}	
	/**
	 * Null-tolerant equality: false if either side is null.
	 */
	private boolean isSameString(String data1,String data2)
	{
		if(data1 != null && data2 !=null && data1.equals(data2))
			return true;
		else
			return false;
	}
	
	/**
	 * Counts down for 60 s (1000 * 60 ms) in steps of 1000 ms, with the end time set to now plus
	 * 60 s. Each tick shows the seconds left, so 45000 ms shows "(45s)", and the button stays
	 * unclickable until onFinish.
	 */
	class VerifyCounterTimer extends AdvancedCountdownTimer  
	{  

	    public VerifyCounterTimer()  
	    {  
	        super(1000 * 60, 1000, new Date().getTime()+1000 * 60,false);  
	    }  
	  
	    @Override
	    public void onFinish()  
	    {  
	        RegisterActivity.this.resetTimer();  
	        RegisterActivity.this.again_btnSubmit.setClickable(true);  
	        verification_time_out = true;
	    }  
	  
	    @Override
	    public void onTick(long millisUntilFinished,int percent)  
	    {  
	        if(RegisterActivity.this.again_btnSubmit != null)  
	        {  
	            RegisterActivity.this.again_btnSubmit.setText("重新发送(" + millisUntilFinished / 1000 + "s)");  
	            RegisterActivity.this.again_btnSubmit.setClickable(false);  
	        }  
	    }  
	}
	
	/**
	 * Shows "60s" at once, before the first tick, and builds a new timer on every call.
	 */
	private void startTimer() {
		verification_time_out = false;
		again_btnSubmit.setText("重新发送(" + 60 + "s)");
		again_btnSubmit.setClickable(false);
			timer = new VerifyCounterTimer();
			timer.start();
	}

	private void resetTimer() {
		// The button reset and the timeout flag depend on again_btnSubmit being set; cancelling
		// the timer runs either way.
		if (again_btnSubmit != null) {
			again_btnSubmit.setText(getResources().getString(
					R.string.netschool_register_resend));
			again_btnSubmit.setClickable(true);
			verification_time_out = true;
		}
		if (timer != null) {
			timer.cancel();
		}
	}
	
	private void makeToast(String toastMsg){
		toast = Toast.makeText(this,toastMsg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Posts a code with no obj, so it suits only handler branches that do not read msg.obj, such
	 * as CONNECT_ERROR.
	 */
	private void sendMsg(int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	/**
	 * Static launcher; the bundle must hold the phoneNumber and verification keys that onCreate
	 * reads.
	 */
	public static void intentToActivity(Activity activity, Bundle bundle) {

		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(activity, RegisterActivity.class);
		activity.startActivity(intent);
		
	}
	
	/**
	 * False for null, "" or "0"; for example "5" gives true.
	 */
	public static boolean isAvailable(String value) {
		return value != null && !value.equals("") && !value.equals("0");

	}
}
