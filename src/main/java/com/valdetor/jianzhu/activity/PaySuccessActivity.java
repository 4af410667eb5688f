/*
 * Shows an order passed in as a serialized GetBuy_FanHuiZhi and lets the user pay it. The pay
 * button shows a progress dialog and runs payRunnable on the thread pool. payRunnable calls
 * PayTask with the order id and amount; only when the result equals "9000" does it build the
 * purchase-update URL with ServerShopHttp and read the server's reply. Each outcome is posted to
 * mHandler as PAY_SUCCESS, PAY_NOT or PAY_ERROR, and mHandler dismisses the dialog and updates the
 * screen on the main thread. initHandler runs before initFindView, so the handler exists before
 * any pay tap.
 */
package com.valdetor.jianzhu.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.mbean.GetBuy_FanHuiZhi;
import com.valdetor.jianzhu.net.HttpDownload;
import com.valdetor.jianzhu.net.HttpDownloadException;
import com.valdetor.jianzhu.net.ServerShopHttp;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utility;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付：显示订单号和金额，支付成功后通知服务器
 */
public class PaySuccessActivity extends BasicActivity {
	private static final String TAG = "PaySuccessActivity";

	private static final int PAY_SUCCESS = 1; // 支付成功并已通知服务器
	private static final int PAY_NOT = 2; // 未支付
	private static final int PAY_ERROR = 3; // 通知服务器失败

	// 支付成功的返回码
	private static final String PAY_OK = "9000";
	private static final String SHOP_KEY = "YOUR_SHOP_KEY";

	private GetBuy_FanHuiZhi detial;
	private Handler mHandler;
	private ImageButton back;
	private TextView top_title;
	private TextView mOrderNumber;
	private TextView mOrderMoney;
	private TextView mStauts;
	private Button mPay;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success_ui);
		ArchitectureApplication.getInstance().addActivity(this);
		// The extra must be present, because initFindView reads the order id and amount from it
		// directly.
		detial = (GetBuy_FanHuiZhi) getIntent().getSerializableExtra(
				"com.paysuccess.ser");
		initHandler();
		initFindView();
	}

	private void initFindView() {
		back = (ImageButton) findViewById(R.id.back);
		top_title = (TextView) findViewById(R.id.top_title);
		mOrderNumber = (TextView) findViewById(R.id.ordernumber);
		mOrderMoney = (TextView) findViewById(R.id.ordermoney);
		mStauts = (TextView) findViewById(R.id.stauts);
		mPay = (Button) findViewById(R.id.pay);
		// order: 新生成的订单, pay: 继续支付已有订单
		if ("order".equals(getIntent().getStringExtra("paysuccess"))) {
			top_title.setText("订单已生成");
		} else {
			top_title.setText("继续支付");
		}
		mOrderNumber.setText(detial.getOrderid());
		mOrderMoney.setText("￥" + detial.getBuymoney());
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utility.isFastDoubleClick()) {
					finish();
				}
			}
		});
		mPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utility.isFastDoubleClick()) {
					// A new dialog is created for each tap, and mHandler dismisses whichever one
					// is current when the result arrives.
					mDialog = new ProgressDialog(PaySuccessActivity.this);
					mDialog.setMessage("正在支付...请稍后");
					mDialog.show();
					ThreadPoolWrap.getThreadPool().executeTask(payRunnable);
				}
			}
		});
	}

	private Runnable payRunnable = new Runnable() {

		@Override
		public void run() {
			// For example, order id A1 and amount 20 give "out_trade_no=A1&total_fee=20".
			String orderInfo = "out_trade_no=" + detial.getOrderid()
					+ "&total_fee=" + detial.getBuymoney();
			String result = new PayTask(PaySuccessActivity.this).pay(orderInfo);
			// 只有支付成功才通知服务器
			if (!PAY_OK.equals(result)) {
				mHandler.sendEmptyMessage(PAY_NOT);
				return;
			}
			try {
				// Only the order id is URL-encoded; the course ids and the amount go to getBuyUpte
				// unchanged.
				String url = new ServerShopHttp().getBuyUpte(
						URLEncoder.encode(detial.getOrderid(), "utf8"),
						detial.getCourseIds(),
						String.valueOf(detial.getBuymoney()), SHOP_KEY);
				String json = new HttpDownload(url).getContent(30);
				// Success requires the reply's "result" to be exactly "OK". optString gives an
				// empty string when the key is missing, and that counts as PAY_ERROR.
				if ("OK".equals(new JSONObject(json).optString("result"))) {
					mHandler.sendEmptyMessage(PAY_SUCCESS);
				} else {
					Log.e(TAG, json);
					mHandler.sendEmptyMessage(PAY_ERROR);
				}
			} catch (MalformedURLException e) {
				mHandler.sendEmptyMessage(PAY_ERROR);
			} catch (IOException e) {
				mHandler.sendEmptyMessage(PAY_ERROR);
			} catch (HttpDownloadException e) {
				mHandler.sendEmptyMessage(PAY_ERROR);
			} catch (JSONException e) {
				mHandler.sendEmptyMessage(PAY_ERROR);
			}
		}
	};

	private void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// mDialog is still null if no pay tap has happened yet.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				switch (msg.what) {
				case PAY_SUCCESS:
					mStauts.setText("支付成功");
					// Disabling the button after success stops the same order from being paid
					// again from this screen.
					mPay.setEnabled(false);
					Toast.makeText(PaySuccessActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					break;
				case PAY_NOT:
					Toast.makeText(PaySuccessActivity.this, "支付未完成，订单仍未支付",
							Toast.LENGTH_SHORT).show();
					break;
				case PAY_ERROR:
					Toast.makeText(PaySuccessActivity.this, "支付结果提交失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}
}
