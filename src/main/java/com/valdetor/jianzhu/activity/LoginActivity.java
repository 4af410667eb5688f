/*
 * Shows the sign-in screen and runs sign-in through a worker thread pool and a main-thread
 * Handler. A login click posts code 10001; the handler shows a progress dialog and runs
 * loginRunnable on the pool, which posts LOGIN_OK, RETURN_DATA_ERROR or LOGIN_NET_ERROR back.
 * LOGIN_OK stores the session, saves a success record as an AVObject and posts LOGIN_SUCCESS,
 * which runs InItRunable to fetch the user's subjects. That task posts INTENT_TO_ACTIVITY with "1"
 * or "2" to pick the next screen, or LOGIN_NET_ERROR. The handler, userid and strPassword are
 * shared between the click code and these tasks.
 */
package com.valdetor.jianzhu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVObject;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.common.Config;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.model.ExamYearCategory;
import com.valdetor.jianzhu.net.HttpBackFServiceData;
import com.valdetor.jianzhu.net.RegisterOrLogin;
import com.valdetor.jianzhu.service.VideoDownLoadService;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utility;
import com.valdetor.jianzhu.util.Utils;
import com.valdetor.widget.util.LoginProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also leaves itself at start when a saved login exists, and needs two back presses to exit.
 */
public class LoginActivity extends BasicActivity {

	/**
	 * Message codes for the handler below. LOGIN_SUCCESS is posted by the handler to itself after
	 * LOGIN_OK, and the literal 10001 starts the login task.
	 */
	private static final int LOGIN_SUCCESS = 1;
	public static final int RETURN_DATA_ERROR = 2;
	public static final int CONNECT_ERROR = 3;
	public static final int EASEMOB_LOGIN = 5;
	public static final int INTENT_TO_ACTIVITY = 6; // 跳转到主界面
	public static final int LOGIN_NET_ERROR = 7;// 登录网络错误
	/**
	 * Static, so it outlives a single instance. The first back press sets it and a timer task
	 * clears it 3000 ms later, so only a second press inside that window exits.
	 */
	private static boolean isQuit = false;
	/**
	 * 登陆按钮
	 */
	private Button loginBtn = null;

	/**
	 * 切换登陆或注册的按钮
	 */
	private ImageView registerBtn = null;

	/**
	 * 忘记密码
	 */
	private TextView forgetpassword = null;

	/**
	 * 用户名和密码
	 */
	private EditText username = null, password = null;

	/**
	 * 直接进入
	 */
	private Button enterDirectly = null;

	/**
	 * Device details read in onCreate and sent with both the pre-login record and the
	 * login-success record.
	 */
	private String phoneVersion;
	private String phoneModel;
	private String phoneManufacturers;
	private String phoneIMEI;
	private String phoneSdk;
	private String device_brand;
	private String device_board;
	private String device_manuid;
	private String versionName;
	/**
	 * 登录时的用户名和密码
	 */
	public String strName = null, strPassword = null;

	/**
	 * Set by the LOGIN_OK case and read by the LOGIN_SUCCESS case, which runs later on the same
	 * handler, so it is filled before InItRunable receives it.
	 */
	private String userid;

	/**
	 * 弹出Toast
	 */
	private Toast toast = null;

	private LoginProgressDialog progressDialog;

	/**
	 * Runs on the main thread. Worker tasks only post messages here, and every UI change in the
	 * login flow happens in these cases.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				ThreadPoolWrap.getThreadPool().executeTask(
						new InItRunable(userid));
				break;

			case RETURN_DATA_ERROR:
				stopProgressDialog();
				// Holds result[1] from loginRunnable when the server status was "0".
				String result = msg.getData().getString("msg");
				// An unknown user clears both fields, a wrong password clears only the password,
				// and any other code shows a generic failure.
				if (result.equals("USER_ERROR")) {
					Toast.makeText(LoginActivity.this, "用户名不存在",
							Toast.LENGTH_SHORT).show();
					username.setText("");
					password.setText("");
				} else if (result.equals("OPWD_ERROR")) {
					Toast.makeText(LoginActivity.this, "密码错误",
							Toast.LENGTH_SHORT).show();
					password.setText("");
				} else {
					Toast.makeText(LoginActivity.this, "登录失败",
							Toast.LENGTH_SHORT).show();
				}
				// Re-enables both buttons so the user can try again.
				loginBtn.setClickable(true);
				registerBtn.setClickable(true);
				break;
			case Config.LOGIN_OK: {

				// Kept in the field because the LOGIN_SUCCESS case below reads it.
				userid = msg.getData().getString("userid");
				String username = msg.getData().getString("username");
				// strPassword is the text captured by the login click, not a value from the server
				// reply.
				SharedTool.getInstance().writeLoginState(LoginActivity.this,
						userid, username, strPassword);
				
				
				
				AVObject avObject=new AVObject("android_login_success");
				Map<String, String> map=new HashMap<String, String>();
				map.put("device_model",phoneModel);
				map.put("device_manufacturer",phoneManufacturers);
				map.put("os_version", phoneVersion);
				map.put("device_name",phoneIMEI);
				map.put("device_brand", device_brand);
				map.put("device_board", device_board);
				map.put("device_manuid", device_manuid);
				map.put("versionName", versionName);
				map.put("userid", userid);
				map.put("username", strName);
				try {
					// The leancloud value comes from the application's manifest meta-data. If the
					// package lookup fails, that entry is left out of the map.
					ApplicationInfo applicationInfo=getPackageManager().getApplicationInfo(getPackageName(),  PackageManager.GET_META_DATA);
					String leancloud= applicationInfo.metaData.getString("leancloud");					
					map.put("leancloud", leancloud);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				avObject.put("loginSuccess", map);
				// Saving runs in the background, so the flow goes straight on to LOGIN_SUCCESS
				// without waiting for the upload.
				avObject.saveInBackground();
				sendMsg(LOGIN_SUCCESS);
				break;
			}
			// Posted by the login click. The dialog is shown on the main thread before the network
			// task is queued.
			case 10001:
				startProgressDialog();
				ThreadPoolWrap.getThreadPool().executeTask(loginRunnable);
				
				break;
			case INTENT_TO_ACTIVITY:{
				stopProgressDialog();
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

				String temp = (String) msg.obj;

				// "2" comes from InItRunable after a subject and a year were stored. Both branches
				// open MainTabActivity; the else branch also records that the first login has
				// happened.
				if (temp.equals("2")) {

					if (SharedTool.getInstance()
							.readFirstLogin(LoginActivity.this)) {
						Intent intent = new Intent(LoginActivity.this,
								MainTabActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.fade, R.anim.hold);
						finish();
					} else {

						SharedTool.getInstance().writeFirstLogin(
								LoginActivity.this, true);

						Intent intent = new Intent(LoginActivity.this,
								MainTabActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.fade, R.anim.hold);
						finish();
					}
				} else if (temp.equals("1")) {
					Intent intent = new Intent(LoginActivity.this,
							ExamTypeSelect.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
					finish();
				}
			}
				break;
			case LOGIN_NET_ERROR:
				stopProgressDialog();
				Toast.makeText(LoginActivity.this,
				"网络异常 ，或服务器繁忙！", Toast.LENGTH_SHORT).show();
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens the main tabs and finishes this screen when the first two saved login entries are
		// both non-empty.
		String[] ss = SharedTool.getInstance().readLoginState(this);
		if (ss[0] != null && !ss[0].equals("") && !ss[1].equals("")
				&& ss[1] != null) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MainTabActivity.class);
			startActivity(intent);
			this.finish();
		}
		setContentView(R.layout.activity_login_ui);
		ArchitectureApplication.getInstance().addActivity(this);
		
		initView();
		initEvent();

		// Collected once here and reused by the success record in the handler.
		phoneVersion = android.os.Build.VERSION.RELEASE;
		phoneModel = android.os.Build.MODEL;
		phoneManufacturers = android.os.Build.MANUFACTURER;
		phoneSdk = android.os.Build.VERSION.SDK;

		phoneIMEI = getTelephoneManage(this);
		device_brand=android.os.Build.BRAND;
		device_board=android.os.Build.BOARD;
		device_manuid=android.os.Build.FINGERPRINT;
		versionName=Utils.getVersionName(this);

		// Records the device details before any sign-in, without any user fields.
		AVObject avObject=new AVObject("android_login_before");
		Map<String, String> map=new HashMap<String, String>();
		map.put("device_model",phoneModel);
		map.put("device_manufacturer",phoneManufacturers);
		map.put("os_version", phoneVersion);
		map.put("device_name",phoneIMEI);
		map.put("device_brand", device_brand);
		map.put("device_board", device_board);
		map.put("device_manuid", device_manuid);
		map.put("versionName", versionName);
		avObject.put("LoginBefore", map);
		avObject.saveInBackground();
		ArchitectureApplication.getInstance().addActivity(this);
	}

	/**
	 * Creates the dialog lazily. Because stopProgressDialog sets it back to null, each login
	 * attempt gets a new dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = LoginProgressDialog.createDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setMessage("loading");
		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.setCancelable(true);
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void initEvent() {

		forgetpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.site.example/member/resetUserPass.php?dopost=forgetPwd";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		// 登录按钮点击事件
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores a click that follows the previous one too quickly, as judged by
				// Utility.isFastDoubleClick.
				if (Utility.isFastDoubleClick()) {
					return;
				}
				strName = username.getText().toString();
				strPassword = password.getText().toString();

				// Both fields must be non-empty; otherwise only the input notice is shown.
				if ((!strName.equals("")) && (strName != null)
						&& (!strPassword.equals("")) && (strPassword != null)) {
					if (Utils.isNetConnected(LoginActivity.this)) {
						// Only posts code 10001; the handler then shows the dialog and starts
						// loginRunnable on the pool.
						handler.sendEmptyMessage(10001);
					} else {
						// The first failure creates the toast through makeToast. Later failures
						// reuse it with setText, so each new message replaces the last one instead
						// of queuing behind it.
						if (toast == null) {
							if (!Utils.isNetConnected(LoginActivity.this)) {
								makeToast(getString(R.string.notice_network_error));
							} else {
								makeToast(getString(R.string.notice_connect_server_error));
							}
						} else {
							if (!Utils.isNetConnected(LoginActivity.this)) {
								toast.setText(R.string.notice_network_error);
								toast.show();
							} else {
								toast.setText(R.string.notice_connect_server_error);
								toast.show();
							}
						}
					}
				} else {
					Toast.makeText(LoginActivity.this,
							R.string.notice_input_empty, Toast.LENGTH_LONG).show();
				}
			}
		});

		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (Utility.isFastDoubleClick()) {
					return;
				}

				// Opens phone registration and closes this screen. With no network it only shows a
				// notice.
				if (Utils.isNetConnected(LoginActivity.this)) {
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this,
							RegisterByPhoneActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(
							LoginActivity.this,
							LoginActivity.this.getString(
									R.string.notice_network_error_rp), Toast.LENGTH_SHORT).show();
				}
			}
		});

		enterDirectly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Utility.isFastDoubleClick()) {
					return;
				}

				// Opens exam type selection without signing in, and this screen stays open
				// underneath.
				if (Utils.isNetConnected(LoginActivity.this)) {
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, ExamTypeSelect.class);
					startActivity(intent);
				} else {
					Toast.makeText(LoginActivity.this, "网络异常或繁忙",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Shared by every back press of this instance to schedule the isQuit reset.
	 */
	private Timer timer = new Timer();
	/**
	 * Runs on the thread pool, so it only reads the fields and posts messages. result[0] is the
	 * status: "1" carries the user id and name in result[1] and result[2], "0" carries an error
	 * code in result[1], and any other value is treated as a network error.
	 */
	private Runnable loginRunnable = new Runnable() {

		@Override
		public void run() {
			String request_loginurl = RegisterOrLogin
					.get_Login_authentication_url(username.getText().toString()
							.trim(), password.getText().toString().trim());

			String[] result = RegisterOrLogin
					.get_Login_authentication_result(request_loginurl);

			if (result[0].equals("1")) {

				String userid = result[1];
				String username = result[2];
				Bundle b = new Bundle();
				b.putString("userid", userid);
				b.putString("username", username);
				Message msg = Message.obtain();
				msg.setData(b);
				msg.what = Config.LOGIN_OK;
				handler.sendMessage(msg);

			} else if (result[0].equals("0")) {

				Message msg = Message.obtain();
				String errmsg = result[1];
				msg.what = RETURN_DATA_ERROR;
				Bundle b = new Bundle();
				b.putString("msg", errmsg);
				msg.setData(b);
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = LOGIN_NET_ERROR;
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			// First press: sends controlState 1 to the download service action, sets the flag and
			// consumes the key. For example, a second press 2 s later finds isQuit true and exits,
			// while one 4 s later starts over.
			if (!isQuit) {
				Intent intent = new Intent();
				intent.setAction("com.hx.yixue.exam.service.VideoDownLoadService");
				intent.putExtra("controlState", 1);
				startService(intent);
				isQuit = true;
				Toast.makeText(LoginActivity.this, "再按一次返回键退出好学医学",
						Toast.LENGTH_SHORT).show();
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
					}
				};
				timer.schedule(timerTask, 3000);
				return true;
			} else {
				// Second press: stops the download service and ends the app through the
				// application object.
				stopService(new Intent(this, VideoDownLoadService.class));
				ArchitectureApplication.getInstance().exitApp();
				return false;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initView() {

		loginBtn = (Button) findViewById(R.id.login_button);
		registerBtn = (ImageView) findViewById(R.id.register_imageview);

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		forgetpassword = (TextView) findViewById(R.id.forget_password);

		enterDirectly = (Button) findViewById(R.id.enter_button);
	}

	/**
	 * 弹出提示
	 * 
	 */
	private void makeToast(String toastMsg) {
		// Stored in the field so the login click can reuse this toast.
		toast = Toast.makeText(LoginActivity.this, toastMsg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 发送消息
	 */
	private void sendMsg(int what) {
		// Used by the LOGIN_OK case to queue LOGIN_SUCCESS behind itself on the same handler.
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/** 获取手机的序列号 */
	public String getTelephoneManage(Context context) {
		// Returns the telephony device id, which is sent as device_name in both records.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * Loads the user's subjects after login and chooses the next screen. A JSON object reply is
	 * only accepted when its error field is NOT_FOUND; a reply that is not an object is parsed as
	 * an array of subjects.
	 */
	class InItRunable implements Runnable {
		private String userId;

		public InItRunable(String userId) {
			this.userId = userId;
		}

		@Override
		public void run() {
			// A null reply counts as a network error.
			String temp = HttpBackFServiceData.getInstance()
					.getObtainsubjectData(userId);
			if (temp != null) {
				try {
					JSONObject jsonObject = new JSONObject(temp);

					if (jsonObject.has("error") && "NOT_FOUND".equals(jsonObject.getString("error"))) {
						Message message = Message.obtain();
						message.obj = "1";
						message.what = INTENT_TO_ACTIVITY;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(LOGIN_NET_ERROR);
					}

				} catch (JSONException e) {
					// 返回的不是对象时按科目数组解析
					try {
						// Parsing as an object failed, so the reply is tried as an array instead.
						JSONArray jsonArray = new JSONArray(temp);
						Log.e("jsonArray111", jsonArray.toString());
						if (jsonArray.length() > 0) {
							// Only the first subject is used, and the first year category returned
							// by getYearCourse becomes the stored exam type.
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							String subject_id = null;
							String subject_name = null;
							if (jsonObject.has("subject_id")
									&& jsonObject.has("subject_name")) {
								subject_id = jsonObject.getString("subject_id");
								subject_name = jsonObject
										.getString("subject_name");
							}
							List<ExamYearCategory> examYearCategories = HttpBackFServiceData
									.getInstance().getYearCourse(subject_id);
							if (examYearCategories != null
									&& !examYearCategories.isEmpty()) {
								// Saved before "2" is posted, so the stored subject and year are
								// in place before MainTabActivity opens.
								SharedTool.getInstance().writeExamtypeInfo(
										LoginActivity.this, subject_id,
										examYearCategories.get(0).getId(),
										subject_name,
										examYearCategories.get(0).getName());
								Message message = Message.obtain();
								message.obj = "2";
								message.what = INTENT_TO_ACTIVITY;
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(LOGIN_NET_ERROR);
							}
						}
					} catch (Exception e1) {
						// Any exception while reading the array ends as a network error.
						handler.sendEmptyMessage(LOGIN_NET_ERROR);
					}
				}
			} else {
				handler.sendEmptyMessage(LOGIN_NET_ERROR);
			}
		}
	}

}
