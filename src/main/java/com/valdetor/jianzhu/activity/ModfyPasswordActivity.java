/*
 * Lets a logged-in user change their password. Tapping save hands a Runnable to a shared thread
 * pool, which checks the three input fields and, only if they pass, sends the new password, the
 * current password and the stored username to the server. The runnable turns the server reply into
 * one result code and posts it to MHander. MHander is built on the UI thread in onCreate, so every
 * toast and dialog is shown there. onCreate builds the handler before it wires the click
 * listeners, so it exists before any result can be posted.
 */
package com.valdetor.jianzhu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.net.HttpBackFServiceData;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utility;

//密码修改ui页面
public class ModfyPasswordActivity extends BasicActivity {
	private EditText current_password;//当前密码
	private EditText new_password; //新密码
	private EditText ok_password; //确认密码
	private ImageButton back;
	private TextView top_title;
	private RelativeLayout ok_modify_password; //密码修改后保存按钮
	
	/**
	 * Created in onCreate with no explicit Looper, so it handles messages on the thread that
	 * created it, the UI thread.
	 */
	private MHander mHander;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modyfi_password_ui);
		mHander  = new MHander();
		initView();
		initEvent();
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
	private void initView()
	{
		back = (ImageButton) findViewById(R.id.back);
		top_title = (TextView) findViewById(R.id.top_title);
		current_password = (EditText)findViewById(R.id.current_password);
		new_password = (EditText)findViewById(R.id.new_password);
		ok_password =(EditText)findViewById(R.id.ok_password);
		ok_modify_password = (RelativeLayout) findViewById(R.id.ok_modify_password);
	}
	private void initEvent()
	{
		if(back!=null)
		{
			back.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					// The double-click guard keeps a burst of taps from calling finish more than
					// once.
					if(!Utility.isFastDoubleClick()){
						finish();
					}
					}
			
			});
		}
		if(top_title!=null)
		{
			top_title.setText("修改密码");
		}
		
		if(ok_modify_password!=null)
		{
			ok_modify_password.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					// Rapid taps would otherwise queue several password change requests on the
					// pool.
					if(!Utility.isFastDoubleClick()){
						// The work runs off the UI thread because the server call blocks until it
						// gets a reply.
						ThreadPoolWrap.getThreadPool().executeTask(runnable);
					}
				}
				
			});
		}
		
	}
	
	//修改密码
	private Runnable runnable = new Runnable()
	  {
		  // Checks run in a fixed order: current password, then both new fields, then that they
		  // match. The server is contacted only when all three pass, and each failure posts its
		  // own code (MODEFY_PASSWORD_ISNULL_CURRENTPASSWORD, MODEFY_NEW_PASSWORD_ISNULL,
		  // MODEFY_NEW_PASSWORD_ISNOT_SAME).
		  public void run()
		  {
			  if(isNotEmptyNull(current_password.getText().toString().trim()))
			  {
				  if((isNotEmptyNull(new_password.getText().toString().trim()))&&(isNotEmptyNull(ok_password.getText().toString().trim())))
				  {
					  if(new_password.getText().toString().trim().equals(ok_password.getText().toString().trim()))
					  {	
						  
						  // Element 1 of the stored login state is sent as the username.
						  // MyClassActivity reads the same array, with element 0 as the user id
						  // and element 1 as the user name.
						  String usernamebase = SharedTool.getInstance().readLoginState(ModfyPasswordActivity.this)[1];
						  AVAnalytics.onEvent(getApplicationContext(), "modyfy_password", "modyfy_password");
						  // Argument order matters: new password first, then current password,
						  // then username. All values are trimmed, the same way they were when
						  // checked.
						  String  Data[] = HttpBackFServiceData.getInstance().get_Modify_password_result(new_password.getText().toString().trim(), current_password.getText().toString().trim(), usernamebase);
					
						
						    // Data[0] "1" means success (MODEFY_PASSWORD_SUCCESS). "-1" is shown
						    // as a network error (MODEFY_NETWORK_ERROR). Only other values fall
						    // through to the error text in Data[1].
						    if(Data[0].equals("1"))
						    {
						    	mHander.sendEmptyMessage(Constant.MODEFY_PASSWORD_SUCCESS);
					    	}
						    else if(Data[0].equals("-1"))
						    {
						    	mHander.sendEmptyMessage(Constant.MODEFY_NETWORK_ERROR);
						    }
						    else if(Data[1].equals("USER_ERROR"))
						    {
						    	mHander.sendEmptyMessage(Constant.MODEFY_USER_ERROR);
						    }
						    else if(Data[1].equals("OPWD_ERROR"))
						    {
						    	mHander.sendEmptyMessage(Constant.MODEFY_OPWD_ERROR);
						    }
						    else if(Data[1].equals("NPWD_ERROR"))
						    {
						    	mHander.sendEmptyMessage(Constant.MODEFY_NPWD_ERROR);
						    }else{
						    	mHander.sendEmptyMessage(Constant.MODEFY_NETWORK_ERROR);
						    }
					  }
					  else
					  {
						  mHander.sendEmptyMessage(Constant.MODEFY_NEW_PASSWORD_ISNOT_SAME);
					  }
				  }
				  else
				  {
					  mHander.sendEmptyMessage(Constant.MODEFY_NEW_PASSWORD_ISNULL);
				  }
				  
				  
			  }
			  else
			  {
				  mHander.sendEmptyMessage(Constant.MODEFY_PASSWORD_ISNULL_CURRENTPASSWORD);
			  }
			  
		  }
	  };//runnable
	//提示消息
	class MHander extends  Handler
	{
		/**
		 * The MODEFY_ codes are the results posted by runnable. Only MODEFY_PASSWORD_SUCCESS
		 * closes the page, and it waits for the dialog's button to do so.
		 */
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case Constant.MODEFY_PASSWORD_ISNULL_CURRENTPASSWORD:
				Toast.makeText(ModfyPasswordActivity.this, "原密码不为空", Toast.LENGTH_SHORT).show();
				break;
			case Constant.MODEFY_NEW_PASSWORD_ISNULL:
				Toast.makeText(ModfyPasswordActivity.this,"新密码与确认密码都不能为空" , Toast.LENGTH_SHORT).show();
				break;
			case Constant.MODEFY_NEW_PASSWORD_ISNOT_SAME:
				Toast.makeText(ModfyPasswordActivity.this,"新密码与确认密码不一致" , Toast.LENGTH_SHORT).show();
				break;
			case Constant.MODEFY_PASSWORD_SUCCESS:
				// 页面已关闭时不能再弹对话框，改用提示
				if (isFinishing()) {
					Toast.makeText(ModfyPasswordActivity.this, "密码修改成功!!", Toast.LENGTH_SHORT).show();
					break;
				}
			    AlertDialog.Builder builder = new AlertDialog.Builder(ModfyPasswordActivity.this);
		        builder.setMessage("密码修改成功!!")
		        .setNegativeButton("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before finish, so the page closes only after the
						// user confirms.
						dialog.dismiss();
						finish();
					}
				});
		        builder.create().show();
				break;
			case Constant.MODEFY_USER_ERROR:
				Toast.makeText(ModfyPasswordActivity.this,"用户名错误，查找不到" , Toast.LENGTH_SHORT).show();
				break;
			case Constant.MODEFY_OPWD_ERROR:
				Toast.makeText(ModfyPasswordActivity.this,"原始密码错误" , Toast.LENGTH_SHORT).show();
				break;
			case Constant.MODEFY_NPWD_ERROR:
				Toast.makeText(ModfyPasswordActivity.this,"新密码错误 新密码与老密码重复" , Toast.LENGTH_SHORT).show();
				break;
			case Constant.MODEFY_NETWORK_ERROR:
				Toast.makeText(ModfyPasswordActivity.this,"网络连接错误" , Toast.LENGTH_SHORT).show();
				break;
				default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	//判断是否为空
	  private boolean isNotEmptyNull(String temp)
	  {
		  // Callers pass trimmed text, so whitespace-only input counts as empty. For example, "
		  // " trims to "" and returns false.
		  boolean bool = true;
		  if((temp.equals(""))||(temp==null))
		  {
			  bool = false;
		  }
		  return bool;
	  }//isNotEmptyNull
}
