/*
 * Collects a phone number, checks its format on the UI thread, then on a pool thread asks the
 * server whether the number is already registered and, if not, requests a verification code. Every
 * outcome is posted as a Message to the main-thread handler, which shows toasts. On success the
 * handler passes the number and the returned code to RegisterActivity in a Bundle and closes this
 * screen. The click listener stores the trimmed number in phoneNumberString before starting the
 * runnable that reads it. The button stays unclickable from that click until a failure message
 * re-enables it.
 */
package com.valdetor.jianzhu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.net.RegisterOrLogin;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterByPhoneActivity extends BasicActivity{
	
	private Activity activity=this;
	/**
	 * Values for Message.what; handler switches on them to choose the toast and whether to
	 * re-enable the button.
	 */
	public static final int  SERVICE_IS_BUSY=1;
	public static final int  REGISTER_PHONE_SUCCESS=2;
	public static final int REGISTER_PHONE_ERROR=3;
	public static final int REGISTER_PHONE_NUMBER_ERROR=4;
	public static final int Register_PHONE_NUMBER_REPEAT=5;//手机号码已被注册
	public static final int NETWORK_CONNECT_ERROR=6;//网络连接错误
	private String phoneNumberString;
	private EditText phoneNumber;
	private Button getverificationButton;
	private ImageButton backButton;
	
	private TextView topTitle;
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Every message in this class is built by handerSendMessage, which always puts a
			// String in obj.
			String mess=(String) msg.obj;
		       switch (msg.what) {
		       case SERVICE_IS_BUSY :
		    	   toastShowMessage(activity,mess);
		    	   getverificationButton.setClickable(true);
		    	   break;
		       case REGISTER_PHONE_SUCCESS :
		    	   Bundle bundle=new Bundle();
		    	   bundle.putString("phoneNumber", phoneNumberString);
		    	   // On success mess is result[1] from the verification request, taken as the code
		    	   // the next screen checks.
		    	   bundle.putString("verification", mess);
		    	   RegisterActivity.intentToActivity(activity, bundle);
		    	   finish();
		    	   break;
		       case REGISTER_PHONE_ERROR :
		    	   // The TIME_ERROR text from the server is shown as is; any other error text is
		    	   // replaced with a generic retry prompt.
		    	   if(mess.equals("TIME_ERROR"))
		    	   {
		    		  toastShowMessage(activity,mess); 
		    		  getverificationButton.setClickable(true);
		    	   }
		    	   else{
		    	   toastShowMessage(activity,"获取验证码错误请重试"); 
		    	   getverificationButton.setClickable(true);
		    	   }
		    	   break;
		       // No setClickable here: this message is sent before the button is disabled, so it
		       // is still clickable.
		       case REGISTER_PHONE_NUMBER_ERROR :
		    	   toastShowMessage(activity,mess);
		    	   break;
		       case Register_PHONE_NUMBER_REPEAT :
		    	   toastShowMessage(RegisterByPhoneActivity.this,mess);
		    	   getverificationButton.setClickable(true);
		    	   break;
		       // Like the number-format case, this is sent from onClick before any request, with
		       // the button still enabled.
		       case NETWORK_CONNECT_ERROR :
		    	   toastShowMessage(RegisterByPhoneActivity.this,mess);
		    	   break;
		      }
		}
	};
	/**
	 * Runs off the main thread, so its results reach the UI only through handler. It uses
	 * phoneNumberString, the number validated on the UI thread, not the EditText.
	 */
	private Runnable getverificationRunnable=new Runnable() {
		@Override
		public void run() {
			//首先要判断用户名称是否已经被注册
			String repeatUsersUrl=  	RegisterOrLogin.getRepeatUsersUrl(phoneNumberString);
			String repeatUsers_result=RegisterOrLogin.getRepeatUsers(repeatUsersUrl);
			// Three outcomes: "OK" goes on to request a code, "USER_USED" reports a taken number,
			// and anything else is treated as busy or network failure.
			if(repeatUsers_result.equals("OK"))
			{
				String request_url=RegisterOrLogin.get_verification_code_url(phoneNumberString);
				String[]  result=RegisterOrLogin.get_verification_code_result(request_url);
				// "1" means the code was sent, "0" means the server refused with a reason in
				// result[1], and any other value is reported as busy.
				if(result[0].equals("1"))
				{
					Log.e("RegisterOrLogin","result");
					handerSendMessage(handler, result[1], REGISTER_PHONE_SUCCESS);
				}
				else if(result[0].equals("0"))
				{
					Log.e("RegisterOrLogin",result[1]+"result");
					handerSendMessage(handler, result[1], REGISTER_PHONE_ERROR);
				}
				else
				{
					handerSendMessage(handler, "服务器繁忙或网络错误,请重试", SERVICE_IS_BUSY);
				}
			}
			else if(repeatUsers_result.equals("USER_USED"))
			{
				handerSendMessage(handler, "您的手机号码已被注册", Register_PHONE_NUMBER_REPEAT);
			}
			else
			{
				handerSendMessage(handler, "服务器繁忙或网络错误,请重试", SERVICE_IS_BUSY);
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerbyphone_ui);
		phoneNumber=(EditText) findViewById(R.id.getPhonNumber);
		getverificationButton=(Button) findViewById(R.id.registerBtn);
		getverificationButton.setOnClickListener(new	View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isNetConnected(RegisterByPhoneActivity.this))
				{
					if(isPhoneNumberValid(phoneNumber.getText().toString().trim()))
					{
						// Read and trimmed again from the field that was just validated; the
						// runnable only sees this field, never the EditText.
						phoneNumberString=phoneNumber.getText().toString().trim();
						// 请求返回前不再接受点击，失败时由 handler 恢复
						getverificationButton.setClickable(false);
						ThreadPoolWrap.getThreadPool().executeTask(getverificationRunnable);
					}
					else
					{
						handerSendMessage(handler, "手机号格式错误", REGISTER_PHONE_NUMBER_ERROR);
					}
				}
				else
				{
					handerSendMessage(handler, "当前无网络连接", NETWORK_CONNECT_ERROR);
				}
			}
		});
		backButton=(ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(RegisterByPhoneActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		topTitle=(TextView) findViewById(R.id.top_title);
		topTitle.setText("手机号注册");
	}
	/**
	 * Message.obtain takes a pooled Message; sendMessage queues it for handleMessage on the thread
	 * that owns handler.
	 */
	private void handerSendMessage(Handler handler,String message,int type){
		 Message msg=Message.obtain();
		msg.what=type;
		msg.obj=message;
		handler.sendMessage(msg);
	}
	
	private void toastShowMessage(Activity activity,String mess){
		// Uses this activity as the Context, not the activity argument.
		Toast.makeText(this, mess, Toast.LENGTH_SHORT).show();
	}
	 
	 /**
	  * 验证手机号是否正确
	  * @param phoneNumber
	  * @return
	  */
	 public  static boolean isPhoneNumberValid(String phoneNumber) {   
		 boolean isValid = false;  
		 // Accepts exactly 11 digits: 13 plus any digit, 15 plus any digit except 4, or 18 plus 0
		 // or 5-9, then 8 more digits. For example 13812345678 matches, while 15412345678 and
		 // 18112345678 fail on their third digit.
		 String expression = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";  
		 CharSequence inputStr = phoneNumber;  
		 Pattern pattern = Pattern.compile(expression);  
		 Matcher matcher = pattern.matcher(inputStr);  
		 if (matcher.matches()) {  
			 isValid = true;  
		 }  
		 return isValid;  
	 } 
	 
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back and Home both open LoginActivity and close this screen, then still pass the key on
		 // to super.
		 if (keyCode == KeyEvent.KEYCODE_BACK
	                ||keyCode==KeyEvent.KEYCODE_HOME) {
			 Intent intent=new Intent();
			 intent.setClass(RegisterByPhoneActivity.this, LoginActivity.class);
			 startActivity(intent);
			 finish();
		 }
		return super.onKeyDown(keyCode, event);
	}
}
